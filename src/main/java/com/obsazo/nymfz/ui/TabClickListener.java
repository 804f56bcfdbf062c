/*
 * On click, moves the button's pager to the page equal to the button id, which buildLayout set to
 * the tab position.
 */
package com.obsazo.nymfz.ui;

import android.view.View;

class TabClickListener implements
    android.view.View.OnClickListener {

	final TabButton tabButton;
	
	TabClickListener(TabButton button) {
		this.tabButton = button;
	}

	@Override
	public void onClick(View view) {
		tabButton.pager.setCurrentItem(tabButton.getId());
    }

	                
}
