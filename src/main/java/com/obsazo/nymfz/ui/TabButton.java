/*
 * One tab of MyViewPager, drawn with the tab_button background. setPager links it to the pager and
 * installs the handler that selects its page.
 */
package com.obsazo.nymfz.ui;

import android.content.Context;
import android.widget.Button;

import com.obsazo.nymfz.sgnb.R;

public class TabButton extends Button{
	MyViewPager pager;	

	public TabButton(Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.tab_button);
	}
	
	public void setPager(MyViewPager viewPager){
		pager = viewPager;
		this.setOnClickListener(new TabClickListener(this));
	}

}
