/*
 * Hosts the main screen: a bottom radio group of four tabs, a content area that starts with the
 * first fragment, and startup calls to the analytics, update and SDK agents. initFragments must
 * run before initViews because highlighting a tab reads the tab ids and the color that
 * initFragments fills in. The static videoAvailable flag starts false and decides whether pressing
 * back first opens the launcher's activity.
 */
package com.obsazo.nymfz.seemove;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsazo.nymfz.fragment.EpisodeFragment;
import com.obsazo.nymfz.fragment.PictureFragment;
import com.obsazo.nymfz.fragment.VideoFragment;
import com.obsazo.nymfz.fragment.WikipediaFragment;
import com.obsazo.nymfz.sgnb.R;
import com.fenrimex.ActivityLauncher;
import com.fenrimex.SdkConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity{

	/**
	 * Index i here and index i in tabIds refer to the same tab: Wikipedia, episodes, pictures,
	 * video.
	 */
	List<android.support.v4.app.Fragment> fragments;
	FragmentManager fragmentManager;
	RadioButton videoTab;
	

	private int[] tabIds = new int[4];
	private int normalColor;
	
	public static boolean videoAvailable=false;
	public static String movieName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		initFragments();
		initViews();
		
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.update(this);
		SdkConfig.getInstance(this).init("YOUR_SDK_APP_ID", false);
		// The channel value comes from manifest meta-data, and the fetched result goes to
		// VideoAvailableListener.
		SdkConfig.getInstance(this).fetchOnlineParam(getMetaData(this, "UMENG_CHANNEL"), new VideoAvailableListener(this));
	}

	private void initFragments() {
		fragmentManager =  getSupportFragmentManager();
		fragments = new ArrayList<android.support.v4.app.Fragment>();
		fragments.add(new WikipediaFragment());
		fragments.add(new EpisodeFragment());
		fragments.add(new PictureFragment());
		fragments.add(new VideoFragment());
		normalColor = getResources().getColor(R.color.color_normal);

		tabIds[0]=R.id.rb_wikipedia;
		tabIds[1]=R.id.rb_pot;
		tabIds[2]=R.id.rb_picture;
		tabIds[3]=R.id.rb_video;
	}

	private void initViews(){
		TextView tv_name =(TextView)findViewById(R.id.tv_movie_name);
		tv_name.setText(getResources().getString(R.string.movieName));
		// This initial highlight matches the first fragment, which is added below.
		highlightTab(R.id.rb_wikipedia);

		videoTab = (RadioButton)findViewById(R.id.rb_video);

		RadioGroup radioTabs = (RadioGroup)findViewById(R.id.rg_radioTab);
		radioTabs.setOnCheckedChangeListener(new TabCheckedListener(this));

		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Only the first fragment is attached at start; the other three are created but not yet
		// added.
		ft.add(R.id.ll_content, fragments.get(0));
		ft.commit();	
	}
	

	/**
	 * Tints the top icon and the text of every tab. The tab whose id matches gets normalColor and
	 * the selected text color; all others get a gray icon and black text. An id not in tabIds
	 * leaves every tab unhighlighted. setCompoundDrawables keeps only the top drawable, so any
	 * left, right or bottom drawable is dropped.
	 */
	void highlightTab(int tabId){
		for(int i=0;i<tabIds.length;i++)
		{
			if (tabIds[i]==tabId)
			{
				RadioButton tab = (RadioButton)findViewById(tabIds[i]);
				Drawable iconDrawable =  tab.getCompoundDrawables()[1];
				iconDrawable.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.SRC_IN);
				tab.setCompoundDrawables(null, iconDrawable, null, null);
				tab.setTextColor(getResources().getColor(R.color.bottomBarTextSelectColor));
			}
			else
			{
				RadioButton tab = (RadioButton)findViewById(tabIds[i]);
				Drawable iconDrawable =  tab.getCompoundDrawables()[1];
				iconDrawable.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN);
				tab.setCompoundDrawables(null, iconDrawable, null, null);	
				tab.setTextColor(Color.BLACK);
			}
		}
	}
	
	@Override
	public void onBackPressed(){
	    // When true, the launcher's activity opens and a short toast suggests downloading a game;
	    // normal back handling then continues either way.
	    if(videoAvailable){
	    	ActivityLauncher.getInstance(this).openAwActivity();
	    	Toast.makeText(this, "下载个游戏玩玩吧~", Toast.LENGTH_SHORT).show();
	    }
		super.onBackPressed();
	}

	/**
	 * Looks up a manifest meta-data value as a string. If the entry is not a string, getInt is
	 * used instead, and it gives 0 for a missing key, so a numeric 12 becomes "12" and an absent
	 * name becomes "0". Returns null for null arguments, missing meta-data or an unknown package.
	 */
	private String getMetaData(Context context, String name) {
		String back = null;
		if (context != null && name != null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (null != ai) {
					metaData = ai.metaData;
				}
				if (null != metaData) {
					back = metaData.getString(name);
					if (back == null) {
						back = String.valueOf(metaData.getInt(name));
					}
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return back;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
