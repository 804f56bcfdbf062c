/*
 * Feeds the gallery's prebuilt image views to its ViewPager. The page count is the length of the
 * imageViews array, and each page object is the ImageView itself, added to the pager when the page
 * is instantiated and removed when it is destroyed.
 */
package com.fenrimex.appwall;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

// image gallery ViewPager adapter
final class GalleryAdapter extends PagerAdapter
{
	/*** class fields **/
	private ImageGalleryView gallery;

	public GalleryAdapter(ImageGalleryView gallery)
	{
		super();
		this.gallery = gallery;
	}

	@Override
	public final int getCount()
	{
		return gallery.imageViews.length;
	}

	@Override
	public final Object instantiateItem(ViewGroup pager, int index)
	{
		((ViewPager) pager).addView(gallery.imageViews[index]);
		return gallery.imageViews[index];
	}

	@Override
	public final void destroyItem(ViewGroup pager, int index, Object object)
	{
		((ViewPager) pager).removeView(gallery.imageViews[index]);
	}

	/**
	 * Identity comparison is enough because instantiateItem returns the page view itself as its
	 * key.
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
