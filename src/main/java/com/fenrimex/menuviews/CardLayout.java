/*
 * Builds a rounded card sized to the screen, with an icon, a title, a subtitle of up to three
 * lines and a centered action button. The constructor creates the child views and the card
 * background, then posts a CardLayoutTask. When that task runs, layoutViews sizes the card from
 * the screen width, adds an inner RelativeLayout and places the children in it with relative
 * rules. The getters return the child views from construction on, but those views are attached to
 * the card only after layoutViews has run.
 */
package com.fenrimex.menuviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsazo.nymfz.sgnb.R;
import com.fenrimex.download.AdHelper;
import com.fenrimex.theme.ColorPalette;

public final class CardLayout extends RelativeLayout
{
  private Button actionButton;

  /**
   * Kept so that layoutViews can create the inner content layout.
   */
  private Context context;
  /**
   * Screen metrics from which every size in the card is derived, both through dpToPx and through
   * the screen width.
   */
  private DisplayMetrics metrics;

  private ImageView icon;
  private TextView subtitle;
  private TextView title;

  public CardLayout(Context context, DisplayMetrics metrics)
  {
    super(context);
    this.context = context;
    this.metrics = metrics;
    this.title = new TextView(this.context);
    this.icon = new ImageView(this.context);
    this.subtitle = new TextView(this.context);
    this.actionButton = new Button(this.context);
    GradientDrawable background = new GradientDrawable();
    // The card's corners are rounded by 6 dp and filled with the primary color.
    background.setCornerRadius(AdHelper.dpToPx(6, this.metrics));
    background.setColor(ColorPalette.primaryColor);
    // Above API 16 the background goes through setBackground; on 16 and below the older
    // setBackgroundDrawable is used.
    if (Build.VERSION.SDK_INT > 16)
      setBackground(background);
    else
      setBackgroundDrawable(background);
    // The children are sized from this view's layout params, so lay them out once it is attached
    post(new CardLayoutTask(this));
  }

  /**
   * The result is truncated: 78 dp at density 1.5 gives 117 px.
   */
  private int dpToPx(int dp)
  {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.metrics);
  }

  public final Button getActionButton()
  {
    return this.actionButton;
  }

  public final ImageView getIcon()
  {
    return this.icon;
  }

  public final TextView getSubtitle()
  {
    return this.subtitle;
  }

  public final TextView getTitle()
  {
    return this.title;
  }

  public final void layoutViews()
  {
    // The card must already have layout params when this runs, which means it was added to a
    // parent before the posted task fires; without them getLayoutParams returns null.
    ViewGroup.LayoutParams cardParams = getLayoutParams();
    // The card takes 95 percent of the screen width and two thirds of that as its height. A 1080
    // px screen gives 1026 px wide and 2 * 1026 / 3 = 684 px high, with integer truncation.
    cardParams.width = (int)(0.95D * this.metrics.widthPixels);
    cardParams.height = (2 * cardParams.width / 3);
    RelativeLayout content = new RelativeLayout(this.context);
    // The inner layout gets the same computed size as the card and holds every child.
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(cardParams.width, cardParams.height);
    addView(content, contentParams);
    // A resource value is reused as a unique view id
    this.icon.setId(R.drawable.abc_btn_radio_material);
    this.icon.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dpToPx(78), dpToPx(78));
    iconParams.setMargins(dpToPx(10), dpToPx(20), 0, 0);
    content.addView(this.icon, iconParams);
    // The subtitle's BELOW rule points at this id, so the icon and the title need distinct ids for
    // RIGHT_OF and BELOW to resolve.
    this.title.setId(2);
    this.title.setTextColor(ColorPalette.textColor);
    this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    // The title is a fixed 180 dp wide, aligned to the parent's right, the parent's top and the
    // icon's right side.
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(dpToPx(180), LayoutParams.WRAP_CONTENT);
    titleParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
    titleParams.addRule(ALIGN_PARENT_TOP, TRUE);
    titleParams.addRule(RIGHT_OF, this.icon.getId());
    titleParams.setMargins(dpToPx(10), dpToPx(20), 0, 0);
    content.addView(this.title, titleParams);
    this.subtitle.setTextColor(ColorPalette.textColor);
    this.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    this.subtitle.setEllipsize(TextUtils.TruncateAt.END);
    // A long subtitle is cut at three lines and ends in an ellipsis.
    this.subtitle.setMaxLines(3);
    RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    subtitleParams.addRule(RIGHT_OF, this.icon.getId());
    subtitleParams.addRule(BELOW, this.title.getId());
    subtitleParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
    // The 10 dp left margin keeps the subtitle clear of the icon, matching the title's left
    // margin.
    subtitleParams.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), 0);
    content.addView(this.subtitle, subtitleParams);
    GradientDrawable pressedDrawable = new GradientDrawable();
    pressedDrawable.setColor(ColorPalette.pressedColor);
    int[] pressedState = new int[1];
    pressedState[0] = android.R.attr.state_pressed;
    pressedDrawable.setState(pressedState);
    pressedDrawable.setCornerRadius(AdHelper.dpToPx(2, this.metrics));
    GradientDrawable enabledDrawable = new GradientDrawable();
    enabledDrawable.setColor(ColorPalette.enabledColor);
    int[] enabledState = new int[1];
    enabledState[0] = android.R.attr.state_enabled;
    enabledDrawable.setState(enabledState);
    enabledDrawable.setCornerRadius(AdHelper.dpToPx(2, this.metrics));
    // A StateListDrawable uses the first state set that matches, so the pressed entry is added
    // before the enabled one. A pressed button is also enabled, so with the order reversed the
    // pressed color would never show.
    StateListDrawable buttonBackground = new StateListDrawable();
    int[] listPressedState = new int[1];
    listPressedState[0] = android.R.attr.state_pressed;
    buttonBackground.addState(listPressedState, pressedDrawable);
    int[] listEnabledState = new int[1];
    listEnabledState[0] = android.R.attr.state_enabled;
    buttonBackground.addState(listEnabledState, enabledDrawable);
    this.actionButton.setGravity(Gravity.CENTER);
    this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
    // Padding is vertical only, 8 dp above and below the text.
    this.actionButton.setPadding(0, dpToPx(8), 0, dpToPx(8));
    this.actionButton.setTextColor(ColorPalette.primaryColor);
    if (Build.VERSION.SDK_INT > 16)
      this.actionButton.setBackground(buttonBackground);
    else
      this.actionButton.setBackgroundDrawable(buttonBackground);
    // The button's width is 4/5 of the screen, not of the card: 864 px on a 1080 px screen. It is
    // centered horizontally on the bottom edge, 20 dp above it.
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(4 * this.metrics.widthPixels / 5, LayoutParams.WRAP_CONTENT);
    buttonParams.setMargins(0, 0, 0, dpToPx(20));
    buttonParams.addRule(CENTER_HORIZONTAL, TRUE);
    buttonParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    content.addView(this.actionButton, buttonParams);
  }
}
