/*
 * Sizes a SurfaceView so the video keeps its aspect ratio inside the space offered by the parent's
 * measure specs. setVideoSize stores the frame size, setScaleMode or setScale pick how onMeasure
 * reconciles it with that space, and onMeasure multiplies the result by the scale factor. None of
 * the setters request a layout, so a change takes effect on the next measure pass.
 */
package com.tencent.qqlive.mediaplayer.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AspectSurfaceView extends SurfaceView {
	private int videoWidth;
	private int videoHeight;

	/**
	 * The Z-order setters run only for true flags. The transparent pixel format lets views beneath
	 * show through.
	 */
	public AspectSurfaceView(Context context, boolean isOnTop, boolean isMediaOverlay) {
		super(context);
		scale = 1.0f;
		scaleMode = 0;
		if (isOnTop) {
			setZOrderOnTop(isOnTop);
		}
		if (isMediaOverlay) {
			setZOrderMediaOverlay(isMediaOverlay);
		}
		 getHolder().setFormat(PixelFormat.TRANSPARENT );// 设置背景透明
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private int scaleMode = 0;
	private float scale = 1.0f;

	/**
	 * Choosing a mode resets the extra scale to 1, so an earlier setScale value does not carry
	 * over into the new mode.
	 */
	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		scale = 1.0f;
	}

	/**
	 * A positive scale also forces mode 0. Zero or negative values are ignored and keep the
	 * current mode and scale.
	 */
	public void setScale(int videoWidth, int videoHeight, float scale) {
		if (scale > 0.0f) {
			this.scaleMode = 0;
			this.scale = scale;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("@@@@", "onMeasure");
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// The aspect ratios are compared by cross-multiplying, so a zero video size skips the fit.
		// Example with 1080x1920 offered and 1920x1080 video: 1920*1920 > 1080*1080. Mode 0 sets
		// height to 1080*1080/1920=607. Mode 2 sets width to 1920*1920/1080=3413. Mode 4 only
		// widens, mode 3 only heightens, and mode 1 keeps the offered size.
		if (videoWidth > 0 && videoHeight > 0) {
			if (scaleMode == 2) {
				if (videoWidth * height > width * videoHeight) {
					width = height * videoWidth / videoHeight;
				} else if (videoWidth * height < width * videoHeight) {
					height = width * videoHeight / videoWidth;
				}
			} else if (scaleMode == 1) {
				// 保持默认尺寸
			} else if (scaleMode == 4) {
				if (videoWidth * height > width * videoHeight) {
					width = height * videoWidth / videoHeight;
				}
			} else if (scaleMode == 3) {
				if (videoWidth * height < width * videoHeight) {
					height = width * videoHeight / videoWidth;
				}
			} else {
				if (videoWidth * height > width * videoHeight) {
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				}
			}
		}
		// The int cast truncates, so 607*1.5 gives 910.
		width = (int) (width * scale);
		height = (int) (height * scale);
		setMeasuredDimension(width, height);

	}

	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;

	}

}
