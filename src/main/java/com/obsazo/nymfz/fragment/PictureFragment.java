/*
 * Shows photos and wallpapers as two tabs of a MyViewPager, each tab backed by its own
 * PicturePanel, item list and offset. One RequestManager, set up in onCreate with a fixed count of
 * 18, serves both tabs, and loadPage writes the tab's start offset and type before each send.
 * Response handlers append parsed items, advance that tab's offset and give the list to its panel.
 * Failures set loading so that the next onCreateView requests both tabs again. The panels call
 * back through LoadMoreListener for the next page and through ReloadListener to retry.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obsazo.nymfz.util.JsonParser;
import com.obsazo.nymfz.util.RequestManager;
import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.ui.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends Fragment {
	private View rootView;
	private PicturePanel photoLoader;
	private PicturePanel wallpaperLoader;

	// view pager
	private MyViewPager viewPager;

	// the offset of photo list
	private int photoOffset = 0;

	// the offset of wallpaper list
	private int wallpaperOffset = 0;

	// the request manager of get picture
	private RequestManager pictureRequest;

	// whether the need loading
	private boolean loading = false;

	// the list of picture
	private List<PictureItem> photoItems;

	private List<PictureItem> wallpaperItems;
	/**
	 * Root views of the photo and wallpaper panels, in tab order 0 then 1, handed to the view
	 * pager.
	 */
	private List pageLists;

	private void loadPage(int page) {
		// Page 0 is photos and page 1 is wallpapers; any other value sends nothing.
		switch (page) {
		case 0:
			pictureRequest.setParam("start", photoOffset);
			pictureRequest.setParam("type", "photo");
			pictureRequest.send(new PhotoResponseHandler());
			photoLoader.showLoading();
			break;
		case 1:
			pictureRequest.setParam("start", wallpaperOffset);
			pictureRequest.setParam("type", "wallpaper");
			pictureRequest.send(new WallpaperResponseHandler());
			wallpaperLoader.showLoading();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated only once; later calls reuse it after detaching it from its old parent
			// below.
			rootView = inflater.inflate(R.layout.fragement_picture, null);
			viewPager = (MyViewPager) rootView.findViewById(R.id.vp_picture);
			viewPager.setViewList(pageLists);
			List tabNames = new ArrayList();
			tabNames.add("剧照");
			tabNames.add("壁纸");
			viewPager.setTabNames(tabNames);
			viewPager.buildLayout();
			loadPage(0);
			loadPage(1);
		}

		ViewParent p = rootView.getParent();
		if (p != null) {
			ViewGroup group = (ViewGroup) p;
			group.removeAllViews();
		}
		// loading is shared by both tabs, so a failure on either one reloads both, and a success
		// on either one clears it.
		if (loading) {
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
		if (photoLoader == null) {
			// Positions 0 and 1 match the page numbers that loadPage and LoadMoreListener switch
			// on.
			photoLoader = new PicturePanel(getActivity(), 0);
			photoLoader.setLoadMoreListener(new LoadMoreListener());
			photoLoader.setRetryListener(new ReloadListener());
		}
		if (wallpaperLoader == null) {
			wallpaperLoader = new PicturePanel(getActivity(), 1);
			wallpaperLoader.setLoadMoreListener(new LoadMoreListener());
		}
		if (pageLists == null) {
			pageLists = new ArrayList();
			pageLists.add(photoLoader.getRootView());
			pageLists.add(wallpaperLoader.getRootView());
			wallpaperLoader.setRetryListener(new ReloadListener());
		}
		if (photoItems == null)
			photoItems = new ArrayList<PictureItem>();
		if (wallpaperItems == null)
			wallpaperItems = new ArrayList<PictureItem>();
		pictureRequest = new RequestManager("GET", "get_pictures");
		pictureRequest.setParam("app_id", 44);
		// count is set once here; start and type change with each request in loadPage.
		pictureRequest.setParam("count", 18);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fragmentPicture");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragmentPicture");
	}

	@Override
	public void onDestroy() {
		if (pictureRequest != null) {
			pictureRequest.cancel();
		}
		super.onDestroy();
	}

	public class PhotoResponseHandler implements RequestManager.Callback {

		@Override
		public void onSuccess(Object response) {
			// parsePictures appends to photoItems and returns how many it added; 18 added moves
			// photoOffset from 0 to 18.
			int addNum = JsonParser.parsePictures(response, photoItems);
			photoOffset += addNum;
			photoLoader.setItems(photoItems);
			loading = false;
		}

		@Override
		public void onFailure() {
			photoLoader.onRetry();
			loading = true;
		}

		@Override
		public void onError(int position, String responseCode, String displayMessage) {
			photoLoader.onLoadError();
			loading = true;
		}
	}

	public class WallpaperResponseHandler implements RequestManager.Callback {

		@Override
		public void onSuccess(Object response) {
			int addNum = JsonParser.parsePictures(response, wallpaperItems);
			wallpaperOffset += addNum;
			wallpaperLoader.setItems(wallpaperItems);
			loading = false;
		}

		@Override
		public void onFailure() {
			wallpaperLoader.onRetry();
			loading = true;
		}

		@Override
		public void onError(int position, String responseCode, String displayMessage) {
			wallpaperLoader.onLoadError();
			loading = true;
		}

	}

	public class ReloadListener implements PicturePanel.RetryListener {

		@Override
		public void onRetry(int position) {
			// Reloads both tabs, whichever panel asked, each from its current offset.
			loadPage(0);
			loadPage(1);
		}
	}

	public class LoadMoreListener implements PicturePanel.LoadMoreListener {

		@Override
		public void onLoadMore(int position) {
			loadPage(position);
			switch (position) {
			case 0:
				// The footer shows only once at least one full page of 18 is held.
				if (photoItems.size() >= 18) {
					photoLoader.addFooter();
				}
				break;
			// Every position other than 0 lands here.
			default:
				if (wallpaperItems.size() >= 18) {
					wallpaperLoader.addFooter();
				}
				break;
			}
		}

	}

	/**
	 * Element type of the lists that parsePictures appends to: three thumbnail strings and three
	 * picture strings in left, middle and right slots.
	 */
	public static class PictureItem {
		public String leftThumb;

		public String middleThumb;

		public String rightThumb;

		public String leftPicture;

		public String middlePicture;

		public String rightPicture;

		public PictureItem(String leftThumb, String middleThumb, String rightThumb, String leftPicture, String middlePicture, String rightPicture) {
			this.leftThumb = leftThumb;
			this.middleThumb = middleThumb;
			this.rightThumb = rightThumb;
			this.leftPicture = leftPicture;
			this.middlePicture = middlePicture;
			this.rightPicture = rightPicture;
		}
	}

}
