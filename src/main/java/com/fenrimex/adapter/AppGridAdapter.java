/*
 * Shows one page of a paged grid of installed packages, eight cells per page. Each cell is
 * labelled with the package's application label and gets a loading icon, which IconLoader later
 * replaces through GridIconCallback. The package list, context and layout sizes are static and
 * shared by every page instance. setContext, setSizeProvider and setApps must therefore run before
 * an adapter is built or asked for views, and the constructor already reads layoutSizes.
 */
package com.fenrimex.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenrimex.base.GridBaseAdapter;
import com.fenrimex.download.IconLoader;
import com.fenrimex.download.AdHelper;
import com.fenrimex.layout.LayoutSizes;
import com.fenrimex.menuviews.CardViewHolder;
import com.fenrimex.menuviews.EmptyStateView;

import java.util.ArrayList;

/**
 * Grid adapter showing installed packages, eight per page.
 */
public final class AppGridAdapter extends GridBaseAdapter{

	
	/**
	 * Shared by all pages; each instance reads only its own slice, which starts at pageIndex *
	 * perPage.
	 */
	private static ArrayList apps;
	private int perPage;

	public AppGridAdapter(int pageIndex, GridView gridView) {
		this.pageIndex = pageIndex;
		this.gridView = gridView;
		this.iconWidth = layoutSizes.getIconWidth();
		this.iconHeight = layoutSizes.getIconHeight();
		this.perPage = 8;
		
	}

	public static void setContext(Context c) {

		context = c;
	}

	public static void setSizeProvider(LayoutSizes sizes) {

		layoutSizes = sizes;
	}

	public static void setApps(ArrayList apps) {
		AppGridAdapter.apps = apps;
	}

	/**
	 * Returns the number of items on this page.
	 */
	@Override
	public final int getCount() {
		int count;
		// Full pages get perPage cells and the page after them gets the remainder: with 19
		// packages, pages 0 and 1 show 8 and page 2 shows 19 % 8 = 3. With 16 packages, page 2
		// would show 0.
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

		return 0;
	}

	/**
	 * Returns the grid cell for an installed package.
	 */
	@Override
	public final View getView(int position, View convertView,
			ViewGroup viewGroup) {

		CardViewHolder holder;
		View view = convertView;

		if (view == null) {
			IconLoader.initCacheDir();
			holder = new CardViewHolder();
			EmptyStateView feedItem = new EmptyStateView(context);

			view = feedItem;
			holder.item = feedItem.getGridItem();
			holder.item.setGridView(gridView);
			holder.model = new IconLoader();

			ViewGroup.LayoutParams lp = holder.item.getLayoutParams();
			lp.width = layoutSizes.getItemWidth();
			lp.height = layoutSizes.getItemHeight();

			holder.item.setLayoutParams(lp);
			holder.item.setCompoundDrawablePadding(iconWidth / 10);

			// The holder is kept in the tag so that a recycled view skips rebuilding the cell and
			// its IconLoader.
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) view.getTag();
		}

		/* Set the cell's position */
		holder.item.setPosition(position);

		// The loading drawable is set on every bind, so a recycled cell never keeps the previous
		// package's icon while the new one loads.
		int iconId = AdHelper.getResourceId(context, "drawable", "ningmob_ic_loading");
		Drawable icon = context.getResources().getDrawable(iconId);		
		icon.setBounds(0, 0, iconWidth, iconHeight);
		holder.item.setCompoundDrawables(null, icon, null, null);

		// Maps the cell into the shared list: page 2, position 1 reads index 2 * 8 + 1 = 17.
		PackageInfo item = (PackageInfo) apps.get(pageIndex * perPage + position);
		holder.model.loadIcon(context, item, 1,
				new GridIconCallback(this, holder));

		holder.item.setText(item.applicationInfo.loadLabel(context
				.getPackageManager()));

		return view;
	}
}
