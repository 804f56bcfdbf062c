/*
 * Shows a scrolling list of related videos, with a progress bar and a tappable network-error hint
 * in the same layout. Its owner calls showLoading before each request. On success the owner calls
 * setVideoList; on failure it calls onFirstLoadFailed or onLoadFailed, which show the hint when no
 * rows exist yet and a toast otherwise. When scrolling stops at the end of the list, the
 * PageListener is called with 1. The owner answers by requesting the next batch and calling
 * showFooter, and the footer is removed again when the result or failure arrives.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsazo.nymfz.fragment.VideoFragment.VideoItem;
import com.obsazo.nymfz.sgnb.R;

import java.util.ArrayList;
import java.util.List;

public class AboutVideoController {
	/**
	 * Used to inflate layouts and rows, to configure the image loader and to show toasts.
	 */
	Activity activity;
	private ListView listView;
	private VideoListAdapter adapter;
	/**
	 * The adapter reads its count and rows straight from this list, so swapping the reference in
	 * setVideoList and calling notifyDataSetChanged is enough to redraw.
	 */
	List<VideoItem> videoList;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	LoadMoreListener loadMoreListener;
	private PageListener pageListener;
	private View rootView;
	private View footerView;
		
	public interface LoadMoreListener {
		void onLoadMore(int offset);
	}
	
	public interface PageListener {
		void onPageChanged(int page);
	}
	
	public AboutVideoController(Activity activity) {
		this.activity = activity;
		init(activity);
	}
	
	private void init(Activity activity) {
		
		adapter = new VideoListAdapter();
		// Rows show a loading color while an image downloads and a failure color if it fails, and
		// cache results in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.loading)//设置图片在下载期间显示的图片
		.showImageOnFail(R.color.loadfialed)//设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		imageLoader = ImageLoader.getInstance();//取得imageLoader
		// ImageLoader is a process-wide singleton, and this configures it with the library's
		// default settings before any displayImage call.
		imageLoader.init(//加载配置到imageloader
				ImageLoaderConfiguration.createDefault(activity));
		videoList = new ArrayList<VideoItem>();
		if(rootView==null){
			rootView = View.inflate(activity, R.layout.about_video, null);
		}
		
		listView = (ListView)rootView.findViewById(R.id.lv_about_video);
		footerView = View.inflate(activity, R.layout.footview, null);
		// The footer is added before setAdapter so the ListView wraps the adapter and showFooter
		// can add the footer later (older platform versions accept footers only then). It is
		// removed right away so the list starts without it.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.removeFooterView(footerView);
		listView.setOnScrollListener(new ScrollLoadListener());
		listView.setOnItemClickListener(new EpisodeClickListener(this));
		
	}
	
	private void showNetworkErrorFooter() {
		LinearLayout networkHint = (LinearLayout) rootView.findViewById(R.id.ll_network);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_about);
		progressBar.setVisibility(View.GONE);
		networkHint.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// The hint carries the progress bar as its tag, and its click handler gets this
		// controller.
		networkHint.setTag(progressBar);
		networkHint.setOnClickListener(new VideoRetryClickListener(this));
	}
	
	/**
	 * A view that already has a parent can't be added to another, so the parent's children are
	 * cleared first. VideoFragment places the returned view in its page list.
	 */
	public View getRootView() {
		ViewParent parent = rootView.getParent();
		if(parent !=null){
			ViewGroup parentViewGroup = (ViewGroup)parent;
			parentViewGroup.removeAllViewsInLayout();
		}
		return rootView;
	}
	
	public void setLoadMoreListener(LoadMoreListener listener) {
	    loadMoreListener = listener;
    }
    
	public void setPageListener(PageListener listener) {
    	pageListener = listener;
    }
 
    /**
     * VideoFragment passes the same list it keeps filling. A successful load hides the spinner,
     * the footer and the network hint before redrawing.
     */
    public void setVideoList(List<VideoItem> items) {
		videoList = items;
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_about);
		progressBar.setVisibility(View.GONE);
		listView.removeFooterView(footerView);
		LinearLayout networkHint = (LinearLayout) rootView.findViewById(R.id.ll_network);
		networkHint.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
    }
    
    /**
     * With no rows the page would otherwise be blank, so the tappable hint replaces it. With rows
     * present a toast leaves them visible. In both cases the loading footer is removed.
     */
    public void onFirstLoadFailed() {
    	if (videoList.size() == 0) {
        	showNetworkErrorFooter();
    	}
    	else {
    	    Toast.makeText(activity, "网络错误,请刷新重试", Toast.LENGTH_SHORT).show();
    	}
    	listView.removeFooterView(footerView);
    }
    
    /**
     * Same result as onFirstLoadFailed. VideoFragment calls this one from onFailure and the other
     * from onError.
     */
    public void onLoadFailed() {
    	if (videoList.size() == 0) {
        	showNetworkErrorFooter();
    	}
    	else {
    	    Toast.makeText(activity, "网络错误,请刷新重试", Toast.LENGTH_SHORT).show();
    	}
    	listView.removeFooterView(footerView);
    }
    
    public void showLoading() {
    	LinearLayout networkHint = (LinearLayout) rootView.findViewById(R.id.ll_network);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_about);
    	// The spinner appears only over an empty list, so fetching another page never hides rows
    	// already shown.
    	if (videoList.size() == 0) {
	    	progressBar.setVisibility(View.VISIBLE);
        }
    	networkHint.setVisibility(View.GONE);
    }
    
    /**
     * VideoFragment calls this after requesting another page when at least 10 rows exist. Every
     * success and failure path removes the footer again.
     */
    public void showFooter() {
    	listView.addFooterView(footerView);
    }
    
	private class VideoListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row carries the ViewHolder set as its tag when it was first inflated, so
			// only new rows look up their child views.
			ViewHolder h = new ViewHolder();		
			if(convertView!=null){
				h = (ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(activity, R.layout.adapter_about, null);
				h.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
				h.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(h);
			}
			imageLoader.displayImage(videoList.get(position).imageUrl, h.thumb, imageOptions);
			h.title.setText(videoList.get(position).title);
			return convertView;
		}		
	}
	
	private class ViewHolder{
		public ImageView thumb;
		public TextView title;
	}
	
	public class ScrollLoadListener implements AbsListView.OnScrollListener {

		/**
		 * One past the index of the last visible item, updated on every scroll callback and read
		 * when scrolling stops.
		 */
		int lastVisible;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisible = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when the list settles with lastVisible equal to the row count. For
			// example, with 10 rows, first visible 6 and 4 visible gives 10, so the last row is on
			// screen.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (lastVisible == adapter.getCount()) {
					if (pageListener != null) {
						// Page 1 makes VideoFragment fetch the next batch starting at its running
						// offset.
						pageListener.onPageChanged(1);
					}
				}
			}
		}
		
	}
		
}
