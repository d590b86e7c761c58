/*
 * Renders a zero-padded integer as a row of image views, each showing one digit cut from a shared
 * digit-strip asset. The constructor builds the format pattern from the digit count and shows
 * zero. setDigitValue clears the row, reuses cached views from digitImageViewList (creating more
 * when the string is longer), and shifts each view's image with a matrix so the wanted digit falls
 * inside its frame.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;

class LCDDigits extends LinearLayout {
    public static final float BITMAP_DIGIT_WIDTH = 10 * Utils.sDensity;
    public static final float BITMAT_DIGIT_HEIGHT = 15 * Utils.sDensity;

    public static final float EXTRA_PADDING_DIP = 1.5f;
    private final ArrayList<ImageView> digitImageViewList = new ArrayList<ImageView>();

    private final String formatPattern;

    LCDDigits(Context context, int digit) {
        super(context);

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        // The escaped %% yields a pattern such as "%02d" for digit 2, so 7 formats as "07" and 123
        // as "123" with no truncation.
        formatPattern = String.format("%%0%dd", digit);
        this.setDigitValue(0);
    }

    void setDigitValue(int value) {
        removeAllViews();

        String text = String.format(formatPattern, value);
        float s = Utils.sDensity / 2;
        int viewCount = 0;
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - 0x30;
            ImageView imageView;
            // Views are cached by position and never dropped, so the list only grows to the length
            // of the longest string shown.
            if (viewCount >= digitImageViewList.size()) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) BITMAP_DIGIT_WIDTH, (int) BITMAT_DIGIT_HEIGHT));
                imageView.setImageDrawable(Utils.drawableFromAssets(
                        "images/ad_digital.png", s));
                imageView.setScaleType(ScaleType.MATRIX);
                digitImageViewList.add(imageView);
            } else {
                imageView = digitImageViewList.get(viewCount);
            }
            Matrix matrix = new Matrix();
            // shift the digit strip so that the wanted digit is visible
            float tick = BITMAP_DIGIT_WIDTH * digit;
            float offset = -tick;
            SLog.d("offset:" + offset);
            matrix.postTranslate(offset, 0);
            imageView.setImageMatrix(matrix);
            if (imageView.getParent() == null) {
                addView(imageView);
            }
            viewCount++;
        }
    }
}
