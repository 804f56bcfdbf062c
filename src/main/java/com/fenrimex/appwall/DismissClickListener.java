/*
 * Closes the gallery's dialog when a gallery image is clicked, and does nothing until setDialog
 * has supplied a dialog.
 */
package com.fenrimex.appwall;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	private ImageGalleryView gallery;

	DismissClickListener(ImageGalleryView gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void onClick(View v)
	{
		if (gallery.dialog != null)
			gallery.dialog.dismiss();
	}
}
