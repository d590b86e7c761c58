/*
 * Builds a right-aligned ad countdown bar: a horizontal row holding an optional offline label, a
 * two-digit LCD counter, a separator, a skip tip and a close-button image. When the bar is not
 * offline and is expanded, it also builds a warner tip row laid out to the row's left. Which
 * children get added depends on the app config's show-skip and show-countdown switches, read once
 * in the constructor. The added skip pieces start GONE and the counter starts INVISIBLE until
 * expand() or the first setCountDownValue call reveals them. The post* methods queue the matching
 * setter through post(), so it runs on the thread that handles this view's messages.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.Utils;

class CountDownView extends RelativeLayout {
    private static final String TAG = "CountDownView";

    private TextView timeTextView;
    private LCDDigits lcdTimeTextView;
    private TextView skipTextViewSeparator;
    private TextView skipTextViewTip;
    private ImageView skipTrueViewButton;
    private FrameLayout skipTrueViewButtonLayout;
    private FrameLayout warnerTipButtonLayout;
    /**
     * Set only by expand() and never cleared. It gates setSkipTipText and setSkipTipTrueView, so
     * tip text changes only after the skip row has been shown.
     */
    private boolean mIsExpanded = false;
    /**
     * Copied from the constructor flag. expand() combines it with the configured skip position to
     * decide whether the close button appears right away.
     */
    private boolean mTrueView = false;
    private RelativeLayout tipLayout;
    private LinearLayout countDownTextLayout;

    /**
     * In dip. It is multiplied by Utils.sDensity and rounded, then used for the countdown row's
     * right margin and the tip row's top and right margins.
     */
    static final int LAYOUT_MARGIN = 4;
    /**
     * Scales the 4dp margin into vertical padding: with sDensity 2 the margin is 8 px and the
     * padding is (int)(8 * 1.5) = 12 px. It also adds round(1.5 * sDensity) of extra bottom
     * padding to the separator and tip.
     */
    static final float EXPAND_RATIO = 1.5f;
    static final String COUNTDOWN_MIDDLE = "|";
    static final String DEFAULT_COUNTDOWN_SKIP_VIDEO = "会员跳过广告";
    static final String DEFAULT_COUNTDOWN_SKIP = "跳过广告";// 默认提示文案

    /**
     * Takes one int, the seconds left before the ad may be closed. The value comes from the
     * configured skip position or from setSkipTipTrueView.
     */
    static final String TRUEVIEW_COUNTDOWN_SKIP_FORMAT = "你可在%d秒后关闭广告";
    static final String TRUEVIEW_SKIPPABLE_TEXT = "关闭广告";
    
    static final String OFFLINE_TEXT = "广告剩余";

    static final String TRUE_VIEW_CLOSE_BUTTON_IMAGE = "images/ad_trueview_skip.png";

    CountDownView(Context context, boolean offline, boolean playingOfflineAd,
                  boolean prefetching, boolean expanded, boolean copyRightWarner,
                  boolean contentWarner, boolean trueView, boolean isDownload) {
        super(context);
        mTrueView = trueView;

        // Read here only to pick the initial tip text; expand() reads it again from config rather
        // than using this value.
        final int trueViewSkipPos = AdConfig.getInstance().getTrueViewSkipPos();

        // Each size is a dip value multiplied by Utils.sDensity and truncated to pixels. With
        // sDensity 3 the row height is 72 px and the tip corner radius (height / 2) is 36 px.
        final int height = (int) (Utils.sDensity * 24);
        // The tip row's LEFT_OF rule refers to this id, which keeps the tip to the left of the
        // countdown row.
        int countDownTextLayoutId = 1;
        int margin = (int) (Utils.sDensity * 4);
        int textViewPadding = height / 2;
        int skipTrueViewLayoutLeftPadding = (int) (Utils.sDensity * 8);
        int skipTrueViewLayoutRightPadding = (int) (Utils.sDensity * 0);
        int skipTrueViewLayoutTopPadding = skipTrueViewLayoutRightPadding;
        int skipTrueViewLayoutBottomPadding = skipTrueViewLayoutRightPadding;
        int warnerTipButtonRightPadding = (int) (Utils.sDensity * 5);
        int countDownTextViewVerticalPadding = (int) (margin * EXPAND_RATIO);
        int countDownTextViewHorizontalLeftPadding = margin;
        int countDownTextViewHorizontalRightPadding = 0;
        int skipTextViewPadding = (int) (Utils.sDensity * 0);

        countDownTextLayout = new LinearLayout(getContext());

        countDownTextLayout.setId(countDownTextLayoutId);
        countDownTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        countDownTextLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The offline label is fixed text placed first in the row. It is held only in a local
        // variable and never updated afterwards.
        if (offline) {
            TextView timeTextView = new TextView(getContext());
            timeTextView.setTextColor(Color.WHITE);
            timeTextView.setText(OFFLINE_TEXT);
            timeTextView.setGravity(Gravity.CENTER);
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (4 * Utils.sDensity);

            countDownTextLayout.addView(timeTextView, params);
        }

        // Both switches are read once. Views that are not added below are still created and kept
        // in their fields, so later setters and visibility changes act on detached views without
        // failing.
        boolean skip = AppAdConfig.getInstance().isShowSkip();
        boolean countdown = AppAdConfig.getInstance().isShowCountDown();
        
        // Two digit slots, so values 0 to 99 render as two images; a larger value widens the
        // counter by one image per extra character.
        this.lcdTimeTextView = new LCDDigits(getContext(), 2);
        this.lcdTimeTextView.setPadding(0,
                countDownTextViewVerticalPadding, countDownTextViewHorizontalRightPadding,
                countDownTextViewVerticalPadding);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Starts INVISIBLE rather than GONE, so it already takes its width in the row before the
        // first value arrives. setCountDownValue later makes it visible.
        if (countdown) {
            countDownTextLayout.addView(this.lcdTimeTextView, params);
            this.lcdTimeTextView.setVisibility(View.INVISIBLE);
        }

        tipLayout = null;
        ImageView imageView = null;
        // These fixed ids connect the RelativeLayout rules: the text sits LEFT_OF the button
        // frame, and the frame aligns its top and bottom to the text.
        int warnerTipButtonLayoutId = 101;
        int warnerTipTextViewId = 201;

        // 非离线时按配置显示 warner 提示
        if (!offline && expanded) {
            if (AppAdConfig.getInstance().shouldWarnerHaveAd()) {
                tipLayout = new RelativeLayout(getContext());
                tipLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                // isFocused always returns true so the single-line text keeps scrolling as a
                // marquee; a TextView marquee only runs while the view is focused or selected.
                TextView warnerTipTextView = new TextView(getContext()) {
                    @Override
                    public boolean isFocused() {
                        return true;
                    }
                };
                warnerTipTextView.setId(warnerTipTextViewId);
                // Eight equal radii (an x and y radius for each of the four corners) of half the
                // row height give each end a full semicircle, forming a pill shape.
                float[] outerR = new float[] { textViewPadding,
                        textViewPadding, textViewPadding, textViewPadding,
                        textViewPadding, textViewPadding, textViewPadding,
                        textViewPadding };
                RoundRectShape r = new RoundRectShape(outerR, null, null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(r);
                // 0x88000000 is black at alpha 0x88 (136 of 255), giving a semi-transparent
                // backdrop.
                shapeDrawable.getPaint().setColor(0x88000000);
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                
                warnerTipTextView.setBackgroundDrawable(shapeDrawable);
                warnerTipTextView.setTextColor(Color.WHITE);
                
                // If neither warner flag is set, the tip row is still built but its text stays
                // unset.
                if (copyRightWarner) {
                    warnerTipTextView.setText("应版权方要求，会员无法跳过该片广告");
                } else if (contentWarner) {
                    warnerTipTextView.setText("应内容方要求，会员无法跳过该片广告");
                }
                warnerTipTextView.setSingleLine();
                warnerTipTextView.setGravity(Gravity.CENTER);
                warnerTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                warnerTipTextView.setPadding(textViewPadding, 0, textViewPadding, 0);

                warnerTipTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // The height is the fixed row height and the width wraps the text.
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, height);
                params3.addRule(RelativeLayout.LEFT_OF,
                        warnerTipButtonLayoutId);
                tipLayout.addView(warnerTipTextView, params3);

                if (copyRightWarner) {
                    String imagePath = "images/ad_warner_tip.png";
                    int iconWidth = 22;
                    int iconHeight = 22;
                    warnerTipButtonLayout = new FrameLayout(getContext());
                    warnerTipButtonLayout.setId(warnerTipButtonLayoutId);
                    warnerTipButtonLayout.setPadding(
                            warnerTipButtonRightPadding, 0,
                            warnerTipButtonRightPadding, 0);
                    Bitmap bitmap = Utils.bitmapFromAssets(getContext(),
                                                           imagePath);
                    imageView = new ImageView(getContext());
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            (int) (iconWidth * Utils.sDensity),
                            (int) (iconHeight * Utils.sDensity));

                    params2.gravity = Gravity.CENTER;
                    warnerTipButtonLayout.addView(imageView, params2);

                    // Height 0 combined with ALIGN_TOP and ALIGN_BOTTOM on the text gives the
                    // frame exactly the text's height, so the centered icon lines up with the
                    // text.
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, 0);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params4.addRule(RelativeLayout.ALIGN_TOP, warnerTipTextViewId);
                    params4.addRule(RelativeLayout.ALIGN_BOTTOM, warnerTipTextViewId);
                    tipLayout.addView(warnerTipButtonLayout, params4);
                }
            }
        }

        skipTextViewSeparator = new TextView(getContext());
        // 0x33FFFFFF is white at alpha 0x33 (51 of 255), which dims the separator.
        skipTextViewSeparator.setTextColor(0x33FFFFFF);
        skipTextViewSeparator.setText(COUNTDOWN_MIDDLE);
        skipTextViewSeparator.setGravity(Gravity.CENTER);
        skipTextViewSeparator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipTextViewSeparator.setPadding(countDownTextViewHorizontalLeftPadding,
                countDownTextViewVerticalPadding, 0,
                countDownTextViewVerticalPadding + Math.round(EXPAND_RATIO * Utils.sDensity));

        skipTextViewTip = new TextView(getContext());
        skipTextViewTip.setTextColor(Color.WHITE);
        // Tip text priority in trueView mode: a configured position of 5 formats the seconds text
        // with 5, and 0 or below shows the skippable text. Otherwise the app config text is used,
        // then the ad config text, then the default; TextUtils.isEmpty treats null and empty
        // alike.
        String skipTipText = null;
        if (trueView) {
            if (trueViewSkipPos > 0) {
                skipTipText = String.format(
                        TRUEVIEW_COUNTDOWN_SKIP_FORMAT, trueViewSkipPos);
            } else {
                skipTipText = TRUEVIEW_SKIPPABLE_TEXT;
            }
        } else {
            if (!TextUtils.isEmpty(AppAdConfig.getInstance().getSkipAdText())) {
                skipTipText = AppAdConfig.getInstance().getSkipAdText();
            } else if (!TextUtils.isEmpty(AdConfig.getInstance().getSkipAdText())) {
                skipTipText = AdConfig.getInstance().getSkipAdText();
            } else {
                skipTipText = DEFAULT_COUNTDOWN_SKIP;
            }
            
        }
        skipTextViewTip.setText(skipTipText);
        
        skipTextViewTip.setGravity(Gravity.CENTER);
        skipTextViewTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipTextViewTip.setPadding(countDownTextViewHorizontalLeftPadding,
                countDownTextViewVerticalPadding, skipTextViewPadding,
                countDownTextViewVerticalPadding + Math.round(EXPAND_RATIO * Utils.sDensity));

        // The close icon is square and 3dp smaller than an LCD digit's height: with sDensity 2
        // that is 30 - 6 = 24 px.
        int closeButtonSize = (int) (LCDDigits.BITMAT_DIGIT_HEIGHT
                                     - 3 * Utils.sDensity);
        Bitmap bitmap = Utils.bitmapFromAssets(getContext(),
                                               TRUE_VIEW_CLOSE_BUTTON_IMAGE);

        skipTrueViewButton = new ImageView(getContext());
        skipTrueViewButton.setImageBitmap(bitmap);
        skipTrueViewButton.setScaleType(ScaleType.FIT_XY);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                closeButtonSize, closeButtonSize);
        closeParams.gravity = Gravity.CENTER;
        skipTrueViewButtonLayout = new FrameLayout(getContext());
        skipTrueViewButtonLayout.setPadding(skipTrueViewLayoutLeftPadding,
                skipTrueViewLayoutTopPadding, skipTrueViewLayoutRightPadding,
                skipTrueViewLayoutBottomPadding);
        skipTrueViewButtonLayout.addView(skipTrueViewButton, closeParams);

        // The close frame fills the row height so its centered icon lines up with the text; the
        // separator and tip wrap their content.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Every skip piece is added hidden. expand() shows the separator and tip, and the close
        // frame appears through expand() or setSkipTipTrueView. The separator is added only when
        // there is a counter for it to follow.
        if (skip) {
            if (countdown) {
                countDownTextLayout.addView(skipTextViewSeparator, params5);
                skipTextViewSeparator.setVisibility(View.GONE);
            }
            countDownTextLayout.addView(skipTextViewTip, params5);
            skipTextViewTip.setVisibility(View.GONE);
            countDownTextLayout.addView(skipTrueViewButtonLayout, params4);
            skipTrueViewButtonLayout.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pins the row to the right edge, vertically centered, 4dp in from that edge.
        params6.rightMargin = Math.round(LAYOUT_MARGIN * Utils.sDensity);
        params6.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(countDownTextLayout, params6);

        // Runs after the row is built, so expand() changes the visibility of children that already
        // exist.
        if (isDownload) {
            this.expand();
        }

        // Width 0 combined with ALIGN_PARENT_LEFT and LEFT_OF lets RelativeLayout stretch the tip
        // row across the gap left of the countdown row. Without the icon frame, the right margin
        // keeps the text off the countdown row.
        if (tipLayout != null) {
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params3.addRule(RelativeLayout.LEFT_OF,
                            countDownTextLayoutId);
            params3.addRule(RelativeLayout.CENTER_VERTICAL);
            params3.topMargin = Math.round(LAYOUT_MARGIN * Utils.sDensity);
            if (warnerTipButtonLayout == null) {
                params3.rightMargin = Math.round(LAYOUT_MARGIN * Utils.sDensity);
            }
            addView(tipLayout, params3);
        }
    }

    /**
     * Without forced, a view is hidden only if isShown() is true, which requires it and all its
     * ancestors to be visible and attached; forced hides both regardless. A later
     * setCountDownValue does not bring the counter back, because it only turns INVISIBLE into
     * VISIBLE, not GONE.
     */
    void hideCountDownForWK(boolean forced) {
        if (skipTextViewSeparator.isShown() || forced) {
            skipTextViewSeparator.setVisibility(View.GONE);
        }
        if (lcdTimeTextView.isShown() || forced) {
            lcdTimeTextView.setVisibility(View.GONE);
        }
    }

    boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Touches views directly, so it must run on the UI thread; other threads use
     * postSetCountDownValue. The counter becomes visible on the first call because it starts
     * INVISIBLE, but a counter that is GONE stays hidden.
     */
    void setCountDownValue(int countdown) {
        if (timeTextView != null) {
            timeTextView.setText(String.format("%02d", countdown));
            if (timeTextView.getVisibility() == View.INVISIBLE) {
                timeTextView.setVisibility(View.VISIBLE);
            }
        }

        if (lcdTimeTextView != null) {
            lcdTimeTextView.setDigitValue(countdown);
            if (lcdTimeTextView.getVisibility() == View.INVISIBLE) {
                lcdTimeTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Captures the value and runs setCountDownValue later through post(). Several quick calls run
     * in the order they were posted, so the last value posted is the one left shown.
     */
    void postSetCountDownValue(final int countdown) {
        post(new Runnable() {
            public void run() {
                setCountDownValue(countdown);
            }
        });
    }

    /**
     * Ignored until expand() has run. The text is not stored for later, so a call made before
     * expansion is lost.
     */
    void setSkipTipText(final String newTip) {
        if (mIsExpanded) {
            skipTextViewTip.setText(newTip);
        }
    }

    void postSetSkipTipText(final String newTip) {
        post(new Runnable() {
            public void run() {
                setSkipTipText(newTip);
            }
        });
    }

    /**
     * Example: 3 shows the format text with 3, while 0 or any negative value shows the skippable
     * text and reveals the close frame. Nothing happens while the view is not expanded.
     */
    void setSkipTipTrueView(int remainCountDown) {
        if (mIsExpanded) {
            if (remainCountDown > 0) {
                String tip = String.format(
                        TRUEVIEW_COUNTDOWN_SKIP_FORMAT,
                        remainCountDown);
                setSkipTipText(tip);
            } else {
                setSkipTipText(TRUEVIEW_SKIPPABLE_TEXT);
                skipTrueViewButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    void postSetTrueViewCountDownValue(final int remainCountDown) {
        post(new Runnable() {
            public void run() {
                setSkipTipTrueView(remainCountDown);
            }
        });
    }

    /**
     * Queues setVisibility through post() so the change is applied on the view's message thread.
     */
    void postSetVisibility(final int visibility) {
        post(new Runnable() {
            public void run() {
                setVisibility(visibility);
            }
        });
    }

    void setWarnerOnClickListener(OnClickListener listener) {
        if (warnerTipButtonLayout != null) {
            warnerTipButtonLayout.setOnClickListener(listener);
        }
    }

    /**
     * The same listener receives taps on both the skip tip and the close frame; the View passed to
     * onClick tells them apart.
     */
    void setSkipTipOnClickListener(OnClickListener listener) {
        if (skipTextViewTip != null) {
            skipTextViewTip.setOnClickListener(listener);
        }
        
        if (skipTrueViewButtonLayout != null) {
            skipTrueViewButtonLayout.setOnClickListener(listener);
        }
    }

    /**
     * The flag check makes repeated calls do nothing.
     */
    private void expand() {
        if (mIsExpanded) {
            return;
        }

        mIsExpanded = true;
        skipTextViewSeparator.setVisibility(View.VISIBLE);
        skipTextViewTip.setVisibility(View.VISIBLE);

        final int trueViewSkipPos = AdConfig.getInstance().getTrueViewSkipPos();
        // In TrueView mode, a position of 0 or below shows the button now. Otherwise it waits for
        // setSkipTipTrueView() to receive a value of 0 or below.
        if (mTrueView && trueViewSkipPos <= 0) {
            skipTrueViewButtonLayout.setVisibility(View.VISIBLE);
        }
    }
}
