/*
 * Hosts a two-page pager: episodes in a DiversityPanel and related videos in an
 * AboutVideoController. onCreate builds both requests and panels and collects their root views,
 * and onCreateView relies on them to fill the pager once and start both loads. Request callbacks
 * push parsed results into the panels and record failures in needsReload, so the next onCreateView
 * fetches again. Related videos are paged 10 at a time through videoOffset, which grows by each
 * batch's parsed size.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.ui.MyViewPager;
import com.obsazo.nymfz.util.JsonParser;
import com.obsazo.nymfz.util.RequestManager;
import com.obsazo.nymfz.util.RequestManager.Callback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {
	private List<View> pageViews;
	private MyViewPager viewPager;
	
	private View rootView;
	private DiversityPanel episodesPanel;
	private AboutVideoController videosPanel;
	
	private RequestManager episodesRequest;
	private RequestManager videosRequest;
	private List<String> episodeItems;
	private List<VideoItem> videoItems;
	/**
	 * Start index for the next get_videos request, advanced only on success.
	 */
	private int videoOffset = 0;
	/**
	 * Set by any failure callback and cleared by any success. When true, onCreateView refetches
	 * both pages.
	 */
	private boolean needsReload = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragement_video,container, false);
			viewPager = (MyViewPager)rootView.findViewById(R.id.vp_video);
			// pageViews was filled in onCreate, which runs before onCreateView, so both panel
			// views are ready here.
			viewPager.setViewList(pageViews);
			
			List<String> titles = new ArrayList<String>();
			titles.add("分集");
			titles.add("相关");
			viewPager.setTabNames(titles);
			viewPager.buildLayout();
			// Both requests start only on first inflation; later calls reuse the cached view.
			loadPage(0);
			loadPage(1);
		}
		// The cached view may still sit in a previous container, which would make adding it to a
		// new one fail, so that container is emptied first.
		ViewParent parent = rootView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeAllViews();
		}
		if (needsReload == true) {
			loadPage(0);
			loadPage(1);
		}
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		episodesRequest = new RequestManager("GET", "get_episodes");
		episodesRequest.setParam("app_id", 44);
		videosRequest = new RequestManager("GET", "get_videos");
		videosRequest.setParam("app_id", 44);
		if (episodeItems == null)
			episodeItems = new ArrayList<String>();
		if (videoItems == null)
			videoItems = new ArrayList<VideoItem>();
		if (episodesPanel == null) {
			episodesPanel = new DiversityPanel(getActivity());
			// A retry from the episodes page reloads both pages through PageRefreshListener.
			episodesPanel.setRetryListener(new PageRefreshListener());
		}
		if (videosPanel == null) {
			videosPanel = new AboutVideoController(getActivity());
			videosPanel.setLoadMoreListener(new PageRefreshListener());
			// The load-more listener refreshes everything, while the page listener, fired at the
			// list's end, fetches the next batch.
			videosPanel.setPageListener(new LoadMoreVideosListener());
		}
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
			pageViews.add(episodesPanel.getRootView());
			pageViews.add(videosPanel.getRootView());
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("fragmentVideo"); 
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("fragmentVideo"); 
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		if (videosRequest != null)
			videosRequest.cancel();
		if (episodesRequest != null)
			episodesRequest.cancel();
	}
  
	public static class VideoItem {
		public String title;
		public String imageUrl;
		public String url;
	}
	
	// page 0 loads the episodes, any other page the next batch of related videos
	private void loadPage(int page) {
		if (page == 0) {
			episodesPanel.showLoading();
			episodesRequest.send(new EpisodesCallback());
		} else {
			videosPanel.showLoading();
			// After one success of 10 items the next request sends start=10, count=10. A reload
			// after a failure also continues from the current offset.
			videosRequest.setParam("start", videoOffset);
			videosRequest.setParam("count", 10);
			videosRequest.send(new VideosCallback());
		}
	}
	
	public class EpisodesCallback implements Callback {

		@Override
		public void onFailure() {
			episodesPanel.onRetry();
			needsReload = true;
		}

		@Override
		public void onError(int errno, String strerror, String errmsg) {
			episodesPanel.onLoadError();
			needsReload = true;
		}

		@Override
		public void onSuccess(Object obj) {
			episodeItems.clear();
			JsonParser.parseEpisodeUrls(obj, episodeItems);
			episodesPanel.setItems(episodeItems);
			needsReload = false;
		}

	}
	
	public class VideosCallback implements Callback {

		@Override
		public void onFailure() {
			videosPanel.onLoadFailed();
			needsReload = true;
		}

		@Override
		public void onError(int errno, String strerror, String errmsg) {
			videosPanel.onFirstLoadFailed();
			needsReload = true;
		}

		@Override
		public void onSuccess(Object obj) {
			// The parser fills the shared list and returns how many items it parsed, which moves
			// the offset for the next page.
			int size = JsonParser.parseVideoLinks(obj, videoItems);
			videoOffset += size;
			videosPanel.setVideoList(videoItems);
			needsReload = false;
		}
		
	}
	
	/**
	 * Ignores its argument and reloads both pages.
	 */
	public class PageRefreshListener implements AboutVideoController.LoadMoreListener {
		@Override
		public void onLoadMore(int page) {
			loadPage(0);
			loadPage(1);
		}
	}
	
	public class LoadMoreVideosListener implements AboutVideoController.PageListener {

		@Override
		public void onPageChanged(int page) {
			loadPage(page);
			// The footer is shown only for later pages and only once at least 10 rows exist, so a
			// short list shows no spinner row.
			if (page != 0 && videoItems.size() >= 10) {
				videosPanel.showFooter();
			}
		}
		
	}

}
