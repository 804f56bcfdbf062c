/*
 * Keeps the page dots and the central loading spinner in step with the selected page. A page whose
 * ImageView still has no drawable is treated as still loading. The two scroll callbacks do
 * nothing.
 */
package com.fenrimex.appwall;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GalleryPageListener implements ViewPager.OnPageChangeListener
{
	/*** class fields **/
	private ImageGalleryView gallery;

	GalleryPageListener(ImageGalleryView gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void onPageSelected(int position)
	{
		// The position indexes both the dots and imageViews, since both are sized from the same
		// item list.
		gallery.indicator.setSelectedIndex(position);
		// display loading bar if our next image hasn't been loaded yet
		if ((gallery.imageViews[position].getDrawable()) == null)
			gallery.loadingBar.setVisibility(View.VISIBLE);
		else 
			gallery.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int pixels)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int position)
	{
	}
}
