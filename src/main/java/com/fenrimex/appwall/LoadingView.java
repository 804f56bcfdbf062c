/*
 * Builds a loading row sized for a list: a small spinner with a single line of text to its right,
 * grouped in an inner layout that is centred in this view. AbsListView layout params and a height
 * taken from the shared LayoutSizes item height let it sit in a list among normal rows.
 */
package com.fenrimex.appwall;

import android.content.Context;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.layout.LayoutSizes;

public final class LoadingView extends RelativeLayout
{
	/*** class fields **/
	private Context context;
	private ProgressBar spinner;
	private TextView messageText;
	private LayoutSizes sizes;
	private int itemHeight;

	public LoadingView(Context context)
	{
		super(context);
		this.context = context;
		sizes = LayoutSizes.getInstance(context.getResources().getDisplayMetrics());
		messageText = new TextView(context);
		spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		itemHeight = sizes.getItemHeight();
		// The inner wrap-content layout keeps the spinner and text together as one block, so
		// CENTER_IN_PARENT centres the pair rather than each view separately.
		RelativeLayout layout = new RelativeLayout(this.context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL, TRUE);
		spinner.setId(1);
		layout.addView(spinner, params);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(CENTER_VERTICAL, TRUE);
		// RIGHT_OF resolves id 1 among the inner layout's children, that is, against the spinner.
		textParams.addRule(RIGHT_OF, spinner.getId());
		messageText.setText("正在努力加载中...");
		messageText.setMaxLines(1);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		layout.addView(messageText, textParams);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		this.addView(layout, layoutParams);
		// The row is 7/6 of an item's height, using integer division. An item height of 120 gives
		// 140, and 100 gives 700 / 6 = 116.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (itemHeight * 7) / 6));
	}
}
