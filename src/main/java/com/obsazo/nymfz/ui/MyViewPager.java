/*
 * Builds a vertical layout with a row of equal-width tab buttons, separated by gray lines, above a
 * ViewPager. A 4-pixel indicator bar sits under the selected tab. setViewList fixes the pages and
 * tab count and setTabNames supplies labels. Colours should be set before buildLayout, which
 * creates all child views. Selecting or scrolling a page recolours the tabs and moves the
 * indicator by its left margin. Clicking a tab jumps the pager to the page whose index is the
 * button id. Page events are forwarded to an optional PagerChangeListener.
 */
package com.obsazo.nymfz.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip over a ViewPager. Call setViewList (and optionally setTabNames and the colour
 * setters) before buildLayout.
 */
public class MyViewPager extends LinearLayout{
	
	/**
	 * Full display width in pixels, read once at construction; the tabs split this value, not the
	 * view's own width.
	 */
	private int screenWidth;
	/**
	 * screenWidth divided by tabCount; also the indicator's width and the step for its left
	 * margin.
	 */
	private int tabWidth;
	private int selColor;
	private int unSelColor;
	private List tabNames = new ArrayList();
	private List viewList = new ArrayList();
	private int tabCount;
	private List tabButtons = new ArrayList();
	private Context context;
	private ViewPager viewPager;
	/**
	 * The button currently shown in selColor; it is recoloured to unSelColor when another page is
	 * selected.
	 */
	private TabButton selectedTab;
	private PagerChangeListener onPagerChangeListener;
	private View indicator;
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		selColor = context.getResources().getColor(R.color.titleTextColor_sel);
		unSelColor = context.getResources().getColor(R.color.titleTextColor_unsel);
		// The adapter reads viewList on each call, so a list set later through setViewList is what
		// the pager shows.
		adapter = new ViewListAdapter();
	}

	public MyViewPager(Context context){
		super(context);
		this.context = context;
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;		
		selColor = context.getResources().getColor(R.color.titleTextColor_sel);
		unSelColor = context.getResources().getColor(R.color.titleTextColor_unsel);
		adapter = new ViewListAdapter();
	}

	public void buildLayout(){
		// tabCount comes from setViewList; with no views this integer division throws
		// ArithmeticException. Example: 1080 px / 3 tabs = 360 px per tab.
		tabWidth = screenWidth / tabCount;
		this.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout titleSection = new RelativeLayout(context);
		LinearLayout.LayoutParams rsParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,SystemUtils.dpToPx(context,48.0F));
		titleSection.setLayoutParams(rsParam);
		//底部提示条
		indicator = new View(context);
		// The indicator is tabWidth wide and 4 px tall, pinned to the bottom of the 48dp title
		// section, with left margin 0 under tab 0.
		RelativeLayout.LayoutParams tbParam = 
				new RelativeLayout.LayoutParams(tabWidth,4);
		tbParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicator.setLayoutParams(tbParam);
		indicator.setBackgroundColor(context.getResources().getColor(R.color.tipBarColor));
		//选择条
		LinearLayout buttonSection = new LinearLayout(context);
		RelativeLayout.LayoutParams bsParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,SystemUtils.dpToPx(context,48.0F));
		buttonSection.setLayoutParams(bsParam);
		buttonSection.setOrientation(LinearLayout.HORIZONTAL);
		buttonSection.setGravity(Gravity.CENTER_VERTICAL);
		buttonSection.setBackgroundColor(context.getResources().getColor(R.color.opwfvColor));		
		for(int i = 0;i < tabCount; i++){
			TabButton button = new TabButton(context);
			LinearLayout.LayoutParams bParam = new LinearLayout.LayoutParams(
					tabWidth,LayoutParams.WRAP_CONTENT);
			button.setLayoutParams(bParam);
			button.setGravity(Gravity.CENTER);
			// The button id is its page index, which TabClickListener uses as the target page.
			button.setId(i);
			// Tab 0 starts selected, matching the pager's initial page.
			if(i == 0){
				button.setTextColor(selColor);
				selectedTab = button;
			}
			else
				button.setTextColor(unSelColor);
			// Missing names fall back to tab_<index>; with two names and three views, the third
			// tab reads tab_2.
			if(tabNames.size() > i)
				button.setText((CharSequence) tabNames.get(i));
			else
				button.setText("tab_" + i);
			tabButtons.add(button);
			buttonSection.addView(button);
			//separator
			if(i != tabCount -1){
				View separator = new View(context);
				LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams(1, SystemUtils.dpToPx(context, 20.0F));
				separator.setBackgroundColor(Color.GRAY);
				separator.setLayoutParams(sparam);
				buttonSection.addView(separator);
			}		
		}
		titleSection.addView(buttonSection);
		titleSection.addView(indicator);
		viewPager = new ViewPager(context);
		LinearLayout.LayoutParams vpParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(vpParam);
		viewPager.setAdapter(adapter);
		// PageChangeListener reads the indicator's layout params in its field initializer, so it
		// must be constructed after the indicator exists, as here.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		this.addView(titleSection);
		this.addView(viewPager);
		// Click handlers are attached only after viewPager exists, because a click calls
		// setCurrentItem on it.
		for(int i = 0;i < tabButtons.size();i++)
			((TabButton)tabButtons.get(i)).setPager(this);
	}
	
	
	public List getTabNames() {
		return tabNames;
	}

	public List getViewList(){
		return viewList;
	}
	
	/**
	 * Usable only after buildLayout; before that, viewPager is null.
	 */
	public void setCurrentItem(int item){
		viewPager.setCurrentItem(item);
	}
	
	/**
	 * Colour changes affect only buttons built afterwards and later page changes; set them before
	 * buildLayout to colour the first tabs.
	 */
	public void setSelectedColor(int color) {
		selColor = color;
	}

	public void setUnselectedColor(int color) {
		unSelColor = color;
	}
	
	public void setOnPagerChangeListener(PagerChangeListener listener){
		this.onPagerChangeListener = listener;
	}
	
	/**
	 * Names set after buildLayout do not relabel buttons that already exist.
	 */
	public void setTabNames(List tabNames) {
		this.tabNames = tabNames;
	}

	public void setViewList(List viewList) {
		// tabCount is fixed here from the list size, and buildLayout divides by it.
		tabCount = viewList.size();
		this.viewList = viewList;
	}

	private PagerAdapter adapter;

	public class ViewListAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView((View)viewList.get(position),0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)viewList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener{
		android.view.ViewGroup.MarginLayoutParams layoutParams = 
				(android.view.ViewGroup.MarginLayoutParams) (indicator.getLayoutParams());
		/**
		 * Becomes true on the first non-zero scroll offset, and nothing in this class sets it
		 * back. Once true, onPageSelected stops moving the indicator and onPageScrolled alone
		 * positions it.
		 */
		boolean dragging = false;

		@Override
		public void onPageSelected(int position) {
			selectedTab.setTextColor(unSelColor);
			((TabButton)tabButtons.get(position)).setTextColor(selColor);
			if(!dragging){
				// The bar jumps straight to the tab: page 2 with 360 px tabs gives leftMargin 720.
				layoutParams.leftMargin = position * tabWidth;
				indicator.setLayoutParams(layoutParams);
			}
			selectedTab = (TabButton)tabButtons.get(position);
			if(onPagerChangeListener != null)
				onPagerChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
			if(positionOffset!=0){		
				// Offsets within 0.001 of 0 or 1 are snapped, so the bar lands exactly on a tab
				// edge.
				if(positionOffset > 0.999){
					positionOffset = 1;
				}
				if(positionOffset < 0.001){
					positionOffset = 0;
				}
				dragging = true;				
				// Example: position 1, offset 0.5 and tabWidth 360 give 360 + 180 = 540 px,
				// halfway between tabs 1 and 2.
				layoutParams.leftMargin = (int) (tabWidth * position + tabWidth * positionOffset);
				indicator.setLayoutParams(layoutParams);
			}
			// The outside listener receives the snapped offset, not the raw one.
			if(onPagerChangeListener != null)
				onPagerChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if(onPagerChangeListener != null)
				onPagerChangeListener.onPageScrollStateChanged(state);
		}

	}
	
	/**
	 * Mirrors ViewPager.OnPageChangeListener so callers of MyViewPager can follow page changes.
	 */
	public interface PagerChangeListener{
		public void onPageSelected(int position);
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		public void onPageScrollStateChanged(int state);
	}

}
