/*
 * Hosts the app wall, a list that loads apps from the get_app_wall request in pages of ten and
 * shows each app's download state. The static handler and wallList are shared with the helper
 * classes in this package, which reach the list through them. While the activity is resumed a
 * StatusPoller thread posts row updates to that handler. onPause clears resumed so the thread
 * stops after its current pass, and each onResume starts a new thread.
 */
package com.fenrimex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrimex.StatReporter;
import com.fenrimex.appwall.AppWallLayout;
import com.fenrimex.appwall.LoadingView;
import com.fenrimex.download.ApiRequest;
import com.fenrimex.download.AppManager;
import com.fenrimex.download.DownloadManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AwActivity extends Activity {

	static Handler handler;
	
	LoadingView footerView;
	Dialog dialog;
	SharedPreferences statusPrefs;
	int loadedCount;
	ArrayList items;
	HashMap pageLoaded;
	static ListView wallList ;
	RelativeLayout progressLayout;
	AppWallLayout wallLayout;
	AppManager appManager;
	private ImageButton backButton;
	DownloadManagerHelper downloadManager;
	boolean resumed;
	boolean reachedEnd = false;
	
	static{
		// Made once per class load, so the handler binds to the looper of the thread that first
		// initialises AwActivity.
		handler= new AppStatusHandler();
	}
	
	final void loadAppWall(){
		
		ApiRequest wallInfoRequest = new ApiRequest(getApplicationContext(), "POST", "get_app_wall");
		// The offset is the count already held, so with 20 items loaded the next request asks for
		// 10 starting at 20.
		wallInfoRequest.addParam("start", items.size());
		wallInfoRequest.addParam("count", 10);
		wallInfoRequest.send(new WallLoadCallback(this));	
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature has to be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		statusPrefs = this.getSharedPreferences("ningmob_game_status", Activity.MODE_PRIVATE);
		
		this.wallLayout = new AppWallLayout(this);
		setContentView(wallLayout);
		items = new ArrayList();
		pageLoaded = new HashMap();
		loadedCount = 0;
		
		appManager = AppManager.getInstance(AwActivity.this.getApplicationContext());
		appManager.refreshStatus();
		
		
		downloadManager = DownloadManagerHelper.getInstance(this.getApplicationContext());
		wallList = wallLayout.getListView();
		wallList.setSmoothScrollbarEnabled(true);
		wallList.setOnScrollListener(new WallScrollListener(this));
		progressLayout = wallLayout.getLoadingLayout();
		backButton  = wallLayout.getBackButton();
		backButton.setOnClickListener(new BackClickListener(this));
		loadAppWall();
	}
	
	protected void onPause(){
		super.onPause();
		resumed = false;
		if(dialog!= null){
			dialog.dismiss();
		}
	}
	
	@Override
    protected void onResume() {
            super.onResume();
            resumed = true;
            Thread poller=new StatusPoller(this);
            poller.start();
    }
	
	protected void onStart(){
		super.onStart();
		StatReporter.getInstance().reportAdEvent(getApplicationContext(), "app_wall", "wall_show", null);
	}
	
}
