/*
 * A full-screen ad landing page that is added on top of the current Activity's content: a title
 * bar (close, back and refresh buttons around a centred title), an optional blank strip above it,
 * and a WebView below it that shows the ad's page. attachToCurrentActivity adds the view and,
 * unless the page runs in its own Activity, slides it up. loadWebView creates the WebView, and its
 * client sends each navigation one of three ways: http links load in place, intercepted links show
 * an error overlay, and other schemes go to the system as ACTION_VIEW intents. mErrorType,
 * mLnrError, mLastTitle and the client's flags are shared state that keep the error overlay, title
 * and back button consistent. Closing runs closeLandingView, then doClose, then removeSelf, which
 * runs teardown once and notifies the listener.
 */
package com.tencent.ads.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

/**
 * The landing page of an advertisement.<br>
 * It shows the ad's web page below a title bar and slides up from the bottom when attached
 */

public class AdPage extends RelativeLayout {

    /** Load timings of the middle page (Mp) and landing page (Lp), and the exit. */
    public interface IAdQuality {
        public void startLoadMp();

        public void startLoadLp();

        public void endLoadLp();

        public void endLoadMp();

        public void exit();
    }

    /** The constant of error type . network exception */
    private static final int ERROR_NETWORK = 1;
    /** The constant of error type . interception */
    private static final int ERROR_BLOCK = 2;

    /** The constant of ID . Title */
    private static final int TitleId = 99;
    /** The constant of ID . WebView */
    private static final int WebViewId = 101;
    /** The constant of ID . right button */
    private static final int rightButtonId = 105;
    /** The constant of ID . display the blank edge */
    private static final int blankId = 120;

    /** Tencent AdServiceHandler */
    private AdServiceHandler adServiceHandler;

    /** Tencent AdPageListener */
    private AdPageListener mAdPageListener;

    /** Context */
    private Context mContext;

    /**
     * Set only by closeLandingView; removeSelf calls onLandingViewClosed only when this is true.
     */
    private boolean isNormalClosed = false;
    /**
     * Null unless needStatQuality was called; every timing call checks for null, so quality
     * statistics are optional.
     */
    private AdQuality mAdQuality;
    /**
     * When non-empty, doMindPing reports an activity for this value.
     */
    private String oid;
    /**
     * When true, the close button finishes the hosting Activity and no slide-in or slide-out
     * animation runs.
     */
    private boolean isIndependentActivity;
    /**
     * Title of the last page that finished without error; the back button restores it when it
     * dismisses the error overlay.
     */
    private String mLastTitle;
    /**
     * Makes removeSelf run its teardown once; attachToCurrentActivity resets it and hasLandingView
     * returns its negation.
     */
    private boolean hasRemovedSelf = false;

    /**
     * Stores the collaborators and builds the title bar through initialize; the WebView itself is
     * not created until loadWebView.
     */
    public AdPage(Context context, AdPageListener listener, boolean isIndependent, boolean isHardwareRender, AdServiceHandler adServiceHandler) {
        super(context);

        mContext = context;
        mAdPageListener = listener;
        isIndependentActivity = isIndependent;
        this.adServiceHandler = adServiceHandler;
        initialize();
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public AdQuality getAdQuality() {
        return mAdQuality;
    }

    /**
     * Each call replaces any earlier AdQuality with a fresh one holding the shown time and index;
     * call it before loadWebView so that startLoadLp is recorded.
     */
    public void needStatQuality(long shownTime, int index) {
        mAdQuality = new AdQuality();
        mAdQuality.setAdDidShownTime(shownTime);
        mAdQuality.index = index;
    }

    /** The animation Duration */
    private static final int ANIM_DURATION = 200;
    private static final String TAG = "AdPage";

	/**
	 * Read once per instance; a value of 0 or less means no blank strip is created and mBlank
	 * stays null.
	 */
	private int blankOffset = AppAdConfig.getInstance().getAdLandingPageOffset();
	
    private static final String TEXT_LOADING = "正在载入...";
    private static final String TEXT_EXCEPTION = "该页面无法正常访问";
    private static final String TEXT_EXCEPTION_TITLE = "推广页面";

    private void initialize() {

        // Runs before initView, which sizes every title bar element from Utils.sDensity.
        Utils.initParams(mContext);

        initView();
    }

    /**
     * Rotate the animation
     * 
     * @return RotateAnimation
     */
    private RotateAnimation rotateAnimation() {
        // Turns once around its own centre every 2 seconds; a repeat count of -1 repeats forever
        // and the linear interpolator keeps the speed constant.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(2000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());

        return animation;
    }

    /**
     * Initialize the view
     * 
     */
    private void initView() {
        setBackgroundColor(Color.WHITE);

        // Returning true consumes every touch, so touches on the page do not reach the views of
        // the Activity underneath it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        addTitleBar();
        // getScreenOrientation returns 2 (ORIENTATION_LANDSCAPE) for a display wider than tall, so
        // at creation the strip is visible only in that case; onSizeChanged sets its visibility
        // again on each size change.
        if (mBlank != null && blankOffset > 0) {
        	mBlank.setVisibility(getScreenOrientation() == 2 ? View.VISIBLE : View.GONE);
        }
    
        // Layout for the error overlay, filling the space below the title bar; kept in a field
        // because showErrorPage builds the overlay later.
        mParamsBlock = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mParamsBlock.addRule(BELOW, TitleId);
    }

    /**
     * 
     * add this landing view to current activity
     * 
     */
    public void attachToCurrentActivity() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        hasRemovedSelf = false;

        // If mContext is not an Activity the cast throws, the exception is reported and the
        // listener is not called, but the slide-up below still runs.
        try {
            Activity activity = (Activity) mContext;

            // A view can have only one parent, so it is detached first; otherwise addContentView
            // would throw when the page is attached again.
            if (this.getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this);
            }

            activity.addContentView(this, params);

            if (mAdPageListener != null) {
                mAdPageListener.onLandingViewPresented();
            }
        } catch (Exception e) {
           AdReporter.reportException(e,"attachToCurrentActivity");
        }

        if (!isIndependentActivity) {
            popupFromBottom();
        }

    }

    private ImageView progressImg;

    /**
     * Show loading icon
     * 
     */
    private void showLoadingView() {
        // The spinner is created and centred once; later calls reuse it.
        if (progressImg == null) {
            Drawable drawable = Utils.drawableFromAssets("images/ad_img_load.png", 1f);
            progressImg = new ImageView(mContext);
            progressImg.setImageDrawable(drawable);
            LayoutParams params = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(progressImg, params);
        }

        // An already visible spinner keeps its running animation instead of restarting it.
        if (progressImg.isShown()) {
            return;
        }

        progressImg.setVisibility(View.VISIBLE);

        // Moves the spinner to the end of the child list so it draws over children added before
        // this call, such as the error overlay.
        progressImg.bringToFront();

        RotateAnimation animation = rotateAnimation();
        progressImg.startAnimation(animation);
    }

    /**
     * Dismiss loading icon
     * 
     */
    private void dismissLoadingView() {
        if (progressImg != null && progressImg.isShown()) {
            // clearAnimation stops the endless rotation before the spinner is hidden.
            progressImg.clearAnimation();
            progressImg.setVisibility(GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Only matters when the blank strip exists. Portrait calls hideBlankView(false), giving
    	// VISIBLE; landscape gives GONE; a square display leaves the strip unchanged.
    	if (blankOffset > 0) {
    		final int orientation = getScreenOrientation();
            SLog.d(TAG, "onSizeChanged orientation: " + orientation + ", size w: " + w + ", h: " + h + ", oldw: " + oldw
                    + ", oldh: " + oldh);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                hideBlankView(false);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideBlankView(true);
            }
    	}
    }

    private int getScreenOrientation() {
        // Compares the default display's width and height: 1080x1920 gives portrait, 1920x1080
        // landscape, and equal sides square.
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int mOrientation = Configuration.ORIENTATION_UNDEFINED;

        if (defaultDisplay.getWidth() == defaultDisplay.getHeight()) {
            mOrientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
                mOrientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                mOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        return mOrientation;
    }

    private void hideBlankView(final boolean isShow) {
        if (mBlank != null) {
            // With isShow true this always yields GONE. With isShow false it always yields
            // VISIBLE.
            boolean isNeed = isShow;
            final int visible = isNeed ? View.GONE : View.VISIBLE;
            // post defers the change until after the layout pass in which onSizeChanged was
            // called.
            mBlank.post(new Runnable() {
                public void run() {
                	mBlank.setVisibility(visible);
                }
            });
        }

    }

    /** Title of bar */
    private TextView titleView;
    /** The blank area above the title bar */
    private RelativeLayout mBlank;
    /**
     * Back button; hidden at first and shown after a click navigation or a blocked URL.
     */
    private ImageButton mImgBtnPrevious;
    /**
     * Refresh button; hidden until the first onPageStarted.
     */
    private ImageButton mImgBtnRight;

    /**
     * Add title in the page
     */
    private void addTitleBar() {
        RelativeLayout rl = new RelativeLayout(mContext);

        // The id lets the WebView and the error overlay be laid out BELOW the title bar.
        rl.setId(TitleId);
        rl.setBackgroundColor(Color.WHITE);

        SLog.d(TAG, "addTitleBar: blankOffset: " + blankOffset);
        // The strip is a child of the page itself, pinned to the top with a height of blankOffset
        // pixels; the title bar is then placed below blankId instead of at the top.
        if (blankOffset > 0) {
            mBlank = new RelativeLayout(mContext);
            mBlank.setId(blankId);
            int blankHeight = blankOffset;
            LayoutParams paramsLine = new LayoutParams(MATCH_PARENT, blankHeight);
            paramsLine.addRule(ALIGN_PARENT_TOP);
            addView(mBlank, paramsLine);
        }

        // 45dp converted to pixels, for example 90 px at a density of 2.0.
        int titleHeight = (int) (45.f * Utils.sDensity);
        LayoutParams paramsTitle = new LayoutParams(MATCH_PARENT, titleHeight);
        if (blankOffset > 0) {
        	paramsTitle.addRule(RelativeLayout.BELOW, blankId);
        } else {
        	paramsTitle.addRule(ALIGN_PARENT_TOP);
        }
        addView(rl, paramsTitle);

        // 分割线
        TextView tvLine = new TextView(mContext);
        // A 2dp divider pinned to the bottom edge of the title bar.
        LayoutParams paramsLine = new LayoutParams(MATCH_PARENT, (int) (2.f * Utils.sDensity));
        paramsLine.addRule(ALIGN_PARENT_BOTTOM);
        Drawable drawable = Utils.drawableFromAssets("images/ad_title_line.png", 1f);
        tvLine.setBackgroundDrawable(drawable);
        rl.addView(tvLine, paramsLine);

        final ImageButton img_close = createImageButton("images/ad_close.png");

        // The 18dp icon is not clickable so taps reach the 24dp wrapper around it, which gives a
        // larger target and holds the click handler.
        img_close.setClickable(false);
        LayoutParams paramsImage = new LayoutParams((int) (18.f * Utils.sDensity), (int) (18.f * Utils.sDensity));
        paramsImage.addRule(CENTER_IN_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.addView(img_close, paramsImage);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In its own Activity the page closes by finishing that Activity (only if the
                // context is one); embedded, it slides out through closeLandingView.
                if (isIndependentActivity) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    closeLandingView();
                }

            }
        });

        int size = (int) (24.f * Utils.sDensity);
        LayoutParams imageParams = new LayoutParams(size, size);
        // Left margin equals the wrapper's own size of 24dp.
        imageParams.leftMargin = size;
        imageParams.addRule(CENTER_VERTICAL);
        imageParams.addRule(ALIGN_PARENT_LEFT);

        rl.addView(relativeLayout, imageParams);

        // Add TextView Title
        FrameLayout fl_text = new FrameLayout(mContext);
        titleView = new TextView(mContext);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(TEXT_LOADING);
        titleView.setTextColor(Color.rgb(26, 26, 26));
        FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fParam.gravity = Gravity.CENTER;
        fl_text.addView(titleView, fParam);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 88dp margins on both sides keep the single-line title clear of the buttons; longer
        // titles are cut with an ellipsis.
        params.leftMargin = (int) (88.f * Utils.sDensity);
        params.rightMargin = (int) (88.f * Utils.sDensity);
        params.addRule(CENTER_IN_PARENT);
        rl.addView(fl_text, params);

        // Add refresh button
        mImgBtnRight = createImageButton("images/ad_refresh.png");
        mImgBtnRight.setId(rightButtonId);
        mImgBtnRight.setVisibility(View.GONE);
        mImgBtnRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SLog.v("refreshImgBtn onClick");
                // Reloading goes through the handler message, so the blocked-page case in
                // handleMessage applies to refresh taps too.
                reloadWebView();
            }
        });
        mImgBtnRight.setTag(false);
        LayoutParams rightParams = new LayoutParams((int) (24.f * Utils.sDensity), (int) (22.f * Utils.sDensity));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        // size is still 24dp here, matching the close button's margin; it is reassigned to 22dp
        // for the back button below.
        rightParams.setMargins(0, 0, size, 0);
        rl.addView(mImgBtnRight, rightParams);

        // Add back button
        mImgBtnPrevious = createImageButton("images/ad_back.png");
        size = (int) (22.f * Utils.sDensity);
        LayoutParams paramsback = new LayoutParams(size, size);
        paramsback.addRule(CENTER_VERTICAL);
        // Placed left of the refresh button through rightButtonId, which was set above.
        paramsback.addRule(LEFT_OF, rightButtonId);
        paramsback.setMargins(0, 0, (int) (20.f * Utils.sDensity), 0);
        rl.addView(mImgBtnPrevious, paramsback);
        mImgBtnPrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before loadWebView has created a WebView there is nothing to go back to.
                if (mWebView == null) {
                    return;
                }

                // While the error overlay shows, back dismisses it, restores the last good title
                // and the WebView, and hides itself when there is no history; only otherwise does
                // it navigate back.
                if (mLnrError != null && mLnrError.isShown()) {
                    mLnrError.setVisibility(View.GONE);
                    if (!mWebView.canGoBack()){
                        mImgBtnPrevious.setVisibility(View.GONE);
                    }
                    titleView.setText(mLastTitle);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    mWebView.goBack();
                }
            }
        });
        mImgBtnPrevious.setVisibility(View.GONE);

    }

    private ImageButton createImageButton(String imageUrl) {
        ImageButton button = new ImageButton(mContext);
        button.setBackgroundColor(Color.TRANSPARENT);
        // Asset path relative to the assets folder, at scale 1.
        Drawable drawable = Utils.drawableFromAssets(imageUrl, 1f);
        button.setBackgroundDrawable(drawable);
        return button;
    }

    /**
     * Web view
     */
    private WebView mWebView;

    private void doMindPing() {
        // No report is sent when setOid was never called or got an empty value.
        if (!TextUtils.isEmpty(oid))
            AdReporter.reportActivity(oid, "16001");
    }

    private boolean isMindClick(String url) {
        // True only when the value Utils.getValueFromLink extracts for key tadmindclick is exactly
        // "true"; "TRUE" or a missing value gives false.
        String mindClick = Utils.getValueFromLink(url, "tadmindclick");
        return "true".equals(mindClick);
    }

    private boolean blockUrl(String urlString) {
        if (Utils.isIntercepted(urlString)) {
            // mErrorType must be set before showErrorPage, which chooses the title and image from
            // it.
            mErrorType = ERROR_BLOCK;
            showErrorPage();
            return true;
        }

        return false;
    }

    /**
     * Starts as the network error; written before each showErrorPage call and read by the reload
     * handler.
     */
    private int mErrorType = ERROR_NETWORK;

    /**
     * Display web page
     * 
     * @param url
     *            want to load web site
     */
    public void loadWebView(String url) {
        SLog.d(TAG, "loadWebView url: " + url);

        // For an intercepted URL only the error page is shown; no WebView is created.
        if (blockUrl(url)) {
            return;
        }

        showLoadingView();
        
        if (mAdQuality != null) {
        	mAdQuality.startLoadLp();
        }

        // A new WebView is created on every call and placed below the title bar; mWebView then
        // refers to the newest one.
        mWebView = new WebView(mContext);
        SLog.d(TAG, "loadWebView url:" + mImgBtnPrevious.isShown());
        LayoutParams params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.addRule(BELOW, TitleId);
        addView(mWebView, params);
        mWebView.setId(WebViewId);

        WebSettings settings = mWebView.getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            SLog.e(TAG, e.getMessage());
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 databases get an explicit path in the app's data folder; for a package
            // p.q this is /data/data/p.q/databases/.
            String databasePath = "/data/data/" + getContext().getPackageName() + "/databases/";
            settings.setDatabasePath(databasePath);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        //单独设置允许播放视频
	        settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // remove search box java bridge for security reason
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            // remove accessibility bridges for security reason
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        settings.setBuiltInZoomControls(true);
        // Wide viewport with overview mode lays out the page at full width and zooms out to fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setWebViewClient();
        // Downloads are not handled in the page; the URL is passed to the system as a browsable
        // ACTION_VIEW intent and any failure, such as no app to handle it, is ignored.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
            	if (!TextUtils.isEmpty(url)) {
            		try {
                    	Uri uri = Uri.parse(url);
        				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        				intent.addCategory(Intent.CATEGORY_BROWSABLE);
        				mContext.startActivity(intent);
        			} catch (Throwable e) {}
            	}
            }
        });

        // On API 19 about:blank is loaded first; onPageFinished skips title and back-button
        // updates for that page on this version.
        if(Build.VERSION.SDK_INT == 19){
        	mWebView.loadUrl("about:blank") ;
        }
        
        mWebView.loadUrl(url);
    }

    @SuppressLint("NewApi")
	private void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {

            // False from onPageStarted until a finish that is not a redirect; a navigation before
            // that is treated as a redirect.
            private boolean isLoadFinished;
            private boolean isPageError;
            // Set when a navigation is overridden while the page is still loading; the next
            // onPageFinished then skips endLoadLp and clears the flag.
            private boolean isRedirect;// 服务器重定向

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // endLoadLp can be reached from here, from a click in shouldOverrideUrlLoading and
                // from onPageFinished.
                if (mAdQuality != null) {
                	mAdQuality.endLoadLp();
                }
                
                isPageError = true;

                SLog.d(TAG, "onReceivedError: " + failingUrl);

                titleView.setText(null);
                mErrorType = ERROR_NETWORK;
                showErrorPage();
                // Hiding the WebView lets the network error overlay show in its place.
                mWebView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoadFinished = false;
                isPageError = false;

                SLog.d("onPageStarted:" + url);

                // The refresh button appears only once a page has started loading.
                mImgBtnRight.setVisibility(View.VISIBLE);
                titleView.setText(TEXT_LOADING);
                showLoadingView();
                // Hides the spinner after 3 seconds even if the page is still loading; each page
                // start queues its own message.
                mHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_DISMISS_LOADING, 3000);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SLog.d("onPageFinished:" + url);

                // For example, when a page is overridden by a server redirect before it finishes,
                // that finish counts as a redirect: load time is not ended and isLoadFinished
                // stays false.
                if (!isRedirect) {
                    isLoadFinished = true;
                    if (mAdQuality != null) {
                    	mAdQuality.endLoadLp();
                    }
                }
                isRedirect = false;

                // The back button is only ever hidden here (no history, or about:blank on API 19);
                // it is made visible elsewhere.
                boolean isShow = true;
                if (!view.canGoBack()) {
                	isShow = false;
                }
                if (Build.VERSION.SDK_INT == 19 && "about:blank".equals(url)) {
                	isShow = false;
                }

                if (!isShow) {
                	mImgBtnPrevious.setVisibility(View.INVISIBLE);
                }

                // Only a page without error updates the title and brings the WebView back over the
                // overlay.
                if (!isPageError){
                	if (Build.VERSION.SDK_INT != 19 || !"about:blank".equals(url)) {
                		mLastTitle = view.getTitle();
                    	titleView.setText(mLastTitle);
                	}
                    if (mLnrError != null && mLnrError.getVisibility() == View.VISIBLE ) {
                    	mLnrError.setVisibility(View.GONE);
                    }
                    if (mWebView != null &&  mWebView.getVisibility() != View.VISIBLE ){
                    	mWebView.setVisibility(View.VISIBLE);
                    }
                }

                dismissLoadingView();
            }

            @SuppressLint("NewApi")
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                SLog.d("shouldOverrideUrlLoading: " + urlString);
                
                // A hit test result with a known type means the last touch landed on page content,
                // so the navigation counts as a click: the back button shows and load timing ends.
                WebView.HitTestResult mHitTestResult = view.getHitTestResult();
                if (mHitTestResult != null && mHitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                	SLog.d("shouldOverrideUrlLoading CLICK ");
                	mImgBtnPrevious.setVisibility(View.VISIBLE);
                	if (mAdQuality != null) {
                       	mAdQuality.endLoadLp();
                    }
                }

                if(!isLoadFinished) {
                    isRedirect = true;
                }

                // Always returns true, so the WebView never loads by itself: intercepted URLs only
                // show the error page, http URLs are loaded explicitly, and others go to the
                // system.
                if (Utils.isIntercepted(urlString)) {
                    mErrorType = ERROR_BLOCK;
                    showErrorPage();
                } else if (Utils.isHttpUrl(urlString)) {
                    // The mind ping is sent only for navigations that are not redirects.
                    if (!isRedirect && isMindClick(urlString)) {
                        doMindPing();
                    }

                    // A new http navigation clears an earlier network error so the new page
                    // becomes visible.
                    if (this.isPageError) {
                        if (mLnrError != null) {
                            mLnrError.setVisibility(View.GONE);
                        }
                        mWebView.setVisibility(View.VISIBLE);
                    }

                    titleView.setText(TEXT_LOADING);

                    this.isPageError = false;

                    view.loadUrl(urlString);

                } else {
                	try {
                    	// Non-http schemes go to the system as a browsable intent; failures, such
                    	// as no app for the scheme, are ignored.
                    	Uri uri = Uri.parse(urlString);
        				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        				intent.addCategory(Intent.CATEGORY_BROWSABLE);
        				mContext.startActivity(intent);
        			} catch (Throwable e) {}
                }

                return true;
            }

        });
    }

    public static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void releaseUploadMsg() {
        this.mUploadMessage = null;
        this.mCameraFilePath = null;
    }

    private String mCameraFilePath;

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    private void showErrorPage() {
        // Hides the spinner first so it does not spin over the error overlay.
        dismissLoadingView();

        // The overlay is built once and laid out with mParamsBlock; later calls only swap the
        // title and image for the current error type.
        if (mLnrError == null) {
            mLnrError = new LinearLayout(mContext);
            mLnrError.setGravity(Gravity.CENTER);
            mLnrError.setOrientation(LinearLayout.VERTICAL);

            mImgError = new ImageView(mContext);

            TextView mTxtError = new TextView(mContext);
            mTxtError.setGravity(Gravity.CENTER);
            mTxtError.setText(TEXT_EXCEPTION);
            mTxtError.setTextColor(Color.rgb(103, 110, 117));
            // Text size and the 75 margin below are raw pixels, not scaled by density.
            mTxtError.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f);

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLnrError.addView(mImgError, lineParams);

            lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.topMargin = 75;
            mLnrError.addView(mTxtError, lineParams);

            addView(mLnrError, mParamsBlock);
        }

        // The network case leaves the WebView to the caller; the blocked case hides it and shows
        // the back button so the user can dismiss the overlay.
        if (mErrorType == ERROR_NETWORK) {
            titleView.setText(null);
            mImgError.setBackgroundDrawable(Utils.drawableFromAssets("images/ad_network_error.png",
                    1.0f));
        } else {
            titleView.setText(TEXT_EXCEPTION_TITLE);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mImgBtnPrevious.setVisibility(View.VISIBLE);
            }
            mImgError.setBackgroundDrawable(Utils.drawableFromAssets("images/ad_intercept_error.png",
                    1.0f));
        }

        mLnrError.setVisibility(View.VISIBLE);

    }

    private RelativeLayout.LayoutParams mParamsBlock;
    private LinearLayout mLnrError;
    private ImageView mImgError;

    /** The animation of popup */
    private void popupFromBottom() {
        // Slides from one full own height below its place to its place in 200 ms; fillAfter keeps
        // the final position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        animation.setFillAfter(true);

        startAnimation(animation);
    }

    private static final int MESSAGE_RELOAD_PAGE = 1000;
    private static final int MESSAGE_AUTO_DISMISS_LOADING = 1003;

    private boolean hasCookieSyncMgrInstance;
    
    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * built the page.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
            	case MESSAGE_RELOAD_PAGE:
            		// While the blocked-URL overlay shows, a reload cannot help: the spinner shows
            		// for 2 seconds and the page is not reloaded.
            		if (mLnrError != null && mLnrError.isShown() && mErrorType == ERROR_BLOCK) {
            			showLoadingView();
            			mHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_DISMISS_LOADING, 2000);
            			return;
            		}
            		
            		if (mWebView != null) {
            			try {
							mWebView.reload();
						} catch (Throwable e) {
							SLog.e(TAG, e.getMessage());
						}
            		}
            		break;
            	case MESSAGE_AUTO_DISMISS_LOADING:
            		dismissLoadingView();
            		break;
            }
        }
    };

    private void doClose() {
        // The listener hears about the close before the slide-out starts.
        if (mAdPageListener != null) {
            mAdPageListener.onLandingViewWillClose();
        }

        if (!isIndependentActivity) {
            // Slides down by its own full height in 200 ms; removeSelf runs when the animation
            // ends. The listener is added after startAnimation but before the first frame, so its
            // end callback still fires.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AdPage.this.removeSelf();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
        } else {
            // In its own Activity the page is removed at once without animation.
            removeSelf();
        }
    }

    public void closeLandingView() {
        // Marks this as a normal close so removeSelf notifies onLandingViewClosed.
        isNormalClosed = true;

        doClose();

    }

    public boolean hasLandingView() {
        SLog.d(TAG, "hasLandingView " + (!hasRemovedSelf));
        return !hasRemovedSelf;
    }

    /**
     * Teardown order: mark as removed, end quality tracking, detach from the parent, remove the
     * WebView and overlay, destroy the WebView after its removal, stop cookie sync, then notify
     * the listener.
     */
    private void removeSelf() {
        if (hasRemovedSelf) {
            return;
        }

        SLog.d(TAG, "doRemove");

        hasRemovedSelf = true;

        if (mAdQuality != null) {
        	mAdQuality.exit();
        }

        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        removeView(mWebView);
        removeView(mLnrError);

        if (mWebView != null) {
            mWebView.destroy();
        }

        if (hasCookieSyncMgrInstance) {
            try {
                CookieSyncManager.getInstance().stopSync();
            } catch (Throwable e) {
            	
            }
        }

        if (mAdPageListener != null && isNormalClosed) {
            mAdPageListener.onLandingViewClosed();
        }
    }

    public void reloadWebView() {
        // Posts a message instead of reloading directly, so handleMessage applies the blocked-page
        // check later on the handler's thread.
        mHandler.sendEmptyMessage(MESSAGE_RELOAD_PAGE);
    }


}
