/*
 * Shows one URL from the intent in a WebView, with a title and back, forward, reload and close
 * buttons. The URL is loaded in every onResume and replaced in every onPause, so returning to the
 * activity reloads the page from the start. A URL containing "letv" switches to a full-screen
 * landscape layout. Orientation changes delivered to onConfigurationChanged toggle the bars and
 * the full-screen flag.
 */
package com.obsazo.nymfz.seemove;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsazo.nymfz.sgnb.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity  {

	WebView webView;
	ProgressBar progressBar;
	RelativeLayout containerLayout,contentLayout;
	ImageButton backButton;
	ImageButton forwardButton;
	private ImageButton refreshButton;
	
	private LinearLayout bottomBar;
	
	private RelativeLayout titleLayout;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		titleLayout=(RelativeLayout)findViewById(R.id.title);
		bottomBar=(LinearLayout)findViewById(R.id.ll_bottom_bar);
		containerLayout=(RelativeLayout)findViewById(R.id.rl_contianer);
		contentLayout=(RelativeLayout)findViewById(R.id.rl_content);

		progressBar=(ProgressBar)findViewById(R.id.pb_progress);
		TextView tvTitle=(TextView)findViewById(R.id.tv_movie_name);

		// This local close button shadows the field; the field assigned below is the history back
		// button.
		ImageButton backButton=(ImageButton)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new WebCloseClickListener(this));
		
		this.backButton = (ImageButton)findViewById(R.id.ibtn_return);
		this.forwardButton = (ImageButton)findViewById(R.id.ibtn_forward);
		refreshButton = (ImageButton)findViewById(R.id.ibtn_refresh);
		
		this.backButton.setOnClickListener(new WebBackClickListener(this));
		forwardButton.setOnClickListener(new WebForwardClickListener(this));
		refreshButton.setOnClickListener(new WebReloadClickListener(this));
		
		Intent intent = getIntent();
		
		tvTitle.setText(intent.getStringExtra("name"));
		url=intent.getStringExtra("url");
		
		// This runs before webView is looked up, which works because setLetvMode touches only the
		// bars and the window.
		if(url.contains("letv")){
			setLetvMode();
		}

		webView=(WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageViewClient(this));
		webView.setWebChromeClient(new WebFullscreenChromeClient(this));
	}
	
	
	private void setLetvMode(){
		titleLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
	}

	/**
	 * Android calls this only when the activity is declared to handle the change itself; otherwise
	 * the activity is recreated and onCreate runs again. Landscape hides the bars and the progress
	 * bar and sets full screen. Portrait restores the bars and clears full screen but leaves the
	 * progress bar hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) 
		{ 
			titleLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
			progressBar.setVisibility(View.GONE);
		}
		else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) 
		{ 
			titleLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( "webViewActivity" );
		MobclickAgent.onResume(this);
		// The web clients are set in onCreate, which always runs before the first onResume.
		webView.loadUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "webViewActivity" );
		MobclickAgent.onPause(this);
		webView.loadUrl("");
	}
}
