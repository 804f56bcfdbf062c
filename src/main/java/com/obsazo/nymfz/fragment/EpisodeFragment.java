/*
 * Shows a paged list of episodes fetched through a RequestManager, twenty per request, and grows
 * the list as the user scrolls to its end. onCreate prepares the request, the episodes list and
 * the adapter; onCreateView builds the list once and asks for the first page. ScrollLoader asks
 * for each later page, and EpisodeResponseHandler appends the results, advances offset and
 * refreshes the list. The footer view is both the loading indicator and a guard: while it is
 * attached, no further page is requested. The loading flag records a failed request so that a
 * later onCreateView retries it.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

import com.obsazo.nymfz.model.Episode;
import com.obsazo.nymfz.util.JsonParser;
import com.obsazo.nymfz.util.RequestManager;
import com.obsazo.nymfz.sgnb.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EpisodeFragment extends Fragment {
	/** the root view of this fragment */
	private View rootView;

	/** the pot list */
	private ListView listView;

	/** the adapter of list */
	private EpisodeAdapter episodeAdapter;

	/** the offset of pots request */
	private int offset = 0;

	/** the list of pots */
	private List<Episode> episodes;

	/** whether it should load data */
	private boolean loading = false;

	/** the footview within progress loading */
	private View footerView;

	/** the request manager of get data */
	private RequestManager storyRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy is built only once per fragment instance and reused on later
		// onCreateView calls, so the list keeps the rows it already holds.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragement_pot, container, false);
			listView = (ListView) rootView.findViewById(R.id.lv_pot);
			footerView = View.inflate(getActivity(), R.layout.footview, null);
			// The footer is added before setAdapter so that the list can add and remove it later,
			// then removed at once so it shows only while a page is loading.
			listView.addFooterView(footerView);
			listView.setAdapter(episodeAdapter);
			listView.removeFooterView(footerView); // 隐藏footerView
			listView.setOnScrollListener(new ScrollLoader());
			loadEpisodes();
		}
		// Set by a failed response, so showing the view again re-requests the same offset; on
		// first creation it is false and only the call above runs.
		if (loading) {
			loadEpisodes();
		}
		// A reused rootView may still be attached to its previous container, and a view with a
		// parent cannot be added to another one.
		ViewParent p = rootView.getParent();
		if (p != null) {
			ViewGroup group = (ViewGroup) p;
			group.removeAllViewsInLayout();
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
		// A new request object is built on every onCreate, while episodes and the adapter are kept
		// if they already exist.
		storyRequest = new RequestManager("GET", "get_story");
		if (episodes == null)
			episodes = new ArrayList<Episode>();
		if (episodeAdapter == null)
			episodeAdapter = new EpisodeAdapter();
		storyRequest.setParam("app_id", 44);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fragmentPot"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragmentPot");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (storyRequest != null)
			storyRequest.cancel();
	}

	// load episodes
	final void loadEpisodes() {
		((LinearLayout) rootView.findViewById(R.id.ll_network)).setVisibility(View.GONE);
		// start is the number of episodes already received, e.g. 40 after two full pages of 20, so
		// each request continues where the last one stopped.
		storyRequest.setParam("start", offset);
		storyRequest.setParam("count", 20);
		storyRequest.send(new EpisodeResponseHandler());
	}

	// show retry view
	private void showRetry() {
		// Reached only when no episode has loaded yet; the progress bar is stored as the retry
		// layout's tag so RetryClickListener can show it again on a tap.
		LinearLayout layout_network = (LinearLayout) rootView.findViewById(R.id.ll_network);
		layout_network.setVisibility(View.VISIBLE);
		ProgressBar pb_pot = (ProgressBar) rootView.findViewById(R.id.pb_pot);
		pb_pot.setVisibility(View.GONE);
		layout_network.setTag(pb_pot);
		layout_network.setOnClickListener(new RetryClickListener(this));
	}

	// refresh list
	private void refreshList() {
		ProgressBar p = (ProgressBar) rootView.findViewById(R.id.pb_pot);
		p.setVisibility(View.GONE);
		episodeAdapter.notifyDataSetChanged(); // 更新数据
		listView.removeFooterView(footerView); // 隐藏progressbar
		TextView tip = (TextView) rootView.findViewById(R.id.tv_tip);
		// The empty tip shows only when a request succeeded and the list is still empty.
		if (episodes.size() < 1)
			tip.setVisibility(View.VISIBLE);
		else
			tip.setVisibility(View.GONE);
	}

	class EpisodeAdapter extends BaseAdapter {
		private EpisodeAdapter() {
		}

		@Override
		public int getCount() {
			return episodes.size();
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
			// A new row stores its three views in a holder kept as the row's tag; a recycled row
			// reuses that holder, and the one made here is dropped.
			EpisodeViewHolder episodeViewHolder = new EpisodeViewHolder();
			// 如果view未被实例化过，缓存池中没有对应的缓存
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.adapter_pot, null);
                episodeViewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_pot_num); // 初始化布局控件
                episodeViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_content);
                episodeViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_tip);
                convertView.setTag(episodeViewHolder);
            } else {
                episodeViewHolder = (EpisodeViewHolder) convertView.getTag();
            }
            episodeViewHolder.numberView.setText("第" + episodes.get(position).getNumber() + "集");
            episodeViewHolder.titleView.setText(episodes.get(position).getTitle());
            // ExpandClickListener reads the holder from this row's tag, so the tag set above must
            // be present.
            convertView.setOnClickListener(new ExpandClickListener(this));

			return convertView;
		}
	}

	public class EpisodeViewHolder {
		public TextView numberView;
		public TextView titleView;
		public ImageView arrowView;
	}

	public class ScrollLoader implements AbsListView.OnScrollListener {

		/**
		 * Example: firstVisibleItem 5 and visibleItemCount 15 give 20, which equals a count of 20,
		 * so the next page loads, unless the footer shows that a page is still loading.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// scrolling stopped at the end of the list: load the next page
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleEnd == episodeAdapter.getCount()
					&& listView.getFooterViewsCount() == 0) {

				listView.addFooterView(footerView);
				loadEpisodes();
			}
		}

		/**
		 * Updated on every onScroll call, so when scrolling goes idle it holds the index just past
		 * the last visible row; it starts at 0.
		 */
		int lastVisibleEnd;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastVisibleEnd = firstVisibleItem + visibleItemCount;

		}
	}

	private class EpisodeResponseHandler implements RequestManager.Callback {

		@Override
		public void onSuccess(Object response) {
			// parseStories appends to episodes and returns how many it added; that count advances
			// offset, so a page of 20 moves the next start from 0 to 20.
			int addNum = JsonParser.parseStories(response, episodes);
			offset += addNum;
			((LinearLayout) rootView.findViewById(R.id.ll_network)).setVisibility(View.GONE);
			refreshList();
			loading = false;
		}

		@Override
		public void onFailure() {
			// With nothing shown yet, a full retry panel replaces the list; otherwise a toast
			// appears and the loaded rows stay visible.
			if (episodes.size() == 0) {
				showRetry();
			} else {
				Toast.makeText(getActivity(), "网络错误,请刷新重试", Toast.LENGTH_SHORT)
						.show();
			}
			// Detaching the footer lets ScrollLoader request the page again on the next idle
			// scroll at the end of the list.
			listView.removeFooterView(footerView); // 隐藏progressbar
			loading = true;
		}

		@Override
		public void onError(int position, String responseCode, String displayMessage) {
			// Handled exactly like onFailure.
			if (episodes.size() == 0) {
				showRetry();
			} else {
				Toast.makeText(getActivity(), "网络错误,请刷新重试", Toast.LENGTH_SHORT)
						.show();
			}
			listView.removeFooterView(footerView); // 隐藏progressbar
			loading = true;
		}
	}
}
