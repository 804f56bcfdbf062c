/*
 * Builds a vertical panel with rounded corners that stacks a loading block, a progress bar over a
 * text, above a content container. The content holds an upper section and then a lower one. The
 * upper section has a title, a pager overlaid by a hidden empty-state text, and a dot indicator
 * row. The lower section has a title row, with a label on the left and a text on the right,
 * followed by a second pager. Everything is created and arranged once in the constructor. After
 * construction both the loading block and the content are visible, and the getters expose the
 * views for callers to fill or show.
 */
package com.fenrimex.menuviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.download.AdHelper;
import com.fenrimex.theme.ColorPalette;

public final class GameListView extends LinearLayout
{
  /**
   * Vertical container for both sections; it sits below the loading block.
   */
  private LinearLayout contentContainer;
  private Context context;
  private TextView emptyText;
  private RelativeLayout gameEmptyLayout;
  private ViewPager gameViewPager;
  private TextView guessLabel;
  private RelativeLayout guessLayout;
  private ViewPager guessPager;
  /**
   * Vertical block of a progress bar and a text, added first so it sits at the top of the panel.
   */
  private LinearLayout loadingContainer;
  private TextView loadingText;
  /**
   * The indicator draws nothing until setDotCount is given 2 or more.
   */
  private DotIndicatorView dotIndicator;
  private LinearLayout dotsContainer;
  private LinearLayout gameSection;
  private TextView gameTitle;
  private TextView nextBatchView;
  /**
   * Progress bar at the top of the loading block, above loadingText.
   */
  private ProgressBar progressBar;
  private DisplayMetrics metrics;

  /**
   * Every child is created first and then added in display order. The order of adds inside each
   * vertical container decides what appears above what.
   */
  public GameListView(Context context, DisplayMetrics metrics)
  {
    super(context);
    this.context = context;
    this.metrics = metrics;
    this.loadingContainer = new LinearLayout(this.context);
    this.progressBar = new ProgressBar(this.context);
    this.loadingText = new TextView(this.context);
    this.gameSection = new LinearLayout(this.context);
    this.gameTitle = new TextView(this.context);
    this.gameViewPager = new ViewPager(this.context);
    this.gameEmptyLayout = new RelativeLayout(this.context);
    this.emptyText = new TextView(this.context);
    this.dotsContainer = new LinearLayout(this.context);
    this.dotIndicator = new DotIndicatorView(this.context);
    this.guessLayout = new RelativeLayout(this.context);
    this.guessLabel = new TextView(this.context);
    this.nextBatchView = new TextView(this.context);
    this.contentContainer = new LinearLayout(this.context);
    this.guessPager = new ViewPager(this.context);
    // Centers the wrap-content children.
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // This layout gravity centers the block across the width of the vertical panel.
    loadingParams.gravity = Gravity.CENTER;
    this.loadingContainer.setLayoutParams(loadingParams);
    this.loadingContainer.setOrientation(VERTICAL);
    addView(this.loadingContainer);
    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.progressBar.setLayoutParams(progressParams);
    this.loadingContainer.addView(this.progressBar);
    LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.loadingText.setLayoutParams(loadingTextParams);
    this.loadingText.setText("\u8bf7\u7a0d\u7b49...");
    this.loadingContainer.addView(this.loadingText);
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.contentContainer.setLayoutParams(contentParams);
    this.contentContainer.setOrientation(VERTICAL);
    addView(this.contentContainer);
    this.gameSection.setOrientation(VERTICAL);
    // The section fills the content container's width, while the container itself wraps its
    // content.
    LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.gameSection.setLayoutParams(sectionParams);
    this.contentContainer.addView(this.gameSection);
    this.gameTitle.setText("\u6211\u7684\u6e38\u620f");
    this.gameTitle.setTextColor(ColorPalette.primaryColor);
    // Both section titles and the next-batch text use 17 sp in the primary color.
    this.gameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
    this.gameTitle.setGravity(Gravity.LEFT);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.gameTitle.setLayoutParams(titleParams);
    this.gameSection.addView(this.gameTitle);
    // The pager and the empty text share this RelativeLayout, and both are centered, so they
    // overlap. The empty text starts GONE.
    LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.gameEmptyLayout.setLayoutParams(emptyLayoutParams);
    this.gameSection.addView(this.gameEmptyLayout);
    RelativeLayout.LayoutParams emptyTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    emptyTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.emptyText.setVisibility(View.GONE);
    this.emptyText.setLayoutParams(emptyTextParams);
    this.emptyText.setText("\u6682\u65f6\u6ca1\u6709\u53d1\u73b0\u624b\u673a\u91cc\u9762\u6709\u6e38\u620f\uff01");
    this.emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
    this.gameEmptyLayout.addView(this.emptyText);
    RelativeLayout.LayoutParams gamePagerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    gamePagerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.gameViewPager.setLayoutParams(gamePagerParams);
    // The pager is added after the empty text, so when both show the pager is drawn over it.
    this.gameEmptyLayout.addView(this.gameViewPager);
    LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.dotsContainer.setLayoutParams(dotsParams);
    this.dotsContainer.addView(this.dotIndicator);
    LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.dotIndicator.setLayoutParams(indicatorParams);
    // Added after the pager's layout, so the dot row appears under it in the vertical section.
    this.gameSection.addView(this.dotsContainer);
    // This is the title row of the lower section. The label is pinned to the left and the
    // next-batch text to the right.
    RelativeLayout.LayoutParams guessLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.guessLayout.setLayoutParams(guessLayoutParams);
    // The title row goes into the content container after the upper section, so it sits below the
    // dot row.
    this.contentContainer.addView(this.guessLayout);
    this.guessLabel.setText("\u731c\u4f60\u559c\u6b22");
    this.guessLabel.setTextColor(ColorPalette.primaryColor);
    this.guessLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
    RelativeLayout.LayoutParams guessLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    guessLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    this.guessLayout.addView(this.guessLabel, guessLabelParams);
    this.nextBatchView.setText("\u4e0b\u4e00\u6279");
    this.nextBatchView.setTextColor(ColorPalette.primaryColor);
    this.nextBatchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
    RelativeLayout.LayoutParams nextBatchParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    nextBatchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    this.guessLayout.addView(this.nextBatchView, nextBatchParams);
    RelativeLayout.LayoutParams guessPagerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.guessPager.setLayoutParams(guessPagerParams);
    // The second pager comes last in the content container, below the title row.
    this.contentContainer.addView(this.guessPager);
    int sdk = Build.VERSION.SDK_INT;
    GradientDrawable background = new GradientDrawable();
    background.setColor(ColorPalette.panelColor);
    // The panel's corners are rounded by 15 dp.
    background.setCornerRadius(AdHelper.dpToPx(15, this.metrics));
    // Below API 16 the background goes through setBackgroundDrawable.
    if (sdk < 16)
    {
      setBackgroundDrawable(background);
      return;
    }
    // From API 16 on, the rounded background is applied only when the panel has none yet, so a
    // background that is already present is kept.
    if (getBackground() == null)
    {
      setBackground(background);
      return;
    }
  }

  public final TextView getEmptyText()
  {
    return this.emptyText;
  }

  public final ViewPager getGameViewPager()
  {
    return this.gameViewPager;
  }

  public final ViewPager getGuessPager()
  {
    return this.guessPager;
  }

  public final DotIndicatorView getDotIndicator()
  {
    return this.dotIndicator;
  }

  public final LinearLayout getDotsContainer()
  {
    return this.dotsContainer;
  }

  public final LinearLayout getContentContainer()
  {
    return this.contentContainer;
  }

  public final TextView getGameTitle()
  {
    return this.gameTitle;
  }

  public final LinearLayout getLoadingContainer()
  {
    return this.loadingContainer;
  }

  public final RelativeLayout getGuessLayout()
  {
    return this.guessLayout;
  }

  public final TextView getNextBatchView()
  {
    return this.nextBatchView;
  }
}
