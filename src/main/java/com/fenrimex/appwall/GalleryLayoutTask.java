/*
 * Queued through post by the gallery constructor, this task sets the gallery to 90% of the screen
 * width and full height. For example, a 1080 px wide screen gives 972 px.
 */
package com.fenrimex.appwall;

import android.widget.FrameLayout;

final class GalleryLayoutTask implements Runnable
{
	/*** class fields **/
	private ImageGalleryView gallery;

	GalleryLayoutTask(ImageGalleryView gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		// gallery takes 90% of the screen width
		gallery.setLayoutParams(new FrameLayout.LayoutParams((int) (0.9 * gallery.metrics.widthPixels), FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
