/*
 * Inflates the header layout, keeps its arrow, GIF progress view and hint text, and applies each
 * RefreshHeader call directly to the matching view. The height reported to PullDownScrollView is
 * fixed at construction, not measured from the inflated layout. setState is empty, so state
 * changes show only through the other calls.
 */
package com.syvovio.activity.photo.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.activity.calendar.DisplayUtils;
import com.syvovio.mhomeo.R;

import pl.droidsonroids.gif.GifImageView;

public class RefreshHeaderView implements RefreshHeader {

	private View view;

	private TextView hintText;

	private ImageView arrowImage;

	private GifImageView progressView;

	private int headerHeight;

	private Context context;

	public RefreshHeaderView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent, so PullDownScrollView supplies the layout params when it adds
		// the view.
		view = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		arrowImage = (ImageView) view.findViewById(R.id.head_arrowImageView);
		progressView = (GifImageView) view.findViewById(R.id.head_progressBar);
		// The progress image comes from a drawable in another package's resources, set here in
		// code.
		progressView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start);
		hintText = (TextView) view.findViewById(R.id.refresh_hint);
		// 50 dp in pixels becomes the hidden margin and the base for every pull threshold in
		// PullDownScrollView.
		headerHeight = DisplayUtils.dpToPx(context, 50.0F);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public int getHeaderHeight() {
		return headerHeight;
	}

	@Override
	public void setState(int state, boolean b) {

	}

	@Override
	public void setArrowVisibility(int visibility) {
		arrowImage.setVisibility(visibility);
	}

	@Override
	public void startArrowAnimation(Animation animation) {
		arrowImage.startAnimation(animation);
	}

	@Override
	public void clearArrowAnimation() {
		arrowImage.clearAnimation();
	}

	@Override
	public void setProgressVisibility(int visibility) {
		progressView.setVisibility(visibility);
	}


	@Override
	public void setHintText(String mLocalReleaseText) {
		hintText.setText(mLocalReleaseText);
	}
}
