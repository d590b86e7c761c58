/*
 * Builds and drives a small top-right overlay that shows an ad icon and a seconds-remaining label.
 * All UI work runs on the main looper: the constructor posts an init message that builds the views
 * hidden, attachTo posts a show message that adds this view to the anchor, setCountDown posts
 * second values that update the label, and close posts a message that removes the view. One Looper
 * handles these messages in the order they were posted, so init always runs before show.
 * mViewState is set at once on the calling thread, ahead of the queued UI work.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.AdUtils;

/**
 * 广告倒计时类
 */
public class AdCountView extends FrameLayout {
	private static final String TAG = "AdCountView";

	/** 消息：初始化 */
	private static final int MESSAGE_INIT_COUNTVIEW = 1000;

	/** 消息：显示倒计时 */
	private static final int MESSAGE_SHOW = 1001;

	/** 消息：关闭倒计时 */
	private static final int MESSAGE_CLOSE = 1004;

	/** 消息：倒计时 */
	private static final int MESSAGE_COUNTDOWN = 1005;

	/**
	 * Appended after the zero-padded seconds; until the first change of second, the label shows
	 * two spaces and then this suffix.
	 */
	private static final String COUNTSUFFIXTEXT = "s 后进入广告";

	private Context mContext;
	private ViewGroup mAnchor;

	private ViewState mViewState;

	/** 视图状态 */
	private enum ViewState {
		DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
	}

	/** 倒计时数字 */
	private TextView mCountTextView;

	/**
	 * Last second shown, starting at 0, so a first setCountDown below 1000 ms (0 s) is ignored and
	 * the placeholder text stays.
	 */
	private int lastCountDown = 0;

	/**
	 * 创建倒计时
	 * 
	 * @param context
	 */
	public AdCountView(Context context) {
		super(context);
		this.mContext = context;
		// mHandler is already set here: Java runs field initializers right after super(context),
		// before the rest of the constructor body.
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mHandler.sendEmptyMessage(MESSAGE_INIT_COUNTVIEW);
		this.mViewState = ViewState.HIDDEN;
	}

	/**
	 * 构建广告UI
	 */
	private void creatUI() {
		// The corner radius is 5 raw pixels and is not scaled by density; with density 2 the
		// padding is 8 px left and 16 px right, the label margins are 8 px, and the outer
		// top/right margin is round(4*2)=8 px.
		int roundiPx = 5;
		int paddingRightiPx = (int) (8 * AdUtils.density);
		int paddingVerticaliPx = (int) (0 * AdUtils.density);
		int labelTopMarginiPx = (int) (4 * AdUtils.density);
		int labelRightMarginDP = 4;

		LinearLayout outlayout = new LinearLayout(mContext);
		outlayout.setPadding(paddingRightiPx / 2, paddingVerticaliPx,
				paddingRightiPx, paddingVerticaliPx);
		outlayout.setGravity(Gravity.RIGHT);
		outlayout.setOrientation(LinearLayout.HORIZONTAL);

		// 设置圆角背景
		float[] roundCornerRadius = {roundiPx, roundiPx, roundiPx, roundiPx,
				roundiPx, roundiPx, roundiPx, roundiPx};
		RoundRectShape mRoundRectShape = new RoundRectShape(roundCornerRadius,
				null, null);
		ShapeDrawable bgdrawable = new ShapeDrawable(mRoundRectShape);
		bgdrawable.getPaint().setColor(0x88000000);
		bgdrawable.getPaint().setStyle(Paint.Style.FILL);
		outlayout.setBackgroundDrawable(bgdrawable);

		// 广告标识
		LinearLayout.LayoutParams warnInfoImageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		warnInfoImageLayoutParams.topMargin = labelTopMarginiPx;
		warnInfoImageLayoutParams.bottomMargin = labelTopMarginiPx;

		ImageView warnInfoImageView = createImageView("images/ad_midroll_tip.png");
		outlayout.addView(warnInfoImageView, warnInfoImageLayoutParams);

		// 倒计时数字
		LinearLayout.LayoutParams warnInfoTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		warnInfoTextLayoutParams.topMargin = labelTopMarginiPx;
		warnInfoTextLayoutParams.bottomMargin = labelTopMarginiPx;
		warnInfoTextLayoutParams.leftMargin = paddingRightiPx / 2;

		mCountTextView = new TextView(mContext);
		mCountTextView.setTextColor(Color.WHITE);
		mCountTextView.setText("  " + COUNTSUFFIXTEXT);
		outlayout.addView(mCountTextView, warnInfoTextLayoutParams);

		FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		textViewLayoutParams.topMargin = Math.round(labelRightMarginDP
				* AdUtils.density);
		textViewLayoutParams.rightMargin = Math.round(labelRightMarginDP
				* AdUtils.density);
		this.addView(outlayout, textViewLayoutParams);

	}

	/**
	 * 把当前View加到某个容器里
	 * 
	 * @param root
	 *            被添加到的容器
	 */
	public void attachTo(ViewGroup root) {
		SLog.v(TAG, "attachTo");
		if (root == null) {
			return;
		}
		this.mAnchor = root;
		// Only queues the add; a null root is ignored and leaves the state unchanged.
		mHandler.sendEmptyMessage(MESSAGE_SHOW);
		this.mViewState = ViewState.OPENED;
	}

	private void showView() {
		SLog.v(TAG, "showView");
		if (mAnchor != null) {
			mAnchor.addView(this);
		}
	}

	/**
	 * 关闭倒计时
	 */
	public void close() {
		SLog.v(TAG, "close");
		// Repeated close calls queue only one close message.
		if (mViewState != ViewState.CLOSED) {
			mHandler.sendEmptyMessage(MESSAGE_CLOSE);
			mViewState = ViewState.CLOSED;
		}
	}

	/**
	 * 销毁倒计时
	 */
	private void destroy() {
		SLog.v(TAG, "destroy");
		if (mViewState == ViewState.DESTROYED) {
			return;
		}
		// Children are cleared and the view is detached only when it has a parent; mAnchor is
		// cleared either way.
		if (this.getParent() != null) {
			removeAllViews();
			((ViewGroup) this.getParent()).removeView(this);
		}
		mAnchor = null;
		mViewState = ViewState.DESTROYED;
	}

	/**
	 * 设置倒计时数字
	 * 
	 * @param timeMS
	 */
	public void setCountDown(int timeMS) {
		if (timeMS < 0) {
			return;
		}
		// Integer division truncates: 15999 ms becomes 15, shown as "15s…", and 5000 ms is shown
		// as "05".
		int timeSecond = timeMS / 1000;
		Message msg = mHandler.obtainMessage(MESSAGE_COUNTDOWN);
		msg.arg1 = timeSecond;
		mHandler.sendMessage(msg);
	}

	/**
	 * 根据路径利用AdUtils类生成ImageView
	 * 
	 * @param assetFile
	 *            ImageView的资源文件
	 * @return 根据参数生成的相对应的ImageView
	 */
	private ImageView createImageView(String assetFile) {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundDrawable(AdUtils.loadScaledAsset(assetFile,
				AdUtils.density / 2));
		return imageView;
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case MESSAGE_INIT_COUNTVIEW :
					creatUI();
					setVisibility(View.INVISIBLE);
					break;
				case MESSAGE_SHOW :
					showView();
					setVisibility(View.VISIBLE);
					break;
				case MESSAGE_CLOSE :
					destroy();
					break;
				case MESSAGE_COUNTDOWN :
					int second = msg.arg1;
					// Many millisecond values map to one second, so only a change of second
					// updates the label and writes the log line.
					if (lastCountDown != second) {
						SLog.v(TAG, "setCount: " + second);
						if (mCountTextView != null) {
							mCountTextView.setText(String.format("%02d", second)
									+ COUNTSUFFIXTEXT);
						}
						lastCountDown = second;
					}
					break;
			}
		}
	};

}
