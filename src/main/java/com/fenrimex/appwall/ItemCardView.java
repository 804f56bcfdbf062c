/*
 * Builds a rounded content card: a cover image with a title and detail text beside it, an optional
 * sideways-scrolling row of tappable image thumbnails, a subtitle, and a footer button along the
 * bottom. The constructor only creates the child views and the background, then posts
 * PopulateRunnable. As a result, populate runs on a later pass of the UI thread, after the caller
 * has added the card to a parent and passed image URLs through setImageUrls. Text and images are
 * filled in through the getters. populate then sizes the card from the screen width and places
 * each child with RelativeLayout rules keyed on view ids.
 */
package com.fenrimex.appwall;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsazo.nymfz.sgnb.R;
import com.fenrimex.download.AdHelper;
import com.fenrimex.download.ImageLoaders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrimex.theme.ColorPalette;
import com.fenrimex.layout.LayoutSizes;

import java.util.ArrayList;

public final class ItemCardView extends RelativeLayout {

  /**
   * Package-visible so ImageClickListener can build its gallery dialog from the same context.
   */
  Context context;
  private DisplayMetrics displayMetrics;
  private int spacing;
  private TextView titleView;
  private ImageView coverImage;
  private TextView subtitleView;
  private SelectButton footerView;
  private TextView detailView;
  private boolean hasImages;
  private HorizontalScrollView thumbnailScroll;
  private LinearLayout thumbnailRow;
  /**
   * Raw list whose elements populate casts to String. A null or empty list means the card is laid
   * out without a thumbnail row.
   */
  private ArrayList imageUrls;

  public ItemCardView(Context context) {
    super(context);
    this.context = context;
    this.displayMetrics = context.getResources().getDisplayMetrics();
    // Base unit for thumbnail sizes: each thumbnail is three units wide and four tall, with a
    // tenth of a unit between neighbours.
    this.spacing = LayoutSizes.getInstance(displayMetrics).getBlockSize();

    this.titleView = new TextView(this.context);
    this.coverImage = new ImageView(this.context);
    this.subtitleView = new TextView(this.context);
    this.footerView = new SelectButton(this.context);
    this.detailView = new TextView(this.context);
    this.thumbnailScroll = new HorizontalScrollView(context);
    this.thumbnailRow = new LinearLayout(context);

    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(AdHelper.dpToPx(6, displayMetrics));
    drawable.setColor(ColorPalette.background);
    // setBackground exists from API 16, but this branch takes it only from API 17 upward and uses
    // setBackgroundDrawable otherwise.
    if (Build.VERSION.SDK_INT > 16) {
      setBackground(drawable);
    } else {
      setBackgroundDrawable(drawable);
    }

    int padding = dpToPx(13);
    setPadding(padding, padding, padding, padding);

    // build the layout later on the UI thread, once the card has layout params
    // and its image URLs
    post(new PopulateRunnable(this));
  }

  /**
   * Converts dp to pixels with this screen's density and truncates, e.g. 13dp at density 2.625
   * gives 34.125 and so 34 px.
   */
  private int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, (float) dp, displayMetrics);
  }

  public ImageView getCoverImage() {
    return this.coverImage;
  }

  public void setImageUrls(ArrayList _imageUrls) {
    this.imageUrls = _imageUrls;
  }

  public TextView getTitleView() {
    return this.titleView;
  }

  public TextView getSubtitleView() {
    return this.subtitleView;
  }

  public SelectButton getFooterView() {
    return this.footerView;
  }

  public TextView getDetailView() {
    return this.detailView;
  }

  public final void populate() {
    // determine size of the card based on whether there are images
    int cardHeight;
    // getLayoutParams is used without a null check, so the card must already have layout params
    // when populate runs, as it does once added to a parent.
    ViewGroup.LayoutParams params = this.getLayoutParams();
    params.width = (int) (0.95 * displayMetrics.widthPixels);
    if (this.imageUrls == null || this.imageUrls.size() == 0) {
      this.hasImages = false;
      // Without images the card is two thirds as tall as it is wide: on a 1080 px wide screen the
      // width is 1026 and the height (1026*2)/3 = 684.
      cardHeight = (params.width << 1) / 3;
      params.height = cardHeight;
    } else {
      // With images the height is 1.2 screen widths, 1296 px on a 1080 px screen, which leaves
      // room for the thumbnail row.
      cardHeight = (int) (1.2 * displayMetrics.widthPixels);
      params.height = cardHeight;
      this.hasImages = true;

      ArrayList urls = this.imageUrls;
      ImageLoader imageLoader = ImageLoaders.getImageLoader(this.context);

      for (int i = 0; i < urls.size(); i++) {
        String imageUrl = (String) urls.get(i);

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(ColorPalette.muted);
        // The loading placeholder is shown centered and unscaled; ScaleOnLoadListener switches the
        // view to FIT_XY once the real image arrives.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(context.getResources().getDrawable(
            AdHelper.getResourceId(context, "drawable", "ningmob_ic_loading2")));
        imageLoader.displayImage(imageUrl, imageView, new ScaleOnLoadListener(this, imageView));

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
            this.spacing * 3, this.spacing * 4);
        // add a space on the left for each image except the first one
        if (i != 0) {
          imageParams.setMargins(this.spacing / 10, 0, 0, 0);
        }

        // Each thumbnail passes the full list and its own index, so a tap opens the gallery on
        // that image with the others reachable.
        imageView.setOnClickListener(new ImageClickListener(this, urls, i));
        thumbnailRow.addView(imageView, imageParams);
      }
    }

    RelativeLayout innerContainer = new RelativeLayout(context);
    // All content goes into an inner container sized exactly to the computed card, so the footer's
    // bottom rule anchors to that height.
    this.addView(innerContainer, new LayoutParams(params.width, params.height));

    // ImageView coverImage
    this.coverImage.setId(R.drawable.abc_btn_radio_material);
    coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams coverImageParams = new LayoutParams(dpToPx(78), dpToPx(78));
    innerContainer.addView(this.coverImage, coverImageParams);

    // TextView titleView
    this.titleView.setId(2);
    titleView.setTextColor(ColorPalette.textPrimary);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
    LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // RIGHT_OF and BELOW rules look up siblings by id, so each id is set before any rule that
    // refers to it.
    titleParams.addRule(RIGHT_OF, coverImage.getId());
    titleParams.setMargins(dpToPx(10), 0, 0, 0);

    innerContainer.addView(this.titleView, titleParams);

    // TextView detailView
    detailView.setId(4);
    detailView.setTextColor(ColorPalette.muted);
    detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    LayoutParams detailParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    detailParams.addRule(BELOW, titleView.getId());
    detailParams.addRule(RIGHT_OF, coverImage.getId());
    detailParams.setMargins(dpToPx(10), dpToPx(15), 0, 0);
    innerContainer.addView(this.detailView, detailParams);

    if (this.hasImages) {
      // set up the row parameters separately
      LayoutParams thumbnailRowParams = new LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      thumbnailRow.setOrientation(LinearLayout.HORIZONTAL);
      // The row holds the thumbnails built above and scrolls sideways inside the scroll view,
      // which is placed below the cover image.
      thumbnailScroll.addView(thumbnailRow, thumbnailRowParams);
      LayoutParams scrollParams = new LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      scrollParams.setMargins(0, dpToPx(15), 0, 0);
      scrollParams.addRule(BELOW, coverImage.getId());
      thumbnailScroll.setId(6);
      thumbnailScroll.setHorizontalScrollBarEnabled(false);
      innerContainer.addView(thumbnailScroll, scrollParams);
    }

    // TextView subtitleView
    subtitleView.setTextColor(ColorPalette.textPrimary);
    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    subtitleView.setId(5);
    subtitleView.setMaxLines(3);
    LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // The subtitle sits under the thumbnails when they exist, otherwise directly under the cover
    // image.
    if (this.hasImages) {
      subtitleParams.addRule(BELOW, thumbnailScroll.getId());
    } else {
      subtitleParams.addRule(BELOW, coverImage.getId());
    }
    subtitleParams.setMargins(0, dpToPx(10), 0, 0);
    innerContainer.addView(this.subtitleView, subtitleParams);

    // SelectButton footerView
    footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    footerView.setTextColor(ColorPalette.background);
    LayoutParams footerParams = new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    footerParams.addRule(CENTER_HORIZONTAL, TRUE);
    // The footer spans the container's width and is pinned to its bottom, independent of how much
    // text sits above.
    footerParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    innerContainer.addView(this.footerView, footerParams);
  }


}
