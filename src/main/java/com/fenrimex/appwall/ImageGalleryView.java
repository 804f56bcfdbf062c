/*
 * Shows a swipeable gallery of images given as a list of URL strings. The constructor creates one
 * ImageView per item and starts an asynchronous load for each, with an ImageLoadCallback that sets
 * the bitmap and toggles the shared spinner. It then wires a ViewPager through GalleryAdapter and
 * GalleryPageListener, pins page dots near the pager's bottom and centres the spinner on top.
 * Fields are package-private so these helper classes can read them. setDialog lets image clicks
 * dismiss the dialog that hosts the gallery, and selectPage jumps to a given image.
 */
package com.fenrimex.appwall;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenrimex.download.ImageLoaders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ImageGalleryView extends RelativeLayout
{
	/*** class fields **/
	DisplayMetrics metrics;
	ViewPager pager;
	PageDotsView indicator;
	ImageView[] imageViews;
	private Context context;
	private ArrayList items;
	ProgressBar loadingBar;
	Dialog dialog;
	private ImageLoader loader;

	public ImageGalleryView(final Context context, ArrayList items)
	{
		super(context);
		this.items = items;
		imageViews = new ImageView[items.size()];
		pager = new ViewPager(context);
		indicator = new PageDotsView(context);
		this.context = context;
		metrics = context.getResources().getDisplayMetrics();
		loader = ImageLoaders.getImageLoader(context);
		loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		// Must run after loader is assigned and before setAdapter, because it uses loader and
		// fills the imageViews array that the adapter reads.
		loadImages();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The gap between pages is 1/25 of the screen width; a 1080 px screen gives 43 px.
		pager.setPageMargin(metrics.widthPixels / 25);
		pager.setAdapter(new GalleryAdapter(this));
		// Id 1 is the anchor for the indicator's ALIGN_BOTTOM rule.
		pager.setId(1);
		pager.setOnPageChangeListener(new GalleryPageListener(this));
		addView(pager, params);
		// The dots strip is 1/50 of the screen width tall (21 px on a 1080 px screen). Its 20 dp
		// bottom margin lifts it above the pager's bottom edge.
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, metrics.widthPixels / 50);
		indicatorParams.setMargins(0,0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics));
		indicatorParams.addRule(ALIGN_BOTTOM, pager.getId());
		indicator.setCount(this.items.size());
		addView(indicator, indicatorParams);
		LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(CENTER_IN_PARENT);
		// Added last so the spinner is drawn above the pager and the dots.
		addView(loadingBar, loadingParams);
		post(new GalleryLayoutTask(this));
	}

	private void loadImages()
	{
		if (items == null)
			return;
		for (int i = 0; i < items.size(); i++)
		{
			ImageView item = new ImageView(context);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			// The index tag lets ImageLoadCallback compare this view with the pager's current
			// page.
			item.setTag(Integer.valueOf(i));
			loader.displayImage((String) items.get(i), item, new ImageLoadCallback(this));
			item.setOnClickListener(new DismissClickListener(this));
			imageViews[i] = item;
		}
	}

	public final void selectPage(int index)
	{
		pager.setCurrentItem(index);
		indicator.setSelectedIndex(index);
	}

	public final void setDialog(Dialog dialog)
	{
		this.dialog = dialog;
	}
}
