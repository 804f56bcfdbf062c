/*
 * Builds, entirely in code, a full-screen wall layout: a 50 dp top bar with a back button on the
 * left and a centred title, and below it a content area that stacks a list, a loading panel and an
 * error panel in the same space. Only the error panel starts hidden, so at first the loading panel
 * is drawn over the list. The class only creates and styles views. Its getters hand the internal
 * views to the owner, which switches panel visibility, fills the list and attaches listeners to
 * the back and retry buttons.
 */
package com.fenrimex.appwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.download.AdHelper;
import com.fenrimex.theme.ColorPalette;

public final class AppWallLayout extends RelativeLayout
{
	/*** class fields **/
	private DisplayMetrics dm;
	private ImageButton back;
	private ListView wallList;
	private RelativeLayout errorLayout;
	private Button retryButton;
	private RelativeLayout loadingLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout topBar;
	private Context context;
	private TextView titleText;
	private TextView loadingText;
	private TextView failureMessage;
	private ProgressBar progressBar;

	/*** constructor ***/
	public AppWallLayout(Context context)
	{
		super(context);
		// Assigned before anything else is built because every dp size below goes through toPx,
		// which reads dm.
		this.dm = context.getResources().getDisplayMetrics();
		this.context = context;
		topBar = new RelativeLayout(context);
		back = new ImageButton(this.context);
		titleText = new TextView(context);
		contentLayout = new RelativeLayout(context);
		wallList = new ListView(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		loadingText = new TextView(context);
		loadingLayout = new RelativeLayout(context);
		failureMessage = new TextView(context);
		retryButton = new Button(context);
		errorLayout = new RelativeLayout(context);
		setBackgroundColor(ColorPalette.background);
		// 50 dp square, matching the 50 dp height the top bar gets further down.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(toPx(50), toPx(50));
		backParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		back.setImageDrawable(this.context.getResources().getDrawable(AdHelper.getResourceId(this.context, "drawable", "ningmob_ic_bt_exit_appwall")));
		back.setScaleType(ImageView.ScaleType.CENTER_CROP);
		back.setBackgroundColor(ColorPalette.background);
		GradientDrawable pressedShape = new GradientDrawable();
		pressedShape.setColor(ColorPalette.pressedHighlight);  // 颜色
		pressedShape.setState(new int[] { android.R.attr.state_pressed });
		GradientDrawable enabledShape = new GradientDrawable();
		enabledShape.setColor(Color.TRANSPARENT);  // 颜色
		enabledShape.setState(new int[] { android.R.attr.state_enabled });
		StateListDrawable background = new StateListDrawable();
		// Pressed is added before enabled because StateListDrawable picks the first matching state
		// set, and a pressed button is also enabled. In the other order the pressed highlight
		// would never show.
		background.addState(new int[] { android.R.attr.state_pressed }, pressedShape);
		background.addState(new int[] { android.R.attr.state_enabled }, enabledShape);
		// Levels 17 and up use setBackground. Level 16 and below use setBackgroundDrawable, which
		// is the only choice below 16 because setBackground first appears in API 16.
		if (Build.VERSION.SDK_INT > 16)
			back.setBackground(background);
		else
			back.setBackgroundDrawable(background);
		backParams.addRule(CENTER_VERTICAL, TRUE);
		topBar.addView(back, backParams);
		RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centered.addRule(CENTER_IN_PARENT, TRUE);
		titleText.setText("精品推荐");
		titleText.setTextColor(ColorPalette.background);
		titleText.setGravity(Gravity.BOTTOM);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		topBar.addView(titleText, centered);
		topBar.setBackgroundColor(ColorPalette.titleBar);  // 头部背景
		// Id 1 is what contentParams' BELOW rule refers to. RelativeLayout resolves rule anchors
		// among its own direct children, so the id only needs to be unique among this layout's
		// children.
		topBar.setId(1);
		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, toPx(50));
		topBarParams.addRule(ALIGN_PARENT_TOP, TRUE);
		this.addView(topBar, topBarParams);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wallList.setDivider(new ColorDrawable(ColorPalette.divider));
		wallList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The 7 dp side padding insets the rows from both edges. With outside-overlay scrollbars,
		// the scrollbar is drawn inside that padding rather than over the rows.
		wallList.setPadding(toPx(7), 0, toPx(7), 0);
		wallList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Must come after setDivider, which resets the divider height to the drawable's intrinsic
		// height; a ColorDrawable reports none, so without this call the divider would get no
		// positive height.
		wallList.setDividerHeight(toPx(1));
		contentLayout.addView(wallList, listParams);
		// Id is the anchor for loadingText's BELOW rule.
		progressBar.setId(2);
		RelativeLayout.LayoutParams progParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progParams.addRule(CENTER_HORIZONTAL);
		loadingLayout.addView(progressBar, progParams);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text is only placed below the spinner, not centred. The wrap-content panel widens to
		// fit the wider of the two children, and the spinner centres within that width.
		textParams.addRule(BELOW, progressBar.getId());
		loadingText.setText("加载中，请稍等...");
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		loadingLayout.addView(loadingText, textParams);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The loading and error panels both centre in contentLayout, so they occupy the same spot
		// and their visibility decides which one shows.
		loadingParams.addRule(CENTER_IN_PARENT, TRUE);
		contentLayout.addView(loadingLayout, loadingParams);
		RelativeLayout.LayoutParams failureParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Id 6 anchors retryButton's BELOW rule inside errorLayout.
		failureMessage.setId(6);
		failureParams.addRule(CENTER_HORIZONTAL);
		failureMessage.setText("当前网络不可用，请在确保网络通畅后重试！");
		failureMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		errorLayout.addView(failureMessage, failureParams);
		RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		retryButton.setText("重试");
		retryParams.addRule(CENTER_HORIZONTAL);
		retryParams.addRule(BELOW, failureMessage.getId());
		errorLayout.addView(retryButton, retryParams);
		RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorParams.addRule(CENTER_IN_PARENT, TRUE);
		// Hidden at start so that only the loading panel shows; the panel is exposed through
		// getErrorLayout for switching later.
		errorLayout.setVisibility(View.GONE);
		contentLayout.addView(errorLayout, errorParams);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setId(5);
		// Anchoring to the top bar's id 1 starts the content 50 dp down instead of underneath the
		// bar.
		contentParams.addRule(BELOW, topBar.getId());
		addView(contentLayout, contentParams);
	}

	// returns pixel dimension from density-independent dimension
	private int toPx(int dpx)
	{
		// applyDimension scales dp by the screen density, and the cast truncates. At density 1.5,
		// 50 dp gives 75 px, and 7 dp gives 10.5, so 10 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpx, dm);
	}

	/**
	 * Returns the live internal view, not a copy, as do all five getters, so handlers and
	 * visibility changes applied by the owner act directly on this layout.
	 */
	public final ImageButton getBackButton()
	{
		return back;
	}

	public final ListView getListView()
	{
		return wallList;
	}

	public final RelativeLayout getLoadingLayout()
	{
		return loadingLayout;
	}

	public final RelativeLayout getErrorLayout()
	{
		return errorLayout;
	}

	public final Button getRetryButton()
	{
		return retryButton;
	}
}
