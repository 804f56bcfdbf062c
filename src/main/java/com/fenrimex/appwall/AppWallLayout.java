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

/**
 * Full-screen app wall built in code: a 50dp top bar with back button and title, and below it a
 * content area stacking the list, a loading panel and a hidden error panel. Callers switch panels
 * through the getters.
 */
public final class AppWallLayout extends RelativeLayout
{
	/*** class fields **/
	private DisplayMetrics dm;
	private ImageButton back;
	private ListView contentGrid;
	private RelativeLayout errorLayout;
	private Button retryButton;
	private RelativeLayout loadingLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout topBar;
	private Context context;
	private TextView message1;
	private TextView message2;
	private TextView failureMessage;
	private ProgressBar bar1;

	/*** constructor ***/
	public AppWallLayout(Context context)
	{
		super(context);
		this.dm = context.getResources().getDisplayMetrics();
		this.context = context;
		topBar = new RelativeLayout(context);
		back = new ImageButton(this.context);
		message1 = new TextView(context);
		contentLayout = new RelativeLayout(context);
		contentGrid = new ListView(context);
		bar1 = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		message2 = new TextView(context);
		loadingLayout = new RelativeLayout(context);
		failureMessage = new TextView(context);
		retryButton = new Button(context);
		errorLayout = new RelativeLayout(context);
		setBackgroundColor(ColorPalette.background);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(toPx(50), toPx(50));
		layoutParams2.addRule(ALIGN_PARENT_LEFT, TRUE);
		back.setImageDrawable(this.context.getResources().getDrawable(AdHelper.getResourceId(this.context, "drawable", "ningmob_ic_bt_exit_appwall")));
		back.setScaleType(ImageView.ScaleType.CENTER_CROP);
		back.setBackgroundColor(ColorPalette.background);
		GradientDrawable shape0 = new GradientDrawable();
		shape0.setColor(ColorPalette.pressedHighlight);  // 颜色
		shape0.setState(new int[] { android.R.attr.state_pressed });
		GradientDrawable shape1 = new GradientDrawable();
		shape1.setColor(Color.TRANSPARENT);  // 颜色
		shape1.setState(new int[] { android.R.attr.state_enabled });
		// A StateListDrawable uses the first entry whose states match, so pressed must be added
		// before enabled; swapped, an enabled button always matches first and the press highlight
		// never shows.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, shape0);
		background.addState(new int[] { android.R.attr.state_enabled }, shape1);
		// Newer SDKs use setBackground; older ones fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > 16)
			back.setBackground(background);
		else
			back.setBackgroundDrawable(background);
		layoutParams2.addRule(CENTER_VERTICAL, TRUE);
		topBar.addView(back, layoutParams2);
		RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centered.addRule(CENTER_IN_PARENT, TRUE);
		message1.setText("精品推荐");
		message1.setTextColor(ColorPalette.background);
		message1.setGravity(Gravity.BOTTOM);
		message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		topBar.addView(message1, centered);
		topBar.setBackgroundColor(ColorPalette.titleBar);  // 头部背景
		// contentLayout is placed BELOW this id, so sibling ids in this layout (1 and 5) must stay
		// distinct.
		topBar.setId(1);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, toPx(50));
		layoutParams1.addRule(ALIGN_PARENT_TOP, TRUE);
		this.addView(topBar, layoutParams1);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentGrid.setDivider(new ColorDrawable(ColorPalette.divider));
		contentGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		contentGrid.setPadding(toPx(7), 0, toPx(7), 0);
		contentGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		contentGrid.setDividerHeight(toPx(1));
		contentLayout.addView(contentGrid, layoutParams);
		// Id is the anchor for message2's BELOW rule.
		bar1.setId(2);
		RelativeLayout.LayoutParams progParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progParams.addRule(CENTER_HORIZONTAL);
		loadingLayout.addView(bar1, progParams);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(BELOW, bar1.getId());
		message2.setText("加载中，请稍等...");
		message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		loadingLayout.addView(message2, textParams);
		RelativeLayout.LayoutParams centered1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centered1.addRule(CENTER_IN_PARENT, TRUE);
		// Added after the list, so it draws on top of it while visible.
		contentLayout.addView(loadingLayout, centered1);
		RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Id is the anchor for retryButton's BELOW rule.
		failureMessage.setId(6);
		textParams2.addRule(CENTER_HORIZONTAL);
		failureMessage.setText("当前网络不可用，请在确保网络通畅后重试！");
		failureMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		errorLayout.addView(failureMessage, textParams2);
		RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		retryButton.setText("重试");
		retryParams.addRule(CENTER_HORIZONTAL);
		retryParams.addRule(BELOW, failureMessage.getId());
		errorLayout.addView(retryButton, retryParams);
		RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorParams.addRule(CENTER_IN_PARENT, TRUE);
		// Starts hidden; the caller shows it through getErrorLayout().
		errorLayout.setVisibility(View.GONE);
		contentLayout.addView(errorLayout, errorParams);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setId(5);
		contentParams.addRule(BELOW, topBar.getId());
		addView(contentLayout, contentParams);
	}

	// returns pixel dimension from density-independent dimension
	private int toPx(int dpx)
	{
		// Result is truncated: toPx(7) at density 1.5 is 10.5, returned as 10; toPx(50) at density
		// 2 is 100.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpx, dm);
	}

	/**
	 * This class sets no listeners; the caller wires the back click, list adapter, retry click and
	 * panel visibility through these getters.
	 */
	public final ImageButton getBackButton()
	{
		return back;
	}

	public final ListView getListView()
	{
		return contentGrid;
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
