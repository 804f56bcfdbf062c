package com.fenrimex.appwall;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/**
 * A listener which responds to a 'click' on an image in the thumbnail row
 * in an ItemCardView by opening a gallery dialog at that image.
 */
final class ImageClickListener implements View.OnClickListener {
  private ItemCardView cardView;
  private final ArrayList imageUrls;
  /**
   * Index into imageUrls of the clicked thumbnail.
   */
  private final int position;

  ImageClickListener(ItemCardView cardView,
      ArrayList imageUrls, int position) {
	this.cardView = cardView;
    this.imageUrls = imageUrls;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
	Dialog gallery = new Dialog(this.cardView.context);
    gallery.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background leaves only the gallery view's content visible.
    gallery.getWindow().setBackgroundDrawable(
        new ColorDrawable(Color.TRANSPARENT));

    // programmatically lay out a gallery view on the gallery dialog
    ImageGalleryView galleryView = new ImageGalleryView(cardView.context, this.imageUrls);
    // Opens at the clicked image, and the gallery view is handed the dialog that hosts it.
    galleryView.selectPage(this.position);
    galleryView.setDialog(gallery);
    gallery.setContentView(galleryView);

    gallery.show();
  }
}
