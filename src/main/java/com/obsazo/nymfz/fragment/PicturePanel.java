/*
 * Shows a scrolling list of picture thumbnails, three per row, and moves between loading, error
 * and filled states. The caller supplies rows through setItems and gets callbacks through
 * LoadMoreListener when scrolling stops at the end, and through RetryListener when the error panel
 * is tapped. Both callbacks carry type, which also picks the "still" or "wallpaper" extra when a
 * thumbnail opens PictureInfoActivity. Once rows exist, load failures show a toast instead of the
 * error panel. The footer view is added by addFooter and removed again by setItems, onLoadError
 * and onRetry.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsazo.nymfz.seemove.PictureInfoActivity;
import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicturePanel {
    private PictureAdapter adapter;
    /**
     * getView casts each element to PictureFragment.PictureItem. Each element fills one row of
     * three pictures.
     */
    private List items;
    private Activity activity;
    private ListView list;
    private View rootView, footer;
    /**
     * ImageLoader.getInstance returns the library's shared instance, so all three fields refer to
     * one loader. The library keeps the configuration from its first init call.
     */
    private ImageLoader loader1, loader2, loader3;
    private DisplayImageOptions displayOptions;
    private LoadMoreListener loadMoreListener;
    RetryListener retryListener;
    /**
     * 0 means stills and any other value means wallpapers. The value is passed unchanged to both
     * listeners.
     */
    int type = 0;

    public PicturePanel(Activity context, int type) {
        this.type = type;
        this.activity = context;
        init(context);
    }

    private void init(Activity context) {
        loader1 = createImageLoader();
        loader2 = createImageLoader();
        loader3 = createImageLoader();
        items = new ArrayList<Object>();
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.pager_still, null);
        }
        footer = View.inflate(activity, R.layout.footview, null);
        adapter = new PictureAdapter();
        list = (ListView) rootView.findViewById(R.id.lv_picture);
        // Adding the footer before setAdapter makes the ListView wrap the adapter so that
        // addFooter can add it later. Removing it straight away keeps it hidden until a page load
        // begins.
        list.addFooterView(footer);
        list.setAdapter(adapter);
        list.removeFooterView(footer);
        list.setOnScrollListener(new PictureScrollListener());
    }

    private ImageLoader createImageLoader() {
        // One DisplayImageOptions is built on the first call and shared by every loader and every
        // displayImage call.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .showImageOnLoading(activity.getResources().getDrawable(R.drawable.loading_wait))
                    .showImageForEmptyUri(activity.getResources().getDrawable(R.drawable.loading_wait))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        ImageLoader loader = ImageLoader.getInstance();
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(activity,
                "luoxiangseemovie/images");
        loader.init(new ImageLoaderConfiguration.Builder(activity)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir)).threadPoolSize(3)
                .build());
        return loader;
    }

    private void showNetworkError() {
        LinearLayout llNetwork = (LinearLayout) rootView
                .findViewById(R.id.ll_network);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_picture);
        llNetwork.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        // PictureRetryClickListener reads this tag to show the spinner again.
        llNetwork.setTag(pb);
        llNetwork.setOnClickListener(new PictureRetryClickListener(this));
    }

    public View getRootView() {
        // Detach from any previous parent before handing the view out again
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeAllViewsInLayout();
        }
        return rootView;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItems(List items) {
        this.items = items;
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_picture);
        pb.setVisibility(View.GONE);
        LinearLayout llNetwork = (LinearLayout) rootView
                .findViewById(R.id.ll_network);
        llNetwork.setVisibility(View.GONE);
        list.removeFooterView(footer);
        adapter.notifyDataSetChanged();
    }

    /**
     * With no rows yet, the full error panel with retry is shown. Otherwise the rows stay visible
     * and only a toast appears. In both cases the footer is removed.
     */
    public void onLoadError() {
        if (items.size() == 0)
            showNetworkError();
        else
            Toast.makeText(activity, "网络错误,请刷新重试", Toast.LENGTH_SHORT).show();
        list.removeFooterView(footer);
    }

    public void onRetry() {
        if (items.size() == 0)
            showNetworkError();
        else
            Toast.makeText(activity, "网络错误,请刷新重试", Toast.LENGTH_SHORT).show();
        list.removeFooterView(footer);
    }

    /**
     * The spinner appears only while the list is empty, so a refresh over existing rows does not
     * cover them.
     */
    public void showLoading() {
        LinearLayout llNetwork = (LinearLayout) rootView
                .findViewById(R.id.ll_network);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_picture);
        llNetwork.setVisibility(View.GONE);
        if (items.size() == 0)
            pb.setVisibility(View.VISIBLE);
    }

    /**
     * Must not be called again before the footer is removed, or the ListView would hold it twice.
     */
    public void addFooter() {
        list.addFooterView(footer);
    }

    /**
     * Called with type from PictureScrollListener when scrolling goes idle at the last row.
     */
    public interface LoadMoreListener {
        void onLoadMore(int type);
    }

    /**
     * Called with type from PictureRetryClickListener.
     */
    public interface RetryListener {
        void onRetry(int type);
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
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
            // Rows are inflated once and reused through PictureHolder. Only the first inflation
            // sizes the three tiles.
            PictureFragment.PictureItem item = (PictureFragment.PictureItem) items.get(position);
            PictureHolder holder = null;
            if (convertView != null) {
                holder = (PictureHolder) convertView.getTag();
            } else {
                holder = new PictureHolder();
                convertView = View.inflate(activity, R.layout.adapter_picture,
                        null);
                holder.left = (ImageView) convertView
                        .findViewById(R.id.iv_pic_1);
                holder.middle = (ImageView) convertView
                        .findViewById(R.id.iv_pic_2);
                holder.right = (ImageView) convertView
                        .findViewById(R.id.iv_pic_3);
                // Three square-ish tiles per row, separated by 5dp gaps
                int size = SystemUtils.getScreenSize(activity).get(1)
                        - SystemUtils.dpToPx(activity, 5.0F) * 4;
                int height = size / 3;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.left
                        .getLayoutParams();
                params.height = height;
                holder.left.setLayoutParams(params);
                holder.middle.setLayoutParams(params);
                holder.right.setLayoutParams(params);
                convertView.setTag(holder);
            }

            // Only the last row also gets bottom padding, so the list ends with a gap. Every row
            // has top and right padding and no left padding.
            if (position == items.size() - 1) {
                convertView.setPadding(0, SystemUtils.dpToPx(activity, 5.0F),
                        SystemUtils.dpToPx(activity, 5.0F),
                        SystemUtils.dpToPx(activity, 5.0F));
            } else {
                convertView.setPadding(0, SystemUtils.dpToPx(activity, 5.0F),
                        SystemUtils.dpToPx(activity, 5.0F), 0);
            }

            PictureItem itemLeft = new PictureItem();
            // Each row's tiles get the flat indexes position*3, +1 and +2, so row 4 holds pictures
            // 12, 13 and 14. That index is what PictureInfoActivity receives.
            itemLeft.position = position * 3 + 0;
            itemLeft.url = item.leftPicture;
            itemLeft.thumbUrl = item.leftThumb;

            PictureItem itemMiddle = new PictureItem();
            itemMiddle.position = position * 3 + 1;
            itemMiddle.url = item.middlePicture;
            itemMiddle.thumbUrl = item.middleThumb;

            PictureItem itemRight = new PictureItem();
            itemRight.position = position * 3 + 2;
            itemRight.url = item.rightPicture;
            itemRight.thumbUrl = item.rightThumb;

            holder.left.setTag(itemLeft);
            holder.middle.setTag(itemMiddle);
            holder.right.setTag(itemRight);

            // Cancelling first drops any load still pending for a recycled ImageView, so a
            // thumbnail from its previous row cannot land on it.
            loader1.cancelDisplayTask(holder.left);
            loader1.displayImage(item.leftThumb, holder.left, displayOptions);

            loader2.cancelDisplayTask(holder.middle);
            loader2.displayImage(item.middleThumb, holder.middle, displayOptions);

            loader3.cancelDisplayTask(holder.right);
            loader3.displayImage(item.rightThumb, holder.right, displayOptions);

            holder.left.setOnClickListener(new PictureClickListener());
            holder.middle.setOnClickListener(new PictureClickListener());
            holder.right.setOnClickListener(new PictureClickListener());
            return convertView;
        }

    }

    public class PictureScrollListener implements AbsListView.OnScrollListener {

        int lastVisibleIndex;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // This is one past the last visible index. With 10 rows and no footer, first 7 and 3
            // visible give 10.
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Request the next page once scrolling stops at the end of the list
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The load fires only when that value equals the row count, as with 10 on 10 rows.
                // It is checked only when scrolling stops, not while the list is moving.
                if (lastVisibleIndex == adapter.getCount()) {
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore(type);
                }
            }
        }
    }

    public class PictureHolder {
        public ImageView left, middle, right;
    }

    public class PictureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Nonzero types all map to "wallpaper".
            String t = (type == 0 ? "still" : "wallpaper");
            Intent intent = new Intent(activity,
                    PictureInfoActivity.class);
            // A tile whose full-size url is null opens nothing, even though its thumbnail may
            // show. Only type and position are sent; the url itself is not passed on.
            if (((PictureItem) v.getTag()).url != null) {
                switch (v.getId()) {
                    case R.id.iv_pic_1:
                        intent.putExtra("type", t);
                        intent.putExtra("position",
                                ((PictureItem) v.getTag()).position);
                        activity.startActivity(intent);
                        break;
                    case R.id.iv_pic_2:
                        intent.putExtra("type", t);
                        intent.putExtra("position",
                                ((PictureItem) v.getTag()).position);
                        activity.startActivity(intent);
                        break;
                    case R.id.iv_pic_3:
                        intent.putExtra("type", t);
                        intent.putExtra("position",
                                ((PictureItem) v.getTag()).position);
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Tag object for a single tile. position is the flat index across all rows, not the row
     * number.
     */
    public class PictureItem {
        public String thumbUrl, url;
        public int position;
    }
}
