/*
 * Colors an activity's status bar with a color darkened by an alpha amount. On Lollipop and later
 * it sets the window's status bar color directly. On KitKat it makes the bar translucent, recolors
 * or adds a fake view the height of the status bar in the decor view, and then makes the content's
 * ViewGroup children fit system windows so they sit below the bar. Older versions are left
 * unchanged.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

public class StatusBarUtil {


    /**
     * The fake view is tagged with this id so repeated calls find and recolor it instead of
     * stacking more views.
     */
    private static final int fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view;


    /**
     * Alpha 123 scales each channel by 1 - 123/255, about 0.52.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        setStatusBarColorWithAlpha(activity, statusColor, 123);
    }
    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int statusColor, @IntRange(from = 0, to = 255) int statusAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply. The
            // translucent flag is cleared because it would cover the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColorAlpha(statusColor, statusAlpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View fakeStatusBarView = decorView.findViewById(fakeStatusBarViewId);
            if (fakeStatusBarView != null) {
                // Shows the fake view again if it was hidden.
                if (fakeStatusBarView.getVisibility() == View.GONE) {
                    fakeStatusBarView.setVisibility(View.VISIBLE);
                }
                fakeStatusBarView.setBackgroundColor(blendColorAlpha(statusColor, statusAlpha));
            } else {
                decorView.addView(createStatusBarView(activity, statusColor, statusAlpha));
            }

            setChildrenFitsSystemWindows(activity);
        }
    }


    private static final int translucentViewId = R.id.statusbarutil_translucent_view;


    /**
     * Only direct ViewGroup children of the content frame are changed. fitsSystemWindows pads them
     * below the translucent bar, and clipToPadding keeps drawing out of that padding.
     */
    private static void setChildrenFitsSystemWindows(Activity activity) {
        ViewGroup rootView = (ViewGroup) (activity.findViewById(android.R.id.content));
        int childCount = rootView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = rootView.getChildAt(index);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }


    private static View createStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(blendColorAlpha(color, alpha));
        statusBarView.setId(fakeStatusBarViewId);
        return statusBarView;
    }

    private static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight();
    }



    /**
     * Darkens the color toward black and returns it fully opaque, ignoring the input's alpha. For
     * 0xFF8040 with alpha 128, a is about 0.498, giving red 127, green 64 and blue 32, so the
     * result is 0xFF7F4020. Alpha 0 returns the input unchanged, and alpha 255 gives opaque black.
     */
    private static int blendColorAlpha(@ColorInt int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }


}
