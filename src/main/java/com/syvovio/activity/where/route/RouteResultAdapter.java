/*
 * Lays out each route item as a summary title above rows of step texts joined by arrow images.
 * Steps wrap onto new rows so that a row's estimated width stays within a limit based on the
 * screen width. The constructor computes the margins, the row width limit and the arrow width
 * once. getView measures each step with a Paint and adds the text and then an arrow to the current
 * row. It starts a new row when either would exceed the limit, and at the end it drops the
 * trailing arrow.
 */
package com.syvovio.activity.where.route;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.navisdk.R;

import java.util.List;

/**
 * 路线结果的适配器，主要实现路线步骤的换行排列。
 */
public class RouteResultAdapter extends BaseAdapter {
	private Context context;
	private List<RouteInfoItem> items;

	/**
	 * Shared layout params: labelParams for arrows, textParams for step texts, firstRowParams for
	 * the first row (15 dp top margin) and rowParams for later rows (8 dp top margin).
	 */
	private LayoutParams labelParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams rowParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams textParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams firstRowParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private DisplayMetrics metrics = new DisplayMetrics();

	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int textSize;
	private int maxWidth;
	private int textColor;
	private int arrowSpace;

	/**
	 * 构造方法只计算一次不变的数据，并参与运算
	 * 
	 * @param context
	 * @param items
	 */
	public RouteResultAdapter(Context context, List<RouteInfoItem> items) {
		this.context = context;
		this.items = items;

		// The margins are converted from dp to pixels here. maxWidth and arrowSpace, computed
		// below, are kept in dp.
		this.marginLeft = dpToPx(context, 10f);
		this.marginRight = dpToPx(context, 10f);
		this.marginTop = dpToPx(context, 8f);

		// 文本大小
		textSize = 16;

		labelParams.setMargins(marginLeft, 0, marginRight, 0);
		labelParams.gravity = Gravity.CENTER_VERTICAL;
		rowParams.setMargins(0, marginTop, 0, 0);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		firstRowParams.setMargins(0, dpToPx(context, 15f), 0, 0);

		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);

		// 每行可用的最大宽度
		maxWidth = pxToDp(context, metrics.widthPixels) - 13 * 2;

		// 描述得文本颜色
		textColor = context.getResources().getColor(R.color.RGAnimationMenu);

		// 箭头占用的宽度
		arrowSpace = pxToDp(context, 26f) + 4 * 2;
	}

	/**
	 * getItem and getView index items directly, so a null items list is safe only through
	 * getCount.
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteItemViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					com.syvovio.mhomeo.R.layout.adapter_baidumap_routesearch_result, null);
			holder = new RouteItemViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.adapter_baidumap_routesearchresult_label_detail);
			holder.container = (LinearLayout) convertView
					.findViewById(com.syvovio.mhomeo.R.id.adapter_baidumap_routesearchresult_layout_container);
			convertView.setTag(holder);
		} else {
			holder = (RouteItemViewHolder) convertView.getTag();
		}
		// The container is cleared first, because a recycled row still holds the previous item's
		// step rows.
		holder.titleView.setText(items.get(position).getSummary());
		holder.container.removeAllViews();

		// 当前行的容器
		LinearLayout mainLayout = new LinearLayout(context);

		// 暂时纪录每一行的宽度，用以计算显示的字是否超出行
		int rowWidth = 0;

		// 记录是否第一行的变量，因为第一行的行间距和后面的行是有区别的
		int rowCount = 0;

		// Holds the last arrow created, so the trailing one can be removed after the loop.
		ImageView arrow = null;
		// getSteps() must not be null. Each step's width is its Paint width scaled by the font
		// density and then converted to dp. Example: 40 px at density 2 gives 80 / 2 = 40 dp.
		for (String step : items.get(position).getSteps()) {
			TextView stepTextView = new TextView(context);
			stepTextView.setText(step);
			stepTextView.setTextSize(this.textSize);
			stepTextView.setTextColor(this.textColor);

			// 不能有换行
			stepTextView.setSingleLine(true);

			// 计算当前步骤文本占用的宽度
			float stepWidth = pxToDp(context, measureText(textSize, step)
					* context.getResources().getDisplayMetrics().scaledDensity);

			// A new arrow is made for every step, and it goes after that step's text.
			arrow = new ImageView(context);
			arrow.setBackgroundResource(com.syvovio.mhomeo.R.drawable.route_arrow_black);

			// 第一个判断如果超出了行宽这加上当前分类文本后，那么需要进行换行操作
			if (rowWidth + stepWidth > maxWidth) {
				// rowCount only goes from 0 to 1. It marks whether the first row, with its larger
				// top margin, has been added.
				if (rowCount == 0) {
					// 第一行使用不同的上边距
					holder.container.addView(mainLayout, firstRowParams);
					rowCount++;
				} else {
					holder.container.addView(mainLayout, rowParams);
				}

				// The step that did not fit starts the new row, and rowWidth restarts at that
				// step's width.
				mainLayout = new LinearLayout(context);
				mainLayout.addView(stepTextView, textParams);
				rowWidth = 0;
				rowWidth += stepWidth;
			} else {
				mainLayout.addView(stepTextView, textParams);
				rowWidth += stepWidth;
			}

			// 第二个判断如果箭头超出了宽度的话，那么需要进行换行
			if (rowWidth + arrowSpace > maxWidth) {
				if (rowCount == 0) {
					// 第一行使用不同的上边距
					holder.container.addView(mainLayout, firstRowParams);
					rowCount++;
				} else {
					holder.container.addView(mainLayout, rowParams);
				}
				// An arrow that does not fit starts the next row by itself.
				mainLayout = new LinearLayout(context);
				mainLayout.addView(arrow, labelParams);
				rowWidth = 0;
				rowWidth += arrowSpace;
			} else {
				mainLayout.addView(arrow, labelParams);
				rowWidth += arrowSpace;
			}
		}

		// 去掉最后一个箭头，并添加最后一行
		mainLayout.removeView(arrow);
		// If removing the trailing arrow leaves the last row empty, that row is not added.
		if (mainLayout.getChildCount() > 0 && rowCount == 0)
			holder.container.addView(mainLayout, firstRowParams);
		else if (mainLayout.getChildCount() > 0 && rowCount > 0)
			holder.container.addView(mainLayout, rowParams);
		return convertView;
	}

	/**
	 * 将px值转换为dp值
	 * @param context
	 * @param pxValue
	 * @return int
	 */
	public int pxToDp(Context context, float pxValue) {
		// Divides by the density and rounds half up. For example, 26 px at density 2 gives 13.5,
		// which becomes 13.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将dp值转换为px值
	 * @param context
	 * @param dpValue
	 * @return int
	 */
	public int dpToPx(Context context, float dpValue) {
		// Example: 10 dp at density 2.75 is 27.5, and adding 0.5 truncates to 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @Description: 测量文本所占用的宽度
	 * @param fontSize
	 * @param text
	 * @return float
	 */
	public float measureText(int fontSize, String text) {
		// The font size is applied to a fresh Paint in pixels. That is why getView scales the
		// result by scaledDensity to match the sp size given to setTextSize.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		return paint.measureText(text);
	}

	private class RouteItemViewHolder {
		TextView titleView;
		LinearLayout container;
	}

}
