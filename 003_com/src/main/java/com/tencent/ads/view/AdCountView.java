/*
 * Shows a small, rounded, translucent badge in the top-right corner of a parent view, with an icon
 * and a seconds countdown. All UI changes go through a handler on the main looper, so the public
 * calls only post messages. Construction builds the hidden layout, attachTo adds and shows it,
 * setCountDown updates the text, and close removes it. The handler runs these messages in the
 * order they were posted.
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
import com.tencent.ads.utility.Utils;

public class AdCountView extends FrameLayout {
	private static final String TAG = "AdCountView";

	/**
	 * Message codes for the handler. Each public call posts one, and the matching UI work runs
	 * later on the main thread.
	 */
	private static final int MESSAGE_INIT_COUNTVIEW = 1000;
	private static final int MESSAGE_SHOW = 1001;
	private static final int MESSAGE_CLOSE = 1004;
	private static final int MESSAGE_COUNTDOWN = 1005;

	private enum ViewState {
		DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
	}

	private Context mContext;
	private TextView mCountTextView;
	private static final String COUNTSUFFIXTEXT = "s 后进入广告";
	private ViewGroup mAnchor;
	private ViewState mViewState;

	public AdCountView(Context context) {
		super(context);

		mContext = context;
		initView();
	}

	private void initView() {
		// Building the UI is deferred to the main thread. Because this message is posted first, it
		// runs before any SHOW or COUNTDOWN message posted later.
		mHandler.sendEmptyMessage(MESSAGE_INIT_COUNTVIEW);
		mViewState = ViewState.HIDDEN;
	}

	private void creatUI() {
		// Sizes are scaled from dp to pixels with the screen density. For example, a density of 2
		// gives an 8 px margin and 16 px padding. The corner radius stays at 5 raw pixels.
		int margin = (int) (4 * Utils.sDensity);
		int padding = (int) (8 * Utils.sDensity);
		int leftPadding = (int) (0 * Utils.sDensity);
		int radius = 5;// 圆角
		int margin_action = 4;

		LinearLayout mRoot = new LinearLayout(mContext);
		mRoot.setPadding(padding / 2, leftPadding, padding, leftPadding); // 上下边框为0
		mRoot.setGravity(Gravity.RIGHT);
		mRoot.setOrientation(LinearLayout.HORIZONTAL);

		float outR[] = { radius, radius, radius, radius, radius, radius, radius,
				radius };
		RoundRectShape rr = new RoundRectShape(outR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		// ARGB colour with alpha 0x88, so the badge is roughly half-transparent black.
		drawable.getPaint().setColor(0x88000000); // 设置背景色
		drawable.getPaint().setStyle(Paint.Style.FILL); // 设置背景的风格
		mRoot.setBackgroundDrawable(drawable);

		LinearLayout.LayoutParams params_warn = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_warn.topMargin = margin;
		params_warn.bottomMargin = margin;
		mRoot.addView(createImageView("images/ad_midroll_tip.png"), params_warn);

		LinearLayout.LayoutParams params_tip = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_tip.topMargin = margin;
		params_tip.bottomMargin = margin;
		params_tip.leftMargin = padding / 2;
		mCountTextView = new TextView(mContext);
		mCountTextView.setTextColor(Color.WHITE);
		mCountTextView.setText("  s 后进入广告");
		mRoot.addView(mCountTextView, params_tip);

		FrameLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.topMargin = Math.round(margin_action * Utils.sDensity);
		params.rightMargin = Math.round(margin_action * Utils.sDensity);
		
		addView(mRoot, params);
	}

	public void attachTo(ViewGroup parent) {
		SLog.v(TAG, "attachTo");
		if (parent == null) {
			return;
		}
		this.mAnchor = parent;
		// Only the anchor is stored here; the handler later adds this view to it and makes it
		// visible. A null parent is ignored and leaves the state unchanged.
		mHandler.sendEmptyMessage(MESSAGE_SHOW);
		mViewState = ViewState.OPENED;
	}

	private void showView() {
		SLog.v(TAG, "showView");
		if (mAnchor != null) {
			mAnchor.addView(this);
		}
	}

	public void close() {
		SLog.v(TAG, "close");
		// The CLOSED check stops repeated close calls from posting more than one removal.
		if (mViewState != ViewState.CLOSED) {
			mHandler.sendEmptyMessage(MESSAGE_CLOSE);
			mViewState = ViewState.CLOSED;
		}
	}

	private void destroy() {
		SLog.v(TAG, "destroy");
		if (mViewState == ViewState.DESTROYED) {
			return;
		}
		// Removal uses the current parent, not mAnchor, so the view is detached from wherever it
		// was added. If it has no parent, only the anchor and the state are reset.
		ViewGroup group = (ViewGroup) getParent();
		if (group != null) {
			removeAllViews();
			group.removeView(this);
		}
		mAnchor = null;
		mViewState = ViewState.DESTROYED;
	}

	private ImageView createImageView(String url) {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundDrawable(Utils.drawableFromAssets(url,
				Utils.sDensity / 2));
		return imageView;
	}

	private int lastCountDown = 0;

	public void setCountDown(int countDown) {
		if (countDown < 0) {
			return;
		}

		// The input is in milliseconds and is cut down to whole seconds, so 4999 becomes 4.
		// Negative values were already dropped above.
		countDown = countDown / 1000;

		Message msg = mHandler.obtainMessage();
		msg.arg1 = countDown;
		msg.what = MESSAGE_COUNTDOWN;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_INIT_COUNTVIEW:
				creatUI();
				setVisibility(View.INVISIBLE);
				break;
			case MESSAGE_COUNTDOWN:
				int countdown = msg.arg1;
				// Repeated values are skipped. Because lastCountDown starts at 0, a count of 0 is
				// only drawn after a different count has been shown. A count of 4 renders as "04"
				// followed by the suffix text.
				if (lastCountDown != countdown) {
					SLog.v(TAG, "setCount: " + countdown);
					if (mCountTextView != null) {
						mCountTextView.setText(String.format("%02d", countdown)
								+ COUNTSUFFIXTEXT);
					}
					lastCountDown = countdown;
				}
				break;
			case MESSAGE_SHOW:
				showView();
				setVisibility(View.VISIBLE);
				break;
			case MESSAGE_CLOSE:
				destroy();
				break;
			}
		}
	};
}
