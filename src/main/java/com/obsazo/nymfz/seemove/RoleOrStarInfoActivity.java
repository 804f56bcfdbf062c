/*
 * Presents a pager of web pages, one per URL in the "url" extra, starting at the "position" extra,
 * with a title from "name" and back, forward and reload buttons. All pages and their WebViews are
 * built before the adapter is set. currentWebView follows the selected page and drives the
 * navigation button images through updateNavButtons. Each page's URL is loaded when the pager
 * instantiates that page.
 */
package com.obsazo.nymfz.seemove;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsazo.nymfz.sgnb.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RoleOrStarInfoActivity extends Activity{

	private List pageViews;
	private int startPosition;
	private List urls;
	/**
	 * Set in initPages for the start page and replaced in onPageSelected; the navigation buttons
	 * and onDestroy act on it.
	 */
	WebView currentWebView;
	private ImageButton returnButton;
	private ImageButton forwardButton;
	private ImageButton refreshButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_role);
		
		initPages();
		initControls();
		
	}
	
	private void initPages(){		
		Intent intent = this.getIntent();
		urls = intent.getStringArrayListExtra("url");
		pageViews = new ArrayList();
		startPosition = intent.getIntExtra("position", 0);
		
		// Every page is inflated now, so pageViews index i always matches urls index i.
		for (int i=0; i<urls.size();i++){
			View view = View.inflate(RoleOrStarInfoActivity.this, R.layout.view_pager_role, null);
			WebView webView= (WebView)view.findViewById(R.id.wv_role);
			
			// The start page is picked here because the selection listener is attached after
			// setCurrentItem and never reports the initial page. If position lies beyond the URL
			// list, no WebView is picked.
			if( i== startPosition){
				currentWebView = webView;
			}
			
			webView.getSettings().setJavaScriptEnabled(true);
	        webView.setWebViewClient(new RoleWebViewClient(this));
	        
	        ProgressBar progress = (ProgressBar)view.findViewById(R.id.pb_progress);
	    	// The page's progress bar rides on the WebView's tag, so code that holds only the
	    	// WebView can find it.
	    	webView.setTag(progress);
	    	webView.setWebChromeClient(new RoleWebChromeClient(this));
	    	
			pageViews.add(view);
		}
	}
	
	private void initControls(){
		TextView  tvTitle=(TextView)findViewById(R.id.tv_movie_name);
		ImageButton backButton=(ImageButton)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new RoleCloseClickListener(this));
		
		String name = getIntent().getStringExtra( "name" );
		tvTitle.setText(name);
		
		ViewPager viewPager = (ViewPager)findViewById(R.id.vp_role);
		viewPager.setAdapter(new WebPagerAdapter());
		
		// This runs before the listener is set, so the initial move does not call
		// updateNavButtons.
		viewPager.setCurrentItem(startPosition);
		viewPager.setOnPageChangeListener(new PageSelectListener());
		
		returnButton = (ImageButton)findViewById(R.id.ibtn_return);
		forwardButton = (ImageButton)findViewById(R.id.ibtn_forward);
		refreshButton = (ImageButton)findViewById(R.id.ibtn_refresh);
		
		returnButton.setOnClickListener(new RoleBackClickListener(this));
		forwardButton.setOnClickListener(new RoleForwardClickListener(this));
		refreshButton.setOnClickListener(new RoleReloadClickListener(this));
	}
	
	public class PageSelectListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position){
			// Points the navigation buttons at the new page and refreshes their images at once.
			currentWebView= (WebView)((View)pageViews.get(position)).findViewById(R.id.wv_role);
			updateNavButtons();
		}
	}
	
	public class WebPagerAdapter extends PagerAdapter {  
		
        /**
         * Loads the URL each time the page is instantiated, so a page the pager destroyed and
         * re-creates starts again from its original URL rather than where the user left it.
         */
        @Override  
        public Object instantiateItem(View container, int position) {  
        	((ViewPager)container).addView((View)pageViews.get(position), 0);
        	
        	WebView webView= (WebView)((View)pageViews.get(position)).findViewById(R.id.wv_role);
            
        	webView.loadUrl((String) urls.get(position));
            
        	return pageViews.get(position);  
        }  
          
        @Override  
        public void destroyItem(View container, int position, Object object) {  
        	((ViewPager) container).removeView((View) pageViews.get(position));
        	
        }  
          
        @Override  
        public int getCount() {  
                return pageViews.size();  
        }  
          
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
                return view == object;  
        }  
    }  
	
    /**
     * Swaps each button image between its enabled and disabled drawable according to the current
     * WebView's history. It changes only the images, not whether the buttons respond to clicks.
     */
    final void updateNavButtons() {
		
        if (currentWebView.canGoBack()) {
        	returnButton.setImageResource(R.drawable.ibtn_return);
        }else{
        	returnButton.setImageResource(R.drawable.ic_return_disable);
        }
        
        if (currentWebView.canGoForward()) {
        	forwardButton.setImageResource(R.drawable.ibtn_forward);
        }else{
        	forwardButton.setImageResource(R.drawable.ic_forward_disable);
        }
    }
	 
	@Override
	protected void onDestroy() {
		// Only the current page's WebView receives this load; the other pages' WebViews are left
		// as they are.
		currentWebView.loadUrl("");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart( "RoleOrStarActivity" );
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "RoleOrStarActivity" );
		MobclickAgent.onPause(this);
	}
}
