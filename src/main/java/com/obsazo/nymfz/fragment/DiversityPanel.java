/*
 * Shows a video's episodes as a grid of numbered cells and switches between a loading spinner, a
 * network-error panel and the filled grid. The usual flow is construct, then showLoading, then
 * either setItems on success or onLoadError on failure. Tapping the error panel goes to
 * DiversityRetryClickListener, which shows the spinner again and calls
 * retryListener.onLoadMore(0). Each cell carries its url in its tag for
 * DiversityItemClickListener, and an empty url is drawn in the disabled style.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsazo.nymfz.sgnb.R;

import java.util.ArrayList;
import java.util.List;

public class DiversityPanel {
    /**
     * DiversityRetryClickListener calls this with 0 when the error panel is tapped. It may stay
     * null, and then a tap only shows the spinner again.
     */
    AboutVideoController.LoadMoreListener retryListener;
    Activity activity;
    private DiversityAdapter adapter;
    private View rootView;
    private GridView grid;
    /**
     * getView casts each element to String: one url per episode, with an empty string for an
     * episode that cannot be played. setItems replaces the whole list.
     */
    private List items;

    public DiversityPanel(Activity activity) {
        this.activity = activity;
        init(activity);
    }

    /**
     * items and the adapter are created before the grid gets the adapter, because the grid calls
     * getCount from the adapter, and that reads items.
     */
    private void init(Activity context) {
        items = new ArrayList<Object>();
        adapter = new DiversityAdapter();
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.diversity_video, null);
        }
        grid = (GridView) rootView.findViewById(R.id.gv_diversity);
        grid.setAdapter(adapter);
    }

    private void showNetworkError() {
        LinearLayout llNetwork = (LinearLayout) rootView
                .findViewById(R.id.ll_network);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_diversity);
        pb.setVisibility(View.GONE);
        llNetwork.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        // Storing the ProgressBar in the panel's tag lets DiversityRetryClickListener show it
        // without another lookup. The click listener is attached only here, once the error panel
        // is shown.
        llNetwork.setTag(pb);
        llNetwork.setOnClickListener(new DiversityRetryClickListener(this));
    }

    public View getRootView() {
        // Detach from any previous parent before handing the view out again
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            // removeAllViewsInLayout removes every child of the old parent without requesting a
            // layout. Detaching the view lets the same rootView be added to a new parent without
            // the framework rejecting a view that already has one.
            viewGroup.removeAllViewsInLayout();
        }
        return rootView;
    }

    public void setRetryListener(
            AboutVideoController.LoadMoreListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * The caller's list is kept as given, not copied, so later changes to it show on the next
     * refresh. Both the spinner and the error panel are hidden before the grid is notified.
     */
    public void setItems(List items) {
        this.items = items;
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_diversity);
        pb.setVisibility(View.GONE);
        LinearLayout llNetwork = (LinearLayout) rootView
                .findViewById(R.id.ll_network);
        llNetwork.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void onLoadError() {
        showNetworkError();
    }

    /**
     * A retry request shows the same error panel as a failed load.
     */
    public void onRetry() {
        showNetworkError();
    }

    public void showLoading() {
        LinearLayout llNetwork = (LinearLayout) rootView
                .findViewById(R.id.ll_network);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_diversity);
        pb.setVisibility(View.VISIBLE);
        llNetwork.setVisibility(View.GONE);
    }

    class DiversityAdapter extends BaseAdapter {
        /**
         * Exposes the enclosing panel so DiversityItemClickListener can reach activity.
         */
        final DiversityPanel panel = DiversityPanel.this;

        private DiversityAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Cells read items directly and clicks use the view tags, so getItem and getItemId carry
         * no data.
         */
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
            TextView tv = null;
            // A recycled cell keeps its TextView in its own tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView != null) {
                tv = (TextView) convertView.getTag();
            } else {
                convertView = View.inflate(activity,
                        R.layout.adapter_diversity, null);
                tv = (TextView) convertView.findViewById(R.id.tv_diversity_num);
                convertView.setTag(tv);
            }
            // An empty url marks an episode that cannot be played
            if (((String) items.get(position)).equals("")) {
                tv.setClickable(false);
                tv.setTextColor(activity.getResources().getColor(
                        R.color.video_text_disable));
                tv.setBackground(activity.getResources().getDrawable(
                        R.drawable.text_view_disable_normal));
            } else {
                tv.setTextColor(activity.getResources().getColor(
                        R.color.video_text_normal));
                tv.setBackground(activity.getResources().getDrawable(
                        R.drawable.textview));
                tv.setClickable(true);
            }
            // The url goes into the TextView's tag, where DiversityItemClickListener reads it. A
            // new listener is set on every bind.
            tv.setTag(items.get(position));
            tv.setOnClickListener(new DiversityItemClickListener(this));
            // Labels count from 1: position 0 shows 第1集 and position 4 shows 第5集.
            tv.setText("第" + (position + 1) + "集");
            return convertView;
        }
    }


}
