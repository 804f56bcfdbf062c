/*
 * Shows one page of a paged grid of app entries, four cells per page. Each cell is titled from its
 * AppInfo and given a loading icon, which GridImageCallback replaces with the bitmap fetched from
 * the entry's icon URL. Context, image loader, layout sizes and the entry list are static and
 * shared by all pages. setSizes and setContext must be called before construction, because the
 * constructor reads sizes and builds display options from context. setImageLoader and setApps must
 * be called before views are requested.
 */
package com.fenrimex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenrimex.base.GridBaseAdapter;
import com.fenrimex.model.AppInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrimex.download.AdHelper;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.fenrimex.download.ImageLoaders;
import com.fenrimex.layout.LayoutSizes;
import com.fenrimex.menuviews.CardViewHolder;
import com.fenrimex.menuviews.EmptyStateView;

import java.util.ArrayList;

/**
 * Grid adapter showing app entries, four per page, with icons loaded from
 * their image URLs.
 */
public final class AppGridPageAdapter extends GridBaseAdapter {
    private static ArrayList apps;
    /**
     * Target size handed to the image loader, built once from the icon dimensions.
     */
    private ImageSize iconSize;
    private DisplayImageOptions displayOptions;
    private static ImageLoader imageLoader;
    private int perPage;

    private static LayoutSizes sizes;

    public AppGridPageAdapter(int page, GridView grid) {
        pageIndex = page;
        iconHeight = sizes.getIconHeight();
        iconWidth = sizes.getIconWidth();
        perPage = 4;
        gridView = grid;
        iconSize = new ImageSize(iconWidth, iconHeight);
        displayOptions = ImageLoaders.getDefaultOptions(context);
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static void setSizes(LayoutSizes s) {
        sizes = s;
    }

    public final static void setApps(ArrayList apps) {
        AppGridPageAdapter.apps = apps;
    }

    /**
     * Returns the number of items on this page.
     */
    @Override
    public final int getCount() {
        int count;
        // With 10 entries there are 2 full pages of 4, so page 2 gets 10 % 4 = 2 cells; a list of
        // 8 would leave page 2 with none.
        int pageCount = apps.size() / perPage;
        if (pageIndex < pageCount) {
            count = perPage;
        } else {
            count = apps.size() % perPage;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {

        return null;
    }

    @Override
    public final long getItemId(int position) {

        // The id is the cell's position within this page, so cells on different pages can share an
        // id.
        return position;
    }

    /**
     * 显示应用内内容。
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        CardViewHolder holder;
        View view =  convertView;

        if (view == null) {
            holder = new CardViewHolder();
            EmptyStateView feedItem = new EmptyStateView(context);

            view = feedItem;
            holder.item = feedItem.getGridItem();
            holder.label = feedItem.getLabel();
            holder.item.setGridView(gridView);

            ViewGroup.LayoutParams lp = holder.item.getLayoutParams();
            lp.width = sizes.getItemWidth();
            lp.height = sizes.getItemHeight();

            holder.item.setLayoutParams(lp);
            holder.item.setCompoundDrawablePadding(iconWidth / 10);

            // Keeping the holder in the tag lets a recycled cell reuse its grid item and label
            // views.
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }

        /* Set the cell's position */
        holder.item.setPosition(position);

        // Resetting to the loading drawable on every bind keeps a recycled cell from showing the
        // previous entry's icon while the new load runs.
        int iconId = AdHelper.getResourceId(context, "drawable", "ningmob_ic_loading");
        Drawable loading = context.getResources().getDrawable(iconId);
        loading.setBounds(0, 0, iconWidth, iconHeight);
        holder.item.setCompoundDrawables(null, loading, null, null);
        // Page 1, position 3 reads entry 1 * 4 + 3 = 7.
        AppInfo appInfo = (AppInfo) apps.get((pageIndex * perPage) + position);

        // The holder is passed to the callback so that the finished bitmap lands on this cell.
        imageLoader.loadImage(appInfo.getIconUrl(), iconSize,
                displayOptions, new GridImageCallback(this, holder), null);

        holder.item.setText(appInfo.getTitle());

        return view;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
}
