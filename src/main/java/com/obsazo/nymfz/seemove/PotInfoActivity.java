/*
 * Shows one page per episode, with the page count taken from the "count" extra, and opens at the
 * 1-based "num" extra. Each time the pager instantiates a page, the shared request gets that
 * page's 1-based number and is sent. The callback parses the reply into the shared potData and
 * fills the page whose index comes from the parsed number, so the reply, not the order of sends,
 * decides which page is filled.
 */
package com.obsazo.nymfz.seemove;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsazo.nymfz.model.Category;
import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.util.JsonParser;
import com.obsazo.nymfz.util.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class PotInfoActivity  extends Activity{

	private Category potData;
	private String potName;

	private List pageViews;
	private RequestManager request;
	private EpisodePagerAdapter pagerAdapter;

	private int startEpisode;
	private int episodeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_potinfo);

		initData();
		initViews();
	}

	private void initData(){
		Intent intent = getIntent();
		// This value is 1-based and setCurrentItem subtracts one, so num 3 opens page index 2.
		startEpisode = intent.getIntExtra("num", 1);
		potName = intent.getStringExtra("name");
		episodeCount = intent.getIntExtra("count", 1);
		potData = new Category();
		pageViews = new ArrayList();
		// All page views are inflated up front. A missing count gives one page; a count of zero
		// gives none.
		for (int i=0; i<episodeCount;i++){
			View view = View.inflate(PotInfoActivity.this, R.layout.viewpager_potinfo, null);
			pageViews.add(view);
		}
		request = new RequestManager("GET", "get_story");

		// app_id stays on the request across sends; only num changes per page.
		request.setParam("app_id", "8");

		pagerAdapter = new EpisodePagerAdapter();
	}

	private void initViews(){
		TextView  tvTitle=(TextView)findViewById(R.id.tv_movie_name);
		tvTitle.setText(getResources().getString(R.string.movieName));

		ViewPager viewPager = (ViewPager)findViewById(R.id.vp_pot_info);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(startEpisode-1,false);
		viewPager.setOnPageChangeListener(new EmptyPageListener());

		ImageView backButton=(ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new PotInfoCloseClickListener(this));
	}

	public class EpisodePagerAdapter extends PagerAdapter {

		/**
		 * The page's episode number is position+1, so position 0 requests episode 1. A page
		 * re-created after being destroyed is requested again.
		 */
		@Override  
		public Object instantiateItem(View container, int position) {  
			((ViewPager)container).addView((View)pageViews.get(position), 0);

			request.setParam("num", position+1);
			request.send(new StoryCallback());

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

	class StoryCallback implements RequestManager.Callback
	{
		final PotInfoActivity activity = PotInfoActivity.this;

		private StoryCallback() {
		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onError(int code, String message, String response) {

		}

		@Override
		public void onSuccess(Object response) {
			// potData is reused for every reply, so its fields are read right after parsing. A
			// parsed number n maps to page n-1; for example, episode 4 fills pageViews index 3.
			JsonParser.parseEpisode(response,potData);

			int index = potData.getNumber();

			View view = (View)pageViews.get(index-1);
			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_potinfo);
			progressBar.setVisibility(View.GONE);
			TextView num =(TextView)view.findViewById(R.id.tv_num);
			num.setText("第"+index+"集");
			TextView content =(TextView)view.findViewById(R.id.tv_content);
			content.setText(potData.getStory());

			// A null or empty URL leaves the play button as the layout defines it. Otherwise the
			// button is shown and carries the URL in its tag. The listener receives this callback,
			// not the activity.
			if(potData.getUrl()==null||potData.getUrl().equals("")){

			}else{
				Button linkButton =(Button)view.findViewById(R.id.bt_play);
				linkButton.setVisibility(View.VISIBLE);
				linkButton.setTag(potData.getUrl());
				linkButton.setOnClickListener(new PotLinkClickListener(this));
			}

		}
	}
	
	private class EmptyPageListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position){

		}
	}
}
