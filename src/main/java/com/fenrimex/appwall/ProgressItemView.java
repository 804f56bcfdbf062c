/*
 * Builds a fixed-height list row in code: a square icon on the left, a text column to its right,
 * and an action button docked at the right edge. The text column stacks a title, a progress area
 * and a one-line subtitle, each a third of the row height. The progress area overlays a centered
 * progress text on a thin bar and a status line, both of which start hidden. All sizes derive from
 * a 64dp unit, and callers fill or show the parts through the getters.
 */
package com.fenrimex.appwall;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.theme.ColorPalette;

public final class ProgressItemView extends RelativeLayout {

  /**
   * Static and overwritten by every constructor, because the static dpToPx reads it. dpToPx
   * therefore works only after a ProgressItemView has been constructed, and it uses the metrics of
   * the latest one.
   */
  private static DisplayMetrics displayMetrics;
  private final int itemSize;
  private int padding;
  private ImageView iconView;
  private TextView titleView;
  private TextView progressText;
  private TextView subtitleView;
  private SelectButton actionView;
  private ProgressBar progressBar;
  private RelativeLayout textContainer;
  private RelativeLayout progressContainer;
  private TextView statusView;

  public ProgressItemView(Context context) {
    super(context);
    displayMetrics = context.getResources().getDisplayMetrics();

    this.itemSize = dpToPx(64);
    // itemSize is 64dp in pixels, e.g. 192 at density 3, and padding is a tenth of it, 19 px after
    // integer division.
    this.padding = this.itemSize / 10;
    this.iconView = new ImageView(context);
    this.titleView = new TextView(context);
    this.progressText = new TextView(context);
    this.subtitleView = new TextView(context);
    this.actionView = new SelectButton(context);

    this.progressBar = new ProgressBar(context, null,
        android.R.attr.progressBarStyleHorizontal);
    this.textContainer = new RelativeLayout(context);
    this.statusView = new TextView(context);
    this.progressContainer = new RelativeLayout(context);

    // keep child views from taking focus
    this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

    // lay out padding on the list item view
    this.setPadding(0, this.padding, 0, this.padding);

    // lay out the icon view
    LayoutParams iconParams = new LayoutParams(this.itemSize, this.itemSize);
    iconParams.addRule(ALIGN_PARENT_LEFT, TRUE);
    iconParams.addRule(CENTER_VERTICAL, TRUE);
    this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
    this.iconView.setId(1);
    addView(this.iconView, iconParams);

    // Each of the three text rows gets itemSize/3, so together they fill the row height: 64 px
    // each for a 192 px item.
    LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, this.itemSize / 3);
    titleParams.addRule(ALIGN_PARENT_TOP, TRUE);
    // lay out the title view
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    this.titleView.setTextColor(ColorPalette.textTitle);
    this.titleView.setId(2);
    this.textContainer.addView(this.titleView, titleParams);

    // lay out a progress bar beneath it
    LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(2));
    progressParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    // The bar and the status line start GONE, so callers must make them visible through the
    // getters.
    this.progressBar.setVisibility(View.GONE);
    this.progressBar.setId(4);
    // With a max of 100 the progress value acts as a percentage. The bar turns it into a drawable
    // level, and the left-gravity clip layer shows that share of its width, so a progress of 40
    // fills the left 40 percent.
    this.progressBar.setMax(100);
    Drawable[] layers = new Drawable[2];
    // Layer 0 is the muted track. Layer 1 is the accent colour, clipped horizontally so that it
    // fills from the left.
    layers[1] = new ClipDrawable(new ColorDrawable(ColorPalette.accent), Gravity.LEFT, ClipDrawable.HORIZONTAL);
    layers[0] = new ColorDrawable(ColorPalette.muted);
    this.progressBar.setProgressDrawable(new LayerDrawable(layers));
    progressParams.addRule(BELOW, this.statusView.getId());
    progressContainer.addView(this.progressBar, progressParams);

    // lay out a status view above the progress bar
    LayoutParams statusParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    statusParams.addRule(ABOVE, this.progressBar.getId());
    statusParams.addRule(ALIGN_PARENT_TOP, TRUE);
    this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    this.statusView.setTextColor(ColorPalette.textTitle);
    this.statusView.setVisibility(View.GONE);
    progressContainer.addView(statusView, statusParams);

    LayoutParams progressTextParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The progress text sits centered in the progress area, overlapping the status line and bar
    // when those are shown.
    progressTextParams.addRule(CENTER_IN_PARENT, TRUE);
    this.progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    this.progressText.setId(3);
    this.progressText.setTextColor(ColorPalette.muted);
    progressContainer.addView(this.progressText, progressTextParams);

    // lay out the progress container beneath the title
    LayoutParams progressContainerParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT, this.itemSize / 3);
    progressContainerParams.addRule(BELOW, this.titleView.getId());
    progressTextParams.addRule(CENTER_IN_PARENT, TRUE);
    progressContainer.setId(6);
    textContainer.addView(progressContainer, progressContainerParams);

    LayoutParams subtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.itemSize / 3);
    subtitleParams.addRule(BELOW, progressContainer.getId());
    // lay out the subtitle view
    this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    this.subtitleView.setTextColor(ColorPalette.textSubtitle);
    this.subtitleView.setId(5);
    // One line with an end ellipsis keeps long subtitles inside the third of the row reserved for
    // them.
    this.subtitleView.setMaxLines(1);
    textContainer.addView(this.subtitleView, subtitleParams);

    // lay out the text container immediately right of the icon
    int textW = displayMetrics.widthPixels - this.itemSize * 41 / 15;
    LayoutParams textParams = new LayoutParams(textW, this.itemSize);
    textParams.setMargins(padding, 0, padding, 0);
    textParams.addRule(RIGHT_OF, this.iconView.getId());
    addView(this.textContainer, textParams);

    // lay out the button docked right
    LayoutParams buttonParams = new LayoutParams(this.itemSize * 4 / 3, this.itemSize * 3 / 5);
    buttonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
    buttonParams.addRule(CENTER_VERTICAL, TRUE);
    this.actionView.setHighlighted(false);
    this.actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    this.actionView.setTextColor(ColorPalette.background);
    // The button is made unfocusable, together with the descendant focus block above, so focus
    // stays on the row itself.
    this.actionView.setFocusable(false);
    this.actionView.setFocusableInTouchMode(false);
    addView(this.actionView, buttonParams);
  }

  private static int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, (float) dp, displayMetrics);
  }

  public ImageView getIconView() {
    return this.iconView;
  }

  public TextView getProgressText() {
    return this.progressText;
  }

  public SelectButton getActionView() {
    return this.actionView;
  }

  public TextView getTitleView() {
    return this.titleView;
  }

  public TextView getSubtitleView() {
    return this.subtitleView;
  }

  public ProgressBar getProgressBar() {
    return this.progressBar;
  }

  public TextView getStatusView() {
    return this.statusView;
  }
}
