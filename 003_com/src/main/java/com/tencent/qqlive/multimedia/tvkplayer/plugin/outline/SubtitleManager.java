/*
 * Plays external subtitle tracks in time with a player and draws them as two outlined text lines
 * at the bottom of the video view. Player events come in through onEvent and become messages for
 * one handler thread, where every subtitle open, close, switch and reset is done. Each track is
 * read by a native reader that reports its load result back to that handler. After the first track
 * loads, a polling thread reads the playback position every 150 ms, asks the current reader for
 * the matching text and hands it to the main thread for display. The view tree is built, resized
 * and removed only on the main thread; the reader map and the current id are shared between the
 * handler and polling threads.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.outline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.config.PlayerDefaults;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.tvsubtitlenative.ITVKSubtitleNativeCallBack;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.tvsubtitlenative.TVKSubtitleNative;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Loads external subtitles and draws them over the video view.
 */
public class SubtitleManager implements PlayerEventListener {
    private static final String mLogTag = "MediaPlayerMgr[TVKSubTitleMgr.java]";

    private Context mContext;
    private ViewGroup mVideoViewContainer;
    /**
     * Keeps the container being left when the surface goes away, so the main-thread removal can
     * still reach it after the live field is cleared.
     */
    private ViewGroup mOldVideoViewContainer;
    private ITVKMediaPlayer mPlayer;
    /**
     * Polling thread; it is null until the first track loads and again after stopSubTitleThread.
     */
    private Thread mSubTitleThread = null;
    /**
     * Set to end the polling loops; stopSubTitleThread clears it again after the join, so a later
     * start begins with it false.
     */
    private boolean mSubTitleThreadStop;

    /**
     * The handler thread calls these from onSubtitleLoaded: start on a first load, switched when a
     * picked track replaces the current one, load failed when a picked track fails, and
     * unavailable when a first load fails.
     */
    public static interface SubtitleCallback {
        public void onSubtitleStart();
        public void onSubtitleUnavailable();
        public void onSubtitleSwitched();
        public void onSubtitleLoadFailed();
    }

    private SubtitleCallback mCallback;

    /**
     * The player object must implement ITVKMediaPlayer and the container must implement
     * ITVKVideoViewBase, because both are cast without a check. The subtitle given here only
     * becomes active once the first play message opens it.
     */
    public SubtitleManager(Context context, Object mediaPlayerObj, ViewGroup videoViewContainer,
                           TVKNetVideoInfo.SubTitle subtitle, SubtitleCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mPlayer = (ITVKMediaPlayer) mediaPlayerObj;
        this.mVideoViewContainer = videoViewContainer;
        this.mCurSubTitle = subtitle;
        // A screen width of zero or less falls back to the configured default, so the divisions in
        // refillSize never use a zero width.
        sTVKScreenWidth = IntParser.getScreenWidth(mContext);
        FONT_SIZE_MAIN = PlayerDefaults.Subtitle.fontSizeMain;
        FONT_SIZE_SECOND = PlayerDefaults.Subtitle.fontSizeSecond;
        BOTTOM_OFFSET_MAIN = PlayerDefaults.Subtitle.bottomOffsetMain;
        BOTTOM_OFFSET_SECOND = PlayerDefaults.Subtitle.bottomOffsetSecond;
        SIDE_MARGIN = PlayerDefaults.Subtitle.sideMargin;
        FONT_SIZE_OTHER = PlayerDefaults.Subtitle.fontSizeOther;
        if (sTVKScreenWidth <= 0) {
            sTVKScreenWidth = PlayerDefaults.Subtitle.defaultScreenWidth;
        }
        sTVKWidthLimit = sTVKScreenWidth - 200;
        LINE_LIMIT_MAIN = PlayerDefaults.Subtitle.lineLimitMain;
        LINE_LIMIT_SECOND = PlayerDefaults.Subtitle.lineLimitSecond;
        LINE_LIMIT_THAI = PlayerDefaults.Subtitle.lineLimitThai;
    }

    /**
     * Static, so every new instance overwrites these sizes and limits for all instances; the
     * constructor is their only writer.
     */
    private static int FONT_SIZE_MAIN;
    private static int FONT_SIZE_SECOND;
    private static int BOTTOM_OFFSET_MAIN;
    private static int BOTTOM_OFFSET_SECOND;
    private static int SIDE_MARGIN;
    private static int FONT_SIZE_OTHER;
    private static int sTVKScreenWidth;
    private static int sTVKWidthLimit;
    private static int LINE_LIMIT_MAIN;
    private static int LINE_LIMIT_SECOND;
    private static int LINE_LIMIT_THAI;
    /**
     * Root layout added to the video view; it is null while no window exists, and
     * createSubTitleWindow uses that to build the window at most once.
     */
    private FrameLayout mSubTitleRootLayout;
    /**
     * Inner frame whose margins refillSize moves to place the text above the bottom of the video.
     */
    private FrameLayout mSubTitleContainer;
    /**
     * Keeps the root layout for the main-thread removal after the live field is set to null on a
     * surface event.
     */
    private FrameLayout mOldSubTitleRootLayout;
    /**
     * The main view sits above the other view in one vertical layout; showSubTitleText fills the
     * main view from the first lines of a cue and the other view from the rest.
     */
    private OutlineTextView mMainLanguageSubTitleView;
    private OutlineTextView mOtherLanguageSubTitleView;
    private MessageHandler mSubTitleHandler;
    private HandlerThread mSubTitleHandlerThread;
    /**
     * Holds one of the LANGUAGE_ values and picks the line-length limits used when text is
     * wrapped.
     */
    private int mSubTitleLanguageType = 0;

    /**
     * Sets text sizes and container margins from the view and video sizes. It runs on the main
     * thread, and it does nothing until both text views exist and all four sizes are positive, as
     * when the view has not been laid out yet.
     */
    private void refillSize(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        if ((null == mMainLanguageSubTitleView) || (null == mOtherLanguageSubTitleView)) {
            return;
        }

        if (viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            // This platform sizes the subtitles in pixels from the caption area of the video
            if (AppInfo.getPlatformId().equalsIgnoreCase("4830303")) {
                // scale from video pixels to view pixels
                float scale = 1.0f;
                // Fit scale: a view wider than the video in proportion uses the height ratio,
                // otherwise the width ratio. A 1920x1080 view with 1440x1080 video gives 1920*1080
                // > 1080*1440, so scale = 1080/1080 = 1.
                if (viewWidth * videoHeight > viewHeight * videoWidth)
                    scale = (float)viewHeight / (float)videoHeight;
                else
                    scale = (float)viewWidth / (float)videoWidth;
                // caption height in percent of the video height, clamped to the configured range
                // With subtitles turned off there is no current track, and so no caption percents.
                TVKNetVideoInfo.SubTitle curSubTitle = mCurSubTitle != null ? mCurSubTitle : new TVKNetVideoInfo.SubTitle();
                float max_subtitle_hwsub_offset_ratio = curSubTitle.getCaptionBottomHPercent() - curSubTitle.getCaptionTopHPercent();
                if (max_subtitle_hwsub_offset_ratio < TVKMediaPlayerConfig.PlayerConfig.min_subtitle_hwsub_size_ratio.get().floatValue())
                    max_subtitle_hwsub_offset_ratio = TVKMediaPlayerConfig.PlayerConfig.min_subtitle_hwsub_size_ratio.get().floatValue();
                else if (max_subtitle_hwsub_offset_ratio > TVKMediaPlayerConfig.PlayerConfig.max_subtitle_hwsub_size_ratio.get().floatValue())
                    max_subtitle_hwsub_offset_ratio = TVKMediaPlayerConfig.PlayerConfig.max_subtitle_hwsub_size_ratio.get().floatValue();

                float font;
                float offset;
                // With both caption percents set, the text fills the caption band and sits above
                // its top edge. For example, top 80 and bottom 90 give a ratio of 10 (if that is
                // inside the configured range), so on 1080-pixel video at scale 1 the font is
                // 10*1080/100 = 108 px and the offset is (20 + configured extra)*1080/100.
                if ((curSubTitle.getCaptionTopHPercent() != 0) && (curSubTitle.getCaptionBottomHPercent() != 0)) {
                    font = max_subtitle_hwsub_offset_ratio * videoHeight * scale / 100.0f;
                    offset = (100.0f - curSubTitle.getCaptionTopHPercent() + TVKMediaPlayerConfig.PlayerConfig.subtitle_hwsub_offset_ratio.get().floatValue()) * videoHeight * scale / 100.0f;
                } else {
                    // With no caption percents, the size and the bottom offset come from
                    // configured percentages of the shown video height.
                    font = TVKMediaPlayerConfig.PlayerConfig.subtitle_size_ratio.get().floatValue() * videoHeight * scale / 100.0f;
                    offset = TVKMediaPlayerConfig.PlayerConfig.subtitle_bottom_offset_ratio.get().floatValue() * videoHeight * scale / 100.0f;
                    // Only a strictly taller view has an empty band below the video. For a
                    // 1920x1200 view with 1920x1080 video, zoomHeight is 1080 and the offset grows
                    // by (1200 - 1080)/2 = 60.
                    if ((viewWidth * videoHeight < viewHeight * videoWidth)) {
                        // add the empty band below the letterboxed video
                        float zoomHeight = (float)viewWidth / videoWidth * videoHeight;
                        float addHeight = ((float)viewHeight - zoomHeight) / 2.0f;
                        offset += addHeight;
                    }
                }
                mMainLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font);
                mOtherLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font);

                mMainLanguageSubTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mOtherLanguageSubTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                // Screen ratio times the aspect correction. For a 1920x1080 view on a 1920-wide
                // screen with 1440x1080 video: 1 * (1440*1080)/(1080*1920) = 0.75, so sizes shrink
                // to three quarters when side bands appear.
                float diffDensity = (float) viewWidth / sTVKScreenWidth * ((float) (videoWidth * viewHeight) / (videoHeight * viewWidth));
                float sideMargin = SIDE_MARGIN * diffDensity;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSubTitleContainer.getLayoutParams();
                // The side margins are converted from dp to pixels with the display density, while
                // the offset is already in pixels.
                layoutParams.setMargins((int) (sideMargin * IntParser.getDensity(mContext)), 0, (int) (sideMargin
                        * IntParser.getDensity(mContext)), (int) offset);
                mSubTitleContainer.setLayoutParams(layoutParams);
            }else {
                // The view is wider than the video, so there is no band below it and the bottom
                // offset is only the scaled config value, turned into pixels.
                if (viewWidth * videoHeight > viewHeight * videoWidth) {
                    float diffDensity = (float) viewWidth / sTVKScreenWidth * ((float) (videoWidth * viewHeight) / (videoHeight * viewWidth));
                    float fontsizeMain = FONT_SIZE_MAIN * diffDensity;
                    // The lower view is sized one unit below the main size before scaling.
                    float fontsizeOther = (FONT_SIZE_MAIN - 1) * diffDensity;
                    float subTitleBottomOffset = BOTTOM_OFFSET_SECOND * diffDensity;
                    float subTitleSideMargin = SIDE_MARGIN * diffDensity;

                    mMainLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsizeMain);
                    mOtherLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsizeOther);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSubTitleContainer.getLayoutParams();
                    layoutParams.setMargins((int) (subTitleSideMargin * IntParser.getDensity(mContext)), 0, (int) (subTitleSideMargin
                            * IntParser.getDensity(mContext)), (int) (subTitleBottomOffset * IntParser.getDensity(mContext)));
                    mSubTitleContainer.setLayoutParams(layoutParams);
                } else {
                    // Same video aspect or a taller view: the letterbox band is added to the
                    // offset, and for equal aspects it works out to (viewHeight - viewHeight)/2 =
                    // 0.
                    float diffDensity = (float) viewWidth / sTVKScreenWidth * ((float) (videoWidth * viewHeight) / (videoHeight * viewWidth));
                    float fontsizeMain = FONT_SIZE_MAIN * diffDensity;
                    float fontsizeOther = (FONT_SIZE_MAIN - 1) * diffDensity;
                    // The second term is the band below a letterboxed video, already in pixels: a
                    // 1920x1080 view with 1920x800 video adds (1080 - 800) / 2 = 140.
                    float subTitleBottomOffset = BOTTOM_OFFSET_SECOND * diffDensity * IntParser.getDensity(mContext) + (float) (viewHeight - (float) viewWidth / videoWidth * videoHeight) / 2.0f;
                    mMainLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsizeMain);
                    mOtherLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsizeOther);

                    float subTitleSideMargin = SIDE_MARGIN * diffDensity;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSubTitleContainer.getLayoutParams();
                    layoutParams.setMargins((int) (subTitleSideMargin * IntParser.getDensity(mContext)), 0, (int) (subTitleSideMargin
                            * IntParser.getDensity(mContext)), (int) subTitleBottomOffset);
                    mSubTitleContainer.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Refits the window on the main thread from the container's current size and the player's
     * video size; called from the handler thread after the view has finished loading.
     */
    private void updateSubTitleWindowAsync() {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                refillSize(mVideoViewContainer.getWidth(), mVideoViewContainer.getHeight(), mPlayer.getVideoWidth(),
                        mPlayer.getVideoHeight());
            }
        });
    }

    /**
     * Track that is shown now; null when subtitles are off or after a reset.
     */
    private TVKNetVideoInfo.SubTitle mCurSubTitle;
    /**
     * Concurrent because the polling thread reads it while the handler thread opens and closes
     * subtitles.
     */
    private Map<Long, TVKSubtitleNative> mSubTitleMap = new ConcurrentHashMap<>();
    /**
     * Position of the last poll in milliseconds; a poll at the same position is skipped, and a
     * change of 1200 ms or more from it counts as a jump.
     */
    private long mLastPostion = 0;
    /**
     * Filled by the native reader on the polling thread only; the returned length tells how many
     * bytes hold text.
     */
    private byte[] mSubTitleTextBuf = new byte[1024 * 4];

    /**
     * Runs until the stop flag is set or there is no player. Each round sleeps 150 ms, except
     * after a jump, when it loops at once so the next read follows the seek.
     */
    private void subTitleThreadRun() {
        while (!mSubTitleThreadStop) {
            if (mPlayer == null) {
                return;
            }
            long curPosition = mPlayer.getCurrentPosition();
            // Positions of zero or below, and repeated positions as when paused, only wait for the
            // next poll.
            if ((curPosition <= 0) || (mLastPostion == curPosition)) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Logger.printException(mLogTag, e);
                }
                continue;
            }

            // With no reader, as after subtitles are turned off, the result stays -101 and the shown
            // text is cleared.
            int text_len = -101;
            TVKSubtitleNative subtitle = mSubTitleMap.get(mCurrentSubtitleID);
            // A jump of 1200 ms or more, in either direction, moves the reader to the new position
            // instead of reading. The reader takes the millisecond position times 1000, so 5000 ms
            // is passed as 5,000,000.
            if (Math.abs(curPosition - mLastPostion) >= 1200) {
                if (subtitle != null) {
                    subtitle.subtitleSeekTo(curPosition * 1000, 0);
                }
                mLastPostion = curPosition;
                continue;
            }
            if (subtitle != null) {
                // Returns the byte length of the cue text at this position, or a negative code;
                // only -101 and -102 clear the views, other negative codes leave the last text
                // showing.
                text_len = subtitle.subtitleText(curPosition * 1000, 0, mSubTitleTextBuf);
            }
            mLastPostion = curPosition;
            if (text_len < 0) {
                switch (text_len) {
                    case -102:
                    case -101:
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainLanguageSubTitleView != null)
                                    mMainLanguageSubTitleView.setViewText("");
                                if (mOtherLanguageSubTitleView != null)
                                    mOtherLanguageSubTitleView.setViewText("");
                            }
                        });
                        break;

                }
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Logger.printException(mLogTag, e);
                }
                continue;
            }
            // Decodes the bytes with the platform default charset.
            String subTitleText = new String(mSubTitleTextBuf, 0, text_len);
            showSubTitleText(subTitleText);
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                Logger.printException(mLogTag, e);
            }
        }
    }

    /**
     * Shows a subtitle line, or clears the views if the line carries style tags.
     * @param text subtitle text
     */
    private void showSubTitleText(String text) {
        String subTitleText = text;

        // An ASS Dialogue line is split into at most five fields so commas in the text stay with
        // it: "Dialogue: 0,0:00:01.00,0:00:02.00,Default,Hello, world" gives the text "Hello,
        // world". A line with fewer fields is shown as it is.
        if (text.startsWith("Dialogue:")) {
            String[] lineArray = text.split(",", 5);
            if (lineArray != null && lineArray.length == 5 && !TextUtils.isEmpty(lineArray[4])) {
                subTitleText = lineArray[4];
            }
        }
        final String displayText = subTitleText;

        // A cue that starts with the top-position tag, or holds any brace tag, is not shown, and
        // both views are cleared.
        if (displayText.startsWith("{\\an8}") || this.hasStyleTag(displayText)) {
            ThreadPool.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mMainLanguageSubTitleView != null)
                        mMainLanguageSubTitleView.setViewText("");
                    if (mOtherLanguageSubTitleView != null)
                        mOtherLanguageSubTitleView.setViewText("");
                }
            });
        } else {
            ThreadPool.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // An empty cue leaves the views as they are.
                    if (TextUtils.isEmpty(displayText)) {
                        return;
                    }
                    // ASS line breaks (\N) become real newlines
                    String subTitleText = displayText.replace("\\N", "\n");
                    String mainSubTitle = "";
                    String otherSubTitle = "";
                    String[] text = subTitleText.split("\n");
                    int textMainLimit = 0;
                    int textOtherLimit = 0;
                    // Chinese, Thai and English use one limit for both views; other languages,
                    // including mixed Chinese-English and unset, use the main limit above and the
                    // second limit below.
                    switch (mSubTitleLanguageType) {
                        case LANGUAGE_CH:
                            textMainLimit = LINE_LIMIT_MAIN;
                            textOtherLimit = LINE_LIMIT_MAIN;
                            break;
                        case LANGUAGE_THAI:
                            textMainLimit = LINE_LIMIT_THAI;
                            textOtherLimit = LINE_LIMIT_THAI;
                            break;
                        case LANGUAGE_EN:
                            textMainLimit = LINE_LIMIT_SECOND;
                            textOtherLimit = LINE_LIMIT_SECOND;
                            break;

                        default:
                            textMainLimit = LINE_LIMIT_MAIN;
                            textOtherLimit = LINE_LIMIT_SECOND;
                            break;
                    }

                    // With three or more lines, the first two go above with HTML removed, and the
                    // rest go below with their own breaks kept. For "A\nB\nC\nD" the cut is at 1 +
                    // 1 + 2 = 4, so the lower view shows "C\nD".
                    if (text.length > 2) {
                        String normalText = text[0] + "\n" + text[1];
                        normalText = stripHtml(normalText);
                        mainSubTitle = normalText;
                        // the lower view takes the lines after the first two and their line breaks
                        otherSubTitle = subTitleText.substring(text[0].length() + text[1].length() + 2);
                    } else if (text.length > 1) {
                        mainSubTitle = text[0];
                        otherSubTitle = text[1];
                    } else {
                        // A single line goes to the lower view, and the upper view is emptied and
                        // hidden.
                        otherSubTitle = text[0];
                    }
                    if (mMainLanguageSubTitleView != null) {
                        if (TextUtils.isEmpty(mainSubTitle)) {
                            mMainLanguageSubTitleView.setVisibility(View.INVISIBLE);
                        } else {
                            // A line longer than its limit is shown on two lines: the character at
                            // index limit - 1 is overwritten with a break. With a limit of 20, a
                            // 30-character line keeps characters 0 to 18, a break, then 20 to 29.
                            if (mainSubTitle.length() > textMainLimit) {
                                mMainLanguageSubTitleView.setLines(2);
                                mainSubTitle = replaceCharAt(mainSubTitle, "\n", textMainLimit - 1);
                            } else {
                                mMainLanguageSubTitleView.setLines(1);
                            }
                            mMainLanguageSubTitleView.setVisibility(View.VISIBLE);
                        }
                        mMainLanguageSubTitleView.setViewText(mainSubTitle);
                    }

                    if (mOtherLanguageSubTitleView != null) {
                        // Unlike the upper view, the lower view stays visible even when its text
                        // is empty.
                        if (!TextUtils.isEmpty(otherSubTitle) && otherSubTitle.length() > textOtherLimit) {
                            mOtherLanguageSubTitleView.setLines(2);
                            otherSubTitle = replaceCharAt(otherSubTitle, "\n", textOtherLimit - 1);
                        } else {
                            mOtherLanguageSubTitleView.setLines(1);
                        }
                        mOtherLanguageSubTitleView.setViewText(otherSubTitle);
                    }
                }
            });
        }
    }

    /**
     * Checks whether the text contains a {...} style tag.
     */
    private boolean hasStyleTag(String s) {
        // Matches the shortest brace pair, so "{\i1}" and "{}" both count, while a lone "{" does
        // not.
        try {
            String pattern = "\\{[^}]*\\}";
            if (Pattern.compile(pattern).matcher(s).find()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Parses the text as HTML and returns only its characters, dropping tags and decoding
     * entities; Android N and later need the legacy-mode flag, older versions use the one-argument
     * form.
     */
    public String stripHtml(String src) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(src, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(src).toString();
        }
    }

    /**
     * Replaces exactly one character with the given string. pos must be from 0 to length - 1:
     * "abcdef" at 2 gives "ab\ndef".
     */
    public String replaceCharAt(String strSource, String strReplace, int pos) {
        return strSource.substring(0, pos) + strReplace + strSource.substring(pos + 1, strSource.length());
    }


    /**
     * Builds the view tree once, on the main thread; a second call returns while the root layout
     * exists. The container must implement ITVKVideoViewBase, because it is cast to reach its
     * middle layer.
     */
    private void createSubTitleWindow(Context context) {
        if (mSubTitleRootLayout != null) {
            return;
        }

        LinearLayout subTitleLayout;

        // Root frame, then an inner frame for positioning, then a vertical layout with the main
        // view on top of the other view.
        mSubTitleRootLayout = new FrameLayout(context);
        mSubTitleContainer = new FrameLayout(context);
        subTitleLayout = new LinearLayout(context);

        mMainLanguageSubTitleView = new OutlineTextView(context);
        mMainLanguageSubTitleView.setLines(1);
        mMainLanguageSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mMainLanguageSubTitleView.setGravity(Gravity.CENTER);
        mMainLanguageSubTitleView.setTextColor(Color.WHITE);
        mMainLanguageSubTitleView.applyLineSpacing(5, 1);
        mMainLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if("4830303".equals(AppInfo.getPlatformId())){
            mMainLanguageSubTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        mMainLanguageSubTitleView.setViewText("");


        mOtherLanguageSubTitleView = new OutlineTextView(context);
        mOtherLanguageSubTitleView.setLines(1);
        mOtherLanguageSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mOtherLanguageSubTitleView.setGravity(Gravity.CENTER);
        mOtherLanguageSubTitleView.setTextColor(Color.WHITE);
        mOtherLanguageSubTitleView.applyLineSpacing(5, 1);
        mOtherLanguageSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        if("4830303".equals(AppInfo.getPlatformId())){
            mOtherLanguageSubTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        mOtherLanguageSubTitleView.setViewText("");

        subTitleLayout.setOrientation(LinearLayout.VERTICAL);
        subTitleLayout.addView(mMainLanguageSubTitleView);
        subTitleLayout.addView(mOtherLanguageSubTitleView);

        mSubTitleContainer.addView(subTitleLayout);

        // The starting place is centered at the bottom with 100 dp side margins and 19 dp below,
        // until refillSize replaces these margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (100 * IntParser.getDensity(context)), 0, (int) (100 * IntParser.getDensity(context)),
                (int) (19 * IntParser.getDensity(context)));
        layoutParams.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        mSubTitleRootLayout.addView(mSubTitleContainer, layoutParams);


        // The window goes into the middle layer when the video view has one, so removal must look
        // in the same place.
        if (((ITVKVideoViewBase) mVideoViewContainer).getMidLayout() != null) {
            ((ITVKVideoViewBase) mVideoViewContainer).getMidLayout().addView(mSubTitleRootLayout);
        } else {
            mVideoViewContainer.addView(mSubTitleRootLayout);
        }

        // Sizes the window right away; if the container has not been laid out yet this does
        // nothing, and the delayed view-loaded event sizes it later.
        refillSize(mVideoViewContainer.getWidth(), mVideoViewContainer.getHeight(), mPlayer.getVideoWidth(),
                mPlayer.getVideoHeight());
    }

    /**
     * Creates the subtitle window on the main thread.
     */
    private void createSubTitleWindowAsync() {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                createSubTitleWindow(mContext);
            }
        });
    }

    /**
     * Starts the thread that polls the playback position and shows the matching subtitle.
     */
    private void startSubTitleThread() {
        Logger.info(mLogTag, "createSubtitleThread");
        // Cleared before the thread starts, so a stop request left from an earlier run does not
        // end this one.
        mSubTitleThreadStop = false;
        mSubTitleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each start asks for the window; when it already exists, the main-thread call
                // returns without change.
                createSubTitleWindowAsync();
                // When the poll loop returns without a stop request, as with no player, the thread
                // waits a second and polls again.
                while (!mSubTitleThreadStop) {
                    subTitleThreadRun();
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        Logger.printException(mLogTag, e);
                    }
                }
            }

        }, "TVK_SubTitle");
        mSubTitleThread.start();
    }


    /**
     * Stops the subtitle thread and removes the subtitle window.
     */
    private void removeSubTitleWindow() {
        // The poll thread is joined first, so it stops before the window is detached.
        stopSubTitleThread();
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The layout is removed from the same place that createSubTitleWindow added it,
                // and the field is cleared so the next start builds a new window.
                if (mVideoViewContainer != null) {
                    if (((ITVKVideoViewBase) mVideoViewContainer).getMidLayout() != null) {
                        ((ITVKVideoViewBase) mVideoViewContainer).getMidLayout().removeView(mSubTitleRootLayout);
                    } else {
                        mVideoViewContainer.removeView(mSubTitleRootLayout);
                    }
                    mSubTitleRootLayout = null;
                }
            }
        });
    }

    /**
     * Stops the subtitle thread and waits for it to end.
     */
    private void stopSubTitleThread() {
        Logger.info(mLogTag, "destroySubtitleThread");
        // Returns at once when no thread runs; otherwise the caller blocks until the loop sees the
        // flag, after at most one sleep of 150 ms or 1 s.
        if (mSubTitleThread == null || !mSubTitleThread.isAlive())
            return;
        mSubTitleThreadStop = true;
        try {
            mSubTitleThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mSubTitleThread = null;
        mSubTitleThreadStop = false;
    }

    /**
     * Closes a subtitle.
     *
     * @param subTitleID id of the subtitle to close
     */
    private void closeSubTitle(long subTitleID) {
        // Ids of -1 are ignored; other ids with no reader in the map only log an error.
        if (subTitleID == INVAILD_SUBTITLE_ID) {
            return;
        }
        Logger.info(mLogTag, "_subTitleClose , subtitleId:" + subTitleID);
        TVKSubtitleNative subtitle = mSubTitleMap.get(subTitleID);
        // The reader is removed from the map before it is released, so later lookups by the poll
        // thread or seekBackward miss it.
        mSubTitleMap.remove(Long.valueOf(subTitleID));

        if (subtitle != null) {
            subtitle.unInitSubtitle();
            subtitle = null;
        } else {
            Logger.error(mLogTag, "_subTitleClose , subtitle is null");
        }
    }

    /**
     * Opens a subtitle.
     *
     * @param subTitleUrl subtitle url
     * @return subtitle id, negative on failure
     */
    private long openSubTitle(String subTitleUrl) {
        // An empty URL gives id 0, which the rest of the code treats as "no track".
        if (TextUtils.isEmpty(subTitleUrl))
            return 0;

        Logger.info(mLogTag, "_subtitleOpen, subtitle url:" + subTitleUrl);
        // The reader reports its load result later; both callbacks post the id to the handler
        // thread, where onSubtitleLoaded decides what to do with it.
        TVKSubtitleNative subtitle = new TVKSubtitleNative(
                new ITVKSubtitleNativeCallBack() {

                    @Override
                    public void onSuccessLoaded(long subTitleId, String subTitleString) {
                        IntParser.sendMessage(mSubTitleHandler, MSG_SUBTITLE_LANGUAGE_LOADED, 0, 0, Long.valueOf(subTitleId));
                    }

                    @Override
                    public void onFailedLoaded(long subTitleId, String subTitleString) {
                        IntParser.sendMessage(mSubTitleHandler, MSG_SUBTITLE_LANGUAGE_LOAD_FAILED, 0, 0, Long.valueOf(subTitleId));
                    }
                });

        // A negative id is returned but not stored in the map.
        long subtitleId = subtitle.initSubtitle(subTitleUrl);
        if (subtitleId < 0) {
            Logger.error(mLogTag, "_subtitleOpen failed, subtitle url:" + subTitleUrl);
        } else {
            mSubTitleMap.put(subtitleId, subtitle);

            Logger.info(mLogTag, "_subtitleOpen , subtitleId:" + subtitleId);
        }

        return subtitleId;
    }

    /**
     * Message codes for the handler thread; onEvent turns player event numbers into them.
     */
    private static final int MSG_PLAY_NEXT_VIDEO = 1001;
    private static final int MSG_RESTART_PLAY = 1002;
    private static final int MSG_FINISH_VIDEOVIEW_LOADING = 1004;
    private static final int MSG_PLAY_ERROR = 1005;
    private static final int MSG_SEEK_BACKWARD = 1006;
    private static final int MSG_VIDEO_VIEW_SURFACE_DESTROY = 1007;
    private static final int MSG_SET_SUBTITLE_LANGUAGE = 1008;
    private static final int MSG_SUBTITLE_LANGUAGE_LOADED = 1009;
    private static final int MSG_SUBTITLE_LANGUAGE_LOAD_FAILED = 1010;

    /**
     * Takes a pooled handler thread only if none is held, so repeated play events reuse it;
     * onEvent drops every message while no handler exists.
     */
    private void createHandler() {
        if (mSubTitleHandlerThread == null) {
            mSubTitleHandlerThread = HandlerThreadPool.getInstance().obtain("TVK_SubEvent");
            mSubTitleHandler = new MessageHandler(mSubTitleHandlerThread.getLooper());
        }
    }

    /**
     * Gives the thread back to the pool, after which onEvent drops messages until a play event
     * creates a handler again.
     */
    private void destroyHandler() {
        if (mSubTitleHandlerThread != null) {
            HandlerThreadPool.getInstance().recycle(mSubTitleHandlerThread, mSubTitleHandler);
            mSubTitleHandlerThread = null;
            mSubTitleHandler = null;
        }
    }

    /**
     * Runs every state change on one thread, so opening, closing and switching tracks never
     * overlap.
     */
    private class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PLAY_NEXT_VIDEO:
                    // The language type sets the line limits used in showSubTitleText. After a
                    // reset there is no current track, so nothing opens until one is picked.
                    if (mCurSubTitle != null) {
                        mCurrentSubtitleID = openSubTitle(mCurSubTitle.getmUrl());
                        mSubTitleLanguageType = getLanguageType(mCurSubTitle);
                    }
                    break;
                case MSG_RESTART_PLAY:
                    // Both restart and error reset everything, including the handler this code
                    // runs on.
                    resetSubTitle();
                    break;
                case MSG_PLAY_ERROR:
                    resetSubTitle();
                    break;
                case MSG_FINISH_VIDEOVIEW_LOADING:
                    // Resizing waits 300 ms in onEvent, and the sizes are read again on the main
                    // thread.
                    updateSubTitleWindowAsync();
                    break;
                case MSG_SEEK_BACKWARD:
                    seekBackward();
                    break;
                case MSG_VIDEO_VIEW_SURFACE_DESTROY:
                    // A container in the message means a new video view has arrived; polling
                    // starts again and its first step builds the window there.
                    if (message.obj != null) {
                        try {
                            mVideoViewContainer = (ViewGroup) message.obj;
                            startSubTitleThread();
                        } catch (Exception e) {
                        }
                    } else {
                        // Without a container, the current container and layout are kept for the
                        // main-thread removal, while the live fields are cleared and polling is
                        // stopped here on the handler thread.
                        mOldVideoViewContainer = mVideoViewContainer;
                        mOldSubTitleRootLayout = mSubTitleRootLayout;
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mOldVideoViewContainer != null) {
                                        if (((ITVKVideoViewBase) mOldVideoViewContainer).getMidLayout() != null) {
                                            ((ITVKVideoViewBase) mOldVideoViewContainer).getMidLayout().removeView(
                                                    mOldSubTitleRootLayout);
                                        } else {
                                            mOldVideoViewContainer.removeView(mOldSubTitleRootLayout);
                                        }
                                    }

                                } catch (Exception e) {
                                }
                                mOldVideoViewContainer = null;
                                mOldSubTitleRootLayout = null;
                            }
                        });
                        mSubTitleRootLayout = null;
                        mVideoViewContainer = null;
                        stopSubTitleThread();
                    }
                    break;
                case MSG_SET_SUBTITLE_LANGUAGE:
                    // Anything but a SubTitle, including null, turns subtitles off.
                    if (message.obj instanceof TVKNetVideoInfo.SubTitle) {
                        setSubtitle((TVKNetVideoInfo.SubTitle) message.obj);
                    } else {
                        setSubtitle((TVKNetVideoInfo.SubTitle) null);
                    }
                    break;
                case MSG_SUBTITLE_LANGUAGE_LOADED:
                    // The object is the Long id posted by the reader callback.
                    onSubtitleLoaded(((Long) message.obj).longValue(), true);
                    break;
                case MSG_SUBTITLE_LANGUAGE_LOAD_FAILED:
                    onSubtitleLoaded(((Long) message.obj).longValue(), false);
                    break;
            }
        }
    }

    /**
     * Closes the shown track and any pending one, removes the window and gives up the handler;
     * after this, messages are dropped until a play event comes again.
     */
    private void resetSubTitle() {
        closeSubTitle(mCurrentSubtitleID);
        mCurrentSubtitleID = 0;
        mSubTitleLanguageType = LANGUAGE_NULL;
        mCurSubTitle = null;

        closeSubTitle(mSelectedSubTitleID);
        mSelectedSubTitleID = 0;
        mSelectedSubTitle = null;

        removeSubTitleWindow();

        destroyHandler();
    }

    /**
     * Only closeSubTitle checks for this value; 0 is the id that the other code treats as "none".
     */
    private static final int INVAILD_SUBTITLE_ID = -1;
    /**
     * Volatile because the poll thread reads it to find the reader while the handler thread
     * changes it.
     */
    private volatile long mCurrentSubtitleID = 0;
    /**
     * Id of a track picked by the user that is still loading; 0 when nothing is pending. It
     * replaces the current track only after a successful load.
     */
    private long mSelectedSubTitleID = 0;
    private TVKNetVideoInfo.SubTitle mSelectedSubTitle = null;
    private static final int LANGUAGE_NULL = 0;
    private static final int LANGUAGE_CH = 1;
    private static final int LANGUAGE_THAI = 2;
    private static final int LANGUAGE_EN = 3;
    private static final int LANGUAGE_CH_EN = 4;

    /**
     * Moves the reader 10 seconds behind playback, clamped at 0: 25000 ms becomes 15000 ms, passed
     * on as 15,000,000, and 4000 ms becomes 0.
     */
    private void seekBackward() {
        TVKSubtitleNative subtitle = this.mSubTitleMap.get(mCurrentSubtitleID);
        if ((subtitle != null) && (this.mPlayer != null)) {
            long seekTime = this.mPlayer.getCurrentPosition() - 10000 > 0 ? this.mPlayer.getCurrentPosition() - 10000
                    : 0L;
            subtitle.subtitleSeekTo(seekTime * 1000L, 0);
        }
    }

    private void setSubtitle(TVKNetVideoInfo.SubTitle subTitle) {
        // A new pick cancels one that is still loading, unless it is the same object, which keeps
        // loading. The checks compare references, not contents.
        if (mSelectedSubTitleID != 0) {
            if (subTitle == mSelectedSubTitle) {
                return;
            }
            closeSubTitle(mSelectedSubTitleID);
            this.mSelectedSubTitleID = 0;
            this.mSelectedSubTitle = null;
        }

        // Picking the track already shown does nothing.
        if (mCurSubTitle == subTitle) {
            return;
        }

        // Null turns subtitles off by closing the current one. The polling thread then finds no
        // reader and clears the shown text.
        if (subTitle == null) {
            if (mCurrentSubtitleID != 0) {
                closeSubTitle(mCurrentSubtitleID);
                mCurrentSubtitleID = 0;
                mCurSubTitle = null;

            }
        } else {
            // The new track is opened as pending; it is switched in only when its load succeeds,
            // so the old one keeps showing meanwhile.
            mSelectedSubTitle = subTitle;
            this.mSelectedSubTitleID = openSubTitle(subTitle.getmUrl());
        }
    }

    private void onSubtitleLoaded(long subTitleId, boolean success) {
        // Id 0 comes from an empty URL and is ignored.
        if (subTitleId == 0) {
            return;
        }
        if (success) {
            if (mSelectedSubTitleID != 0) {
                // only switch if the loaded subtitle is still the selected one
                if (subTitleId == this.mSelectedSubTitleID) {
                    // The new id is set before the old reader is closed, so the poll thread goes
                    // from one reader to the other without a gap.
                    long oldid = mCurrentSubtitleID;
                    mCurrentSubtitleID = mSelectedSubTitleID;
                    closeSubTitle(oldid);
                    mSelectedSubTitleID = 0;
                    mCurSubTitle = mSelectedSubTitle;
                    mSelectedSubTitle = null;
                    mSubTitleLanguageType = getLanguageType(mCurSubTitle);
                    // Polling has not started yet when the video's first subtitle failed to load.
                    // With no container, the next surface event starts it.
                    if (mSubTitleThread == null && mVideoViewContainer != null)
                        startSubTitleThread();
                    if (mCallback != null)
                        mCallback.onSubtitleSwitched();
                } else {
                    Logger.info(mLogTag, "subtitle load succ, selectID:" + mSelectedSubTitleID + ", curID:" + subTitleId);
                }
            } else {
                // With nothing pending, this is the first track's load; polling starts and the
                // window is built.
                startSubTitleThread();
                if (mCallback != null)
                    mCallback.onSubtitleStart();
            }
        } else {
            // A failed pick is closed and the shown track stays as it was.
            if (mSelectedSubTitleID != 0) {
                if (subTitleId == mSelectedSubTitleID) {
                    closeSubTitle(mSelectedSubTitleID);

                    mSelectedSubTitle = null;
                    mSelectedSubTitleID = 0;

                    if (mCallback != null)
                        mCallback.onSubtitleLoadFailed();
                } else {
                    Logger.info(mLogTag, "subtitle load err, subtitle selectID:" + mSelectedSubTitleID + ", curID:"
                            + subTitleId);
                }
            } else {
                // The first track failed, so no polling starts.
                if (mCallback != null)
                    mCallback.onSubtitleUnavailable();
            }
        }
    }

    @Override
    public void onEvent(int event, int arg1, int arg2, String arg3, Object obj) {
        // Events not listed keep a zero code and are not sent.
        Message message = Message.obtain();
        int delayMillis = 0;
        switch (event) {
            case 103:
                // The play events are the only ones that create the handler, so messages before
                // the first play event are dropped.
                createHandler();
                message.what = MSG_PLAY_NEXT_VIDEO;
                break;
            case 107:
                message.what = MSG_PLAY_ERROR;
                break;
            case 109:
                message.what = MSG_SEEK_BACKWARD;
                break;
            case 2001:
                message.what = MSG_PLAY_ERROR;
                break;
            case 3000:
                message.what = MSG_FINISH_VIDEOVIEW_LOADING;
                message.obj = obj;
                // Resizing waits 300 ms so the container has time to take its new size.
                delayMillis = 300;
                break;
            case 3002:
                message.obj = obj;
                message.what = MSG_VIDEO_VIEW_SURFACE_DESTROY;
                break;
            case 5200:
                createHandler();
                message.what = MSG_PLAY_NEXT_VIDEO;
                break;
            case 5201:
                message.what = MSG_RESTART_PLAY;
                break;
            case 6301:
                message.obj = obj;
                message.what = MSG_SET_SUBTITLE_LANGUAGE;
                break;
        }

        // Every message goes to the handler thread, never handled here.
        if ((mSubTitleHandler != null) && (message.what != 0))
            mSubTitleHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Matches the track language without regard to case; an empty or unknown code gives
     * LANGUAGE_NULL, which picks the default line limits.
     */
    private int getLanguageType(TVKNetVideoInfo.SubTitle subTitle) {
        String strLang = subTitle.getmLang();
        if (TextUtils.isEmpty(strLang))
            return LANGUAGE_NULL;
        else if (strLang.equalsIgnoreCase("ch"))
            return LANGUAGE_CH;
        else if (strLang.equalsIgnoreCase("eng"))
            return LANGUAGE_EN;
        else if (strLang.equalsIgnoreCase("thai"))
            return LANGUAGE_THAI;
        else if (strLang.equalsIgnoreCase("ch_eng"))
            return LANGUAGE_CH_EN;
        else
            return LANGUAGE_NULL;
    }
}
