/*
 * Applies the same aspect-fit measuring as AspectSurfaceView to a TextureView. setVideoSize,
 * setScaleMode and setScale feed onMeasure, which fits the video into the measure specs and then
 * applies the extra scale.
 */
package com.tencent.qqlive.mediaplayer.render;

import android.content.Context;
import android.view.TextureView;

public class AspectTextureView extends TextureView {
	private int videoWidth;
	private int videoHeight;
	public AspectTextureView(Context context) {
		super(context);
		setOpaque(false);
		// The view starts non-opaque and fully transparent.
		setAlpha(0.0f);
		
		// Enlarges the drawn content by one part in ten thousand about the pivot, on top of the
		// measured size.
		setScaleX(1.0001f);
		setScaleY(1.0001f);
	}
	
	private int scaleMode = 0;
	private float scale = 1.0f;

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		scale = 1.0f;
	}

	/**
	 * A positive scale resets the mode to 0. Zero or negative input changes nothing.
	 */
	public void setScale(int videoWidth, int videoHeight, float scale) {
		if (scale > 0.0f) {
			this.scaleMode = 0;
			this.scale = scale;
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// Skipping the fit when either video dimension is 0 avoids division by zero in the ratio
		// formulas below.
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
		// Truncation toward zero applies after the aspect fit, so mode and scale compound.
		width = (int) (width * scale);
		height = (int) (height * scale);
		setMeasuredDimension(width, height);

	}

	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;

	}
}
