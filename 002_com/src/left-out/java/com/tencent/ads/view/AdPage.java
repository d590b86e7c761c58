/*
 * Shows a full-screen ad landing view on top of the current Activity. It has a title bar with
 * close, back and refresh buttons, and below it a content area that holds a WebView page, a middle
 * page built from JSON, or an error panel. attachToCurrentActivity adds the view and slides it in,
 * then loadWebView or loadNative fills the content area. The JSON fetch and the delayed removal of
 * the middle page both come back through mHandler, and mErrorType and mLastTitle are shared by the
 * error, back and refresh paths. Closing runs closePage, then doClose, then removeSelf, which acts
 * once per attach, destroys the WebView and calls the optional IAdQuality and AdPageListener
 * callbacks.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.BitmapLoadRequest;
import com.tencent.ads.service.BitmapLoader;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.AdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 落地页
 */

public class AdPage extends RelativeLayout {

	private static final String TAG = "AdPage";

	private Context mContext;
	/**
	 * Gets onLandingViewPresented during construction, onLandingViewWillClose before closing and
	 * onLandingViewClosed after removal; with animation off it also takes over the close button.
	 */
	private AdPageListener mAdPageListener;
	private TextView titleView;
	private WebView mWebView;
	/**
	 * Error panel, built lazily by showErrorPage and reused for both error kinds; the back and
	 * refresh buttons check whether it is showing.
	 */
	private LinearLayout mLnrError;
	private ImageView mImgError;
	/**
	 * Chooses the error panel's image and title and how refresh behaves; starts as ERROR_NETWORK.
	 */
	private int mErrorType = 1;
	/**
	 * Scroll view holding the page built by addNativePage; MESSAGE_REMOVE_MIDDLE_PAGE removes it
	 * and recycles its bitmaps.
	 */
	private ScrollView mScrollViewContent;
	/**
	 * One params object, fill parent below the title bar, shared by the error panel and the middle
	 * page.
	 */
	private RelativeLayout.LayoutParams mParamsBlock;

	/**
	 * The back button puts this back into the title when it hides the error panel.
	 */
	private String mLastTitle;// 出错前页面标题

	/**
	 * Set only in closePage; removeSelf sends onLandingViewClosed only when it is true.
	 */
	private boolean isNormalClosed = false;
	/**
	 * Guards removeSelf so teardown runs once; attachToCurrentActivity resets it, and
	 * hasLandingView returns its negation.
	 */
	private boolean hasRemovedSelf = false;
	private ImageButton mImgBtnRefresh;
	private ImageButton mImgBtnPrevious;

	private AdItem mAdItem = null;

	/**
	 * Spinner view, created on the first showLoadingView call and then only shown or hidden.
	 */
	private ImageView progressImg;

	private IAdQuality mAdQuality;

	private static final String TEXT_LOADING = "正在载入...";

	private static final String TEXT_MORE = "了解更多 →";

	private static final String TEXT_EXCEPTION = "该页面无法正常访问";

	private static final String TEXT_EXCEPTION_TITLE = "推广页面";

	private static final int MESSAGE_OPEN_PAGE = 1000;
	private static final int MESSAGE_AUTO_DISMISS_LOADING = 1003;

	/**
	 * Removes the middle page and recycles its bitmaps; opening a web page sends it with a 300 ms
	 * delay, and blockUrl sends it at once.
	 */
	private static final int MESSAGE_REMOVE_MIDDLE_PAGE = 1004;
	/**
	 * The message passed to MiddlePageData.fetchMiddelPageJson; mHandler reads obj only when it is
	 * a String.
	 */
	private static final int MESSAGE_GET_MIDDLE_PAGE_JSON = 1005;

	/**
	 * Duration in milliseconds of both the slide-in and slide-out animations.
	 */
	private static final int ANIM_DURATION = 200;

	private static final int ERROR_NETWORK = 1;// 网络错误
	private static final int ERROR_BLOCK = 2; // 广告拦截

	/**
	 * View ids that RelativeLayout rules point at: BELOW TitleId for content and LEFT_OF RefreshId
	 * for the back button.
	 */
	private static final int TitleId = 99;
	private static final int WebViewId = 101;
	private static final int RefreshId = 105;
	/**
	 * When false, no slide animations run and the close button defers to onCloseButtonClicked if a
	 * listener exists.
	 */
	private boolean mUseAnim = true;

	/**
	 * Timing hooks: startLoadMp and endLoadMp bracket loadNative, with endLoadMp on every exit
	 * path. startLoadLp fires in loadWebView, and endLoadLp may fire more than once per page: on
	 * error, on a non-redirect finish and on a user tap. exit fires in removeSelf.
	 */
	public interface IAdQuality {
		public void startLoadMp();

		public void startLoadLp();

		public void endLoadLp();

		public void endLoadMp();

		public void exit();
	}

	public AdPage(Context context) {
		this(context, null, true);
	}

	public AdPage(Context context, boolean useAnim) {
		this(context, null, useAnim);
	}

	/**
	 * The listener must be given here to get onLandingViewPresented, because initialize fires it
	 * before the constructor returns.
	 */
	public AdPage(Context context, AdPageListener listener, boolean useAnim) {
		super(context);
		SLog.d("new AdPage" + context);
		mContext = context;
		mAdPageListener = listener;
		mUseAnim = useAnim;
		initialize();
	}

	/**
	 * mAdItem is set only after initView has run, so it is null during construction; it feeds the
	 * landing type check and doMindPing.
	 */
	public AdPage(Context context, AdPageListener listener, AdItem adItem) {
		this(context, listener, true);
		this.mAdItem = adItem;
	}

	/**
	 * Call this before loadWebView or loadNative, or their start hooks are missed.
	 */
	public void setQuality(IAdQuality adQuality) {
		mAdQuality = adQuality;
	}

	public IAdQuality getAdQuality() {
		return mAdQuality;
	}

	private void initialize() {
		// Must run before initView, which sizes every view from AdUtils.density.
		AdUtils.init(mContext);
		initView();
	}

	private RotateAnimation createAnimation() {
		// One full turn about the view's centre every 2000 ms, repeated without end and at a
		// constant speed.
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(2000);
		ra.setRepeatCount(RotateAnimation.INFINITE);
		ra.setInterpolator(new LinearInterpolator());
		return ra;
	}

	private void initView() {
		this.setBackgroundColor(Color.WHITE);
		// Consuming every touch keeps taps on empty areas from reaching views of the Activity
		// underneath.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拦截所有Touch事件
				return true;
			}
		});
		if (null != mAdPageListener) {
			mAdPageListener.onLandingViewPresented();
		}
		this.addTitleBar();

		// Built here so showErrorPage and addNativePage can place their content under the title
		// bar.
		mParamsBlock = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mParamsBlock.addRule(RelativeLayout.BELOW, TitleId);
	}

	public void attachToCurrentActivity() {
		// Requires mContext to be an Activity; any exception while attaching is reported, not
		// thrown.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hasRemovedSelf = false;
		try {
			Activity currentActivity = (Activity) mContext;
			// A view can have only one parent, and addContentView throws if it still has one.
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);// 先从其他容器内移除
			}
			currentActivity.addContentView(this, lp);
		} catch (Exception ex) {
			AdReporter.reportException(ex, "attachToCurrentActivity");
		}

		if (mUseAnim) {
			this.doOpen();
		}
	}

	private void showLoadingView() {
		// The spinner is added once and reused; bringToFront keeps it above a WebView added after
		// it.
		if (null == this.progressImg) {
			Drawable loadingBitmap = AdUtils
					.loadScaledAsset("images/ad_img_load.png", 1.0f);
			progressImg = new ImageView(mContext);
			progressImg.setImageDrawable(loadingBitmap);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(progressImg, rlp);
		}
		// Starting the rotation only when hidden stops repeated calls from restarting it.
		if (!this.progressImg.isShown()) {
			this.progressImg.setVisibility(VISIBLE);
			this.progressImg.bringToFront();
			RotateAnimation ra = createAnimation();
			progressImg.startAnimation(ra);
		}
	}

	private void dismissLoadingView() {
		// Clearing the animation first matters, since a running animation can keep a GONE view
		// drawing.
		if (null != this.progressImg && this.progressImg.isShown()) {
			this.progressImg.clearAnimation();
			this.progressImg.setVisibility(GONE);
		}
	}

	private void addTitleBar() {
		// The bar is 45 dp high; at density 2.0 that is 90 px.
		RelativeLayout titleBar = new RelativeLayout(mContext);
		titleBar.setId(TitleId);
		titleBar.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (45 * AdUtils.density));

		layoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(titleBar, layoutLP);
		// The bottom divider line is drawn for every app type except NEWS.
		if (AdSetting.getApp() != AdSetting.APP.NEWS) {// 如果不是新闻类APP
			TextView line = new TextView(mContext);
			RelativeLayout.LayoutParams lineLP = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, (int) (2 * AdUtils.density));

			lineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setBackgroundDrawable(AdUtils
					.loadScaledAsset("images/ad_title_line.png", 1.0f));
			titleBar.addView(line, lineLP);
		}

		final ImageButton closeImgBtn = this
				.createImageButton("images/ad_close.png");
		// The 18 dp icon is not clickable, so taps anywhere in its 24 dp wrapper reach the
		// wrapper's listener.
		closeImgBtn.setClickable(false);
		RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
				(int) (18 * AdUtils.density), (int) (18 * AdUtils.density));
		imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rl = new RelativeLayout(mContext);
		rl.addView(closeImgBtn, imgLp);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With animation off and a listener present, the host closes the page; otherwise
				// the view closes itself with closePage.
				if (!mUseAnim && null != mAdPageListener) {
					mAdPageListener.onCloseButtonClicked();
				} else {
					closePage();
				}
			}
		});

		int iconSize = (int) (24 * AdUtils.density);
		RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
				iconSize, iconSize);
		// At density 2.0 both the icon wrapper and this margin come to 48 px.
		int margin = (int) (24 * AdUtils.density);
		rlLp.leftMargin = margin;
		rlLp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(rl, rlLp);

		FrameLayout layout = new FrameLayout(mContext);

		titleView = new TextView(mContext);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(TEXT_LOADING);
		titleView.setTextColor(Color.rgb(26, 26, 26));

		FrameLayout.LayoutParams tlLp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tlLp.gravity = Gravity.CENTER;
		layout.addView(titleView, tlLp);
		RelativeLayout.LayoutParams rlLp1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The 88 dp side margins keep the centred title clear of the buttons on both sides.
		rlLp1.leftMargin = (int) (88 * AdUtils.density);
		rlLp1.rightMargin = (int) (88 * AdUtils.density);

		rlLp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(layout, rlLp1);

		mImgBtnRefresh = this
				.createImageButton("images/ad_refresh.png");
		RelativeLayout.LayoutParams rlLp4 = new RelativeLayout.LayoutParams(
				(int) (24 * AdUtils.density), (int) (22 * AdUtils.density));
		rlLp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlLp4.addRule(RelativeLayout.CENTER_VERTICAL);
		rlLp4.setMargins(0, 0, margin, 0);
		titleBar.addView(mImgBtnRefresh, rlLp4);
		mImgBtnRefresh.setId(RefreshId);
		mImgBtnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SLog.v("refreshImgBtn onClick");
				// A blocked URL cannot be reloaded, so refresh only shows the spinner for 2 s,
				// which MESSAGE_AUTO_DISMISS_LOADING then hides. Otherwise it hides the error
				// panel and reloads.
				if (null != mLnrError && mLnrError.isShown()
						&& mErrorType == ERROR_BLOCK) {
					showLoadingView();
					mHandler.sendEmptyMessageDelayed(
							MESSAGE_AUTO_DISMISS_LOADING, 2000);
				} else {
					if (null != mWebView) {
						if (null != mLnrError) {
							mLnrError.setVisibility(GONE);
						}
						mWebView.setVisibility(VISIBLE);
						mWebView.reload();
					}
				}
			}
		});
		// Hidden until the first onPageStarted makes it visible.
		mImgBtnRefresh.setVisibility(GONE);

		mImgBtnPrevious = this
				.createImageButton("images/ad_back.png");
		RelativeLayout.LayoutParams rlLp3 = new RelativeLayout.LayoutParams(
				(int) (22 * AdUtils.density), (int) (22 * AdUtils.density));
		rlLp3.addRule(RelativeLayout.CENTER_VERTICAL);
		rlLp3.addRule(RelativeLayout.LEFT_OF, RefreshId);
		rlLp3.setMargins(0, 0, (int) (20 * AdUtils.density), 0);
		titleBar.addView(mImgBtnPrevious, rlLp3);

		mImgBtnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before loadWebView there is no WebView, so back does nothing.
				if (null == mWebView) {
					return;
				}
				// With the error panel up, back only hides it and restores the last title, and
				// drops the button if there is no history; otherwise it navigates back.
				if (null != mLnrError && mLnrError.isShown()) {
					mLnrError.setVisibility(GONE);
					if (!mWebView.canGoBack()) {
						mImgBtnPrevious.setVisibility(View.GONE);
					}
					titleView.setText(mLastTitle);
					mWebView.setVisibility(VISIBLE);
				} else {
					mWebView.goBack();
				}
			}
		});
		mImgBtnPrevious.setVisibility(View.GONE);
	}

	private ImageButton createImageButton(String bgDrawableName) {
		ImageButton imgBtn = new ImageButton(mContext);
		imgBtn.setBackgroundColor(Color.TRANSPARENT);
		Drawable drawable = AdUtils
				.loadScaledAsset(bgDrawableName, 1.0f);
		imgBtn.setBackgroundDrawable(drawable);
		return imgBtn;
	}

	private void doMindPing() {
		// Reports only when an AdItem was given to the constructor.
		if (null != mAdItem) {
			AdReporter.reportActivity(String.valueOf(mAdItem.getAdId()), "16001");
		}
	}

	private boolean isMindClick(String url) {
		// Returns true only when the tadmindclick value equals "true" exactly; a missing value
		// gives null and so false.
		String value = AdUtils.getQueryParam(url, "tadmindclick");
		return "true".equals(value);
	}

	/**
	 * 打开落地页
	 * 
	 * @param url
	 */
	private void openLandingPage(final String url) {
		// Ads with landing type "1", or a config way of 0, open in the system browser. Anything
		// else loads in the WebView after scheduling the middle page's removal.
		int openLpWay = AppAdConfig.getInstance().getOpenLandingPageWay();
		String landingType = null;
		if (mAdItem != null) {
			landingType = mAdItem.getLandingType();
		}
		if ("1".equals(landingType) || openLpWay == 0) {// 强制用系统浏览器打开
			openSystemBrowser(url);
		} else {
			mHandler.sendEmptyMessageDelayed(MESSAGE_REMOVE_MIDDLE_PAGE, 300);
			loadWebView(url);
		}
	}

	private void openSystemBrowser(final String url) {
		// A null URL is ignored, and a missing browser shows a toast rather than crashing.
		if (null != url) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				intent.setData(u);
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AdUtils.showToast("您还没安装浏览器");
			}
		}
	}

	private boolean blockUrl(String url) {
		// A match removes the middle page at once, shows the block error and returns true so the
		// caller stops.
		if (AdUtils.matchesFilter(url)) {
			mHandler.sendEmptyMessage(MESSAGE_REMOVE_MIDDLE_PAGE);
			mErrorType = ERROR_BLOCK;
			showErrorPage();
			return true;
		} else {
			return false;
		}
	}

	public void loadWebView(final String url) {
		// Each call builds a new WebView and adds it below the title bar, then loads the URL.
		SLog.d(TAG, "loadWebView url: " + url);
		if (this.blockUrl(url)) {
			return;
		}
		// The 300 ms delay keeps the middle page on screen while the new page begins to load.
		mHandler.sendEmptyMessageDelayed(MESSAGE_REMOVE_MIDDLE_PAGE, 300);

		this.showLoadingView();//展示loading页面
		
		if (null != mAdQuality) {//embedding the Ping of landing page
			mAdQuality.startLoadLp();
		}
		
		mWebView = new WebView(mContext);
		SLog.d(TAG, "loadWebView url:" + mImgBtnPrevious.isShown());
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, TitleId);
		this.addView(mWebView, lp);
		mWebView.setId(WebViewId);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// removeJavascriptInterface exists from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// Per-WebView flags: isPageError blocks title updates, isRedirect marks URLs loaded
			// before the current page finished, and isLoadFinished tells the two cases apart.
			private boolean isPageError = false;
			private boolean isRedirect = false;
			private boolean isLoadFinished = false;

			// On a load error the title is cleared, the network error panel shown and the WebView
			// hidden. INVISIBLE keeps its layout slot, so back can reveal it again.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				if (null != mAdQuality) {//on landing page load failure
					mAdQuality.endLoadLp();
				}
				
				isPageError = true;
				SLog.d(TAG, "onReceivedError: " + failingUrl);
				titleView.setText(null);
				mErrorType = ERROR_NETWORK;
				showErrorPage();
				mWebView.setVisibility(INVISIBLE);
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isLoadFinished = false;
				isPageError = false;
				SLog.d("onPageStarted:" + url);
				if (!mImgBtnRefresh.isShown()) {
					mImgBtnRefresh.setVisibility(View.VISIBLE);
				}
				titleView.setText(TEXT_LOADING);

				showLoadingView();

				mHandler.sendEmptyMessageDelayed(
						MESSAGE_AUTO_DISMISS_LOADING, 3000);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				SLog.d("onPageFinished:" + url);
				if (!isRedirect) {//not in shouldOverrideUrlLoading
					isLoadFinished = true;
					if (null != mAdQuality) {//landing page load finished
						mAdQuality.endLoadLp();
					}
				}
				isRedirect = false;
				if (!view.canGoBack()) {
					mImgBtnPrevious.setVisibility(View.INVISIBLE);
				}
				if (!isPageError) {
					mLastTitle = view.getTitle();
					titleView.setText(mLastTitle);
				}
				dismissLoadingView();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				SLog.d("shouldOverrideUrlLoading: " + url);
				// A hit-test type other than UNKNOWN_TYPE is taken as a user tap: the back button
				// appears and endLoadLp is reported.
				WebView.HitTestResult result = view.getHitTestResult();
				if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
					SLog.d("shouldOverrideUrlLoading CLICK ");
					mImgBtnPrevious.setVisibility(View.VISIBLE);
					
					if (null != mAdQuality) {//landing page is interacted
						mAdQuality.endLoadLp();
					}
				}
				
				// A URL requested before the current page finished counts as a redirect, which
				// suppresses the mind ping and the next endLoadLp.
				if(!isLoadFinished){
					isRedirect = true;
				}
				
				// Every branch returns true, so the WebView never loads a URL itself. Filtered
				// URLs show the block error, http URLs load here, and other schemes go to an
				// ACTION_VIEW intent with failures ignored.
				if (AdUtils.matchesFilter(url)) { // 满足规则
					mErrorType = ERROR_BLOCK;
					showErrorPage();
					return true;
				} else if (AdUtils.isHttpUrl(url)) {
					if (!isRedirect && isMindClick(url)) {
						doMindPing();
					}
					if (isPageError) {
						if (null != mLnrError) {
							mLnrError.setVisibility(GONE);
						}
						mWebView.setVisibility(VISIBLE);
					}
					titleView.setText(TEXT_LOADING);
					isPageError = false;
					view.loadUrl(url);
				} else {
					try {
						Uri u = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, u);
						mContext.startActivity(intent);
					} catch (Throwable ex) {
					}
				}
				return true;
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			// Downloads are handed to whatever app handles the URL; empty URLs and start failures
			// are ignored.
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (!TextUtils.isEmpty(url)) {
					try {
						Uri u = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, u);
						mContext.startActivity(intent);
					} catch (Throwable ex) {
					}
				}
			}
		});
		mWebView.loadUrl(url);
	}

	private void showErrorPage() {
		// Uses the current mErrorType, so callers that leave it unset get whichever type was last
		// set, or ERROR_NETWORK at first.
		this.dismissLoadingView();
		if (null == mLnrError) {
			mLnrError = new LinearLayout(mContext);
			mLnrError.setGravity(Gravity.CENTER);
			mLnrError.setOrientation(LinearLayout.VERTICAL);

			mImgError = new ImageView(mContext);
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);

			tv.setText(TEXT_EXCEPTION);
			tv.setTextColor(Color.rgb(103, 110, 117));
			// The size is in raw pixels, as is the 75 px top margin below, so neither scales with
			// density.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
			
			LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLnrError.addView(mImgError, imgLp);

			LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txtLp.topMargin = 75;
			mLnrError.addView(tv, txtLp);

			this.addView(mLnrError, mParamsBlock);
		}

		if (mErrorType == ERROR_NETWORK) {
			titleView.setText(null);
			mImgError.setBackgroundDrawable(AdUtils
					.loadScaledAsset("images/ad_network_error.png", 1.0f));
		} else {
			// A block error also hides the WebView and shows back, which the back handler then
			// uses to return to the page.
			titleView.setText(TEXT_EXCEPTION_TITLE);
			if (null != mWebView) {
				mWebView.setVisibility(GONE);
				mImgBtnPrevious.setVisibility(View.VISIBLE);
			}
			mImgError.setBackgroundDrawable(AdUtils
					.loadScaledAsset("images/ad_intercept_error.png", 1.0f));
		}
		mLnrError.setVisibility(VISIBLE);
	}

	public void loadNative(String jsonurl) {
		// A null URL shows the error panel at once. Otherwise the JSON is fetched, and mHandler
		// passes the String result to addNativePage.
		SLog.d(TAG, "loadNative jsonurl: " + jsonurl);
		
		if (null != mAdQuality) {
			mAdQuality.startLoadMp();
		}
		
		if(jsonurl == null){//json地址为空
			showErrorPage();
			if (null != mAdQuality) {
				mAdQuality.endLoadMp();
			}
			return;
		}
		showLoadingView();//json获取时显示loading
		MiddlePageData.fetchMiddelPageJson(mHandler.obtainMessage(MESSAGE_GET_MIDDLE_PAGE_JSON), jsonurl);
	}

	private void addNativePage(String json) {
		// Empty JSON, or JSON that parse returns null for, shows the error panel and ends the
		// timing.
		if(TextUtils.isEmpty(json)){
			showErrorPage();
			if (null != mAdQuality) {
				mAdQuality.endLoadMp();
			}
			return;
		}
		MiddlePageData data = MiddlePageData.parseMidPageJson(json);
		if(data == null){
			showErrorPage();
			if (null != mAdQuality) {
				mAdQuality.endLoadMp();
			}
			return;
		}
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int hPadding = (int) (10 * AdUtils.density);
		int rightPadding = (int) (10 * AdUtils.density);
		// Padding is 10 dp left and right and 18 dp top and bottom.
		layout.setPadding(hPadding, (int) (18 * AdUtils.density),
				rightPadding, (int) (18 * AdUtils.density));
		
		final String head = data.getHead();
		String[] contents = data.getContents();
		String[] type = data.getTypes();
		final String clickUrl = data.getClickUrl();
		titleView.setText(data.getTitle());
				
		//标题
		TextView headTv = new TextView(mContext);
		headTv.setTextColor(0xff2F3135);
		headTv.setTypeface(Typeface.DEFAULT_BOLD);
		headTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		headTv.setText(head);
		LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(headTv, headLp);
		
		//内容 按顺序
		for(int i = 0; i < contents.length; i++){
			// types is indexed in step with contents, so it must be at least as long. Entries
			// other than "txt" and "img" are skipped.
			String t = type[i];
			if("txt".equals(t)){
				final String text = contents[i];
				TextView tv = new TextView(mContext);
				tv.setTextColor(0xff2F3135);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				// Two full-width spaces indent the first line of each paragraph.
				tv.setText("　　" + text);
				tv.setLineSpacing(3, 1.2f);
				LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tvLP.topMargin = (int) (10 * AdUtils.density);
				tvLP.bottomMargin = (int) (10 * AdUtils.density);
				layout.addView(tv, tvLP);
			}else if("img".equals(t)){
				final String content = contents[i];//图片url
				final ImageView imgView = new ImageView(mContext);
				// The placeholder shows until loading succeeds, and a tap retries the load. On
				// success the view becomes unclickable, which stops further retries.
				Bitmap placeholder = AdUtils.loadAsset("images/ad_placeholder.png");
				if (null != placeholder) {
					setAdImage(imgView, placeholder);
				}
				imgView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						loadImage(imgView, content);
					}
				});
				this.loadImage(imgView, content);
				LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tvLP.topMargin = (int) (10 * AdUtils.density);
				tvLP.bottomMargin = (int) (10 * AdUtils.density);
				tvLP.gravity = Gravity.CENTER;
				layout.addView(imgView, tvLP);
			}
		}
		
		//底部按钮
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff2F3135);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv.setText(TEXT_MORE);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doMindClick(clickUrl);
			}
		});
		// The "more" button gets a white fill with a 1 px grey border.
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setStroke(1, 0xffc7c9c8);
		tv.setBackgroundDrawable(shape);
		LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (55 * AdUtils.density));
		tvLP.topMargin = (int) (10 * AdUtils.density);
		layout.addView(tv, tvLP);
		
		// Added with mParamsBlock so it fills the area below the title bar.
		this.mScrollViewContent = new ScrollView(mContext);
		mScrollViewContent.setBackgroundColor(0xfff3f4f4);
		mScrollViewContent.addView(layout);
		this.addView(mScrollViewContent, mParamsBlock);
		
		if (null != mAdQuality) {
			mAdQuality.endLoadMp();
		}
	}

	/**
	 * 页面打开动画
	 */
	private void doOpen() {
		// Moves from one full own-height below to its final place, so the page slides up from the
		// bottom; fillAfter holds the end position.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(ANIM_DURATION);
		anim.setFillAfter(true);
		this.startAnimation(anim);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so
	 * construct it on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null == msg) {
				return;
			}
			switch (msg.what) {
				case MESSAGE_REMOVE_MIDDLE_PAGE:
					removeView(mScrollViewContent);
					recycleBitmaps();
					break;
				case MESSAGE_AUTO_DISMISS_LOADING:// 暴力关掉loading页
					AdPage.this.dismissLoadingView();
					break;
				case MESSAGE_GET_MIDDLE_PAGE_JSON:
					// Any other obj, including null, is ignored.
					if(msg.obj instanceof String){
						addNativePage(msg.obj.toString());
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 将图片按比例缩放到屏幕宽度
	 */
	private void setAdImage(final ImageView imgView, Bitmap adBitmap) {
		// Scales the bitmap to the screen's short side minus 10 dp while keeping its aspect ratio.
		// At density 2.0 with shortSide 720, width is 700; a 400x300 image has ratio 0.75 and
		// becomes 700x525.
		int xpaddings = (int) (10 * AdUtils.density);
		int maxWidth = AdUtils.shortSide - xpaddings;
		double imgPercent = adBitmap.getHeight() * 1.0 / adBitmap.getWidth();
		int maxHeight = (int) (imgPercent * maxWidth);
		Bitmap adimage = Bitmap.createScaledBitmap(adBitmap, maxWidth,
				maxHeight, true);
		// createScaledBitmap may return the same bitmap, and recycling it would then break the
		// image just set.
		if (adimage != adBitmap) {
			adBitmap.recycle();
		}
		// The old bitmap is recycled only after the new one is set, so the view never draws a
		// recycled bitmap; the tag then tracks the current one for recycleBitmaps.
		Object preTag = imgView.getTag();
		
		imgView.setImageBitmap(adimage);
		
		if (preTag instanceof Bitmap) {
			((Bitmap) preTag).recycle();
		}
		imgView.setTag(adimage);
	}

	private void doMindClick(String clickUrl) {
		if (null != clickUrl && !clickUrl.equals("")) {
			SLog.d(TAG, "mind click: " + clickUrl);
			doMindPing();
			try {
				clickUrl = URLDecoder.decode(clickUrl, "UTF-8");
				this.openLandingPage(clickUrl);
			} catch (UnsupportedEncodingException e) {
				SLog.e(e.getMessage());
			}
		}
	}

	/**
	 * 关闭推广页
	 */
	private void closePage() {
		// Marking the close as normal is what lets removeSelf send onLandingViewClosed.
		this.recycleBitmaps();
		isNormalClosed = true;
		doClose();
	}

	private void doClose() {
		// onLandingViewWillClose fires before the slide-out. The slide-out runs from 0 to one full
		// height down, and removal waits for onAnimationEnd.
		if (null != mAdPageListener) {
			mAdPageListener.onLandingViewWillClose();
		}
		if (mUseAnim) {
			Animation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			anim.setDuration(ANIM_DURATION);
			anim.setFillAfter(true);
			AdPage.this.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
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
			this.removeSelf();
		}
	}

	public void closeLandingView() {
		closePage();
	}
	
	public boolean hasLandingView() {
		// True from construction or attach until removeSelf runs.
		SLog.d(TAG, "hasLandingView " + !this.hasRemovedSelf);
		return !this.hasRemovedSelf;
	}

	private void removeSelf() {
		// Makes repeated close calls harmless after the first teardown.
		if(this.hasRemovedSelf){
			return;
		}
		SLog.d(TAG, "doRemove");
		this.hasRemovedSelf = true;
		if (null != mAdQuality) {
			mAdQuality.exit();
		}
		/* 保底逻辑保护 */
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);// 从容器内移除
		}
		// Children are removed before the WebView is destroyed; none of these views are rebuilt,
		// and only loadWebView creates a new WebView.
		this.removeView(mWebView);
		this.removeView(mLnrError);
		this.removeView(mScrollViewContent);

		if (null != mWebView) {
			mWebView.destroy();
		}
		if (null != mAdPageListener && isNormalClosed) {
			mAdPageListener.onLandingViewClosed();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imgView
	 * @param url
	 */
	private void loadImage(final ImageView imgView, final String url) {
		// post moves the image update onto this view's UI thread. A canceled request or a null
		// bitmap leaves the placeholder and its tap-to-retry in place.
		final BitmapLoadRequest load = new BitmapLoadRequest(url);
		load.setListener(new BitmapLoadRequest.ReceiveListener() {
			@Override
			public void onReceived(final Bitmap bitmap) {
				if (load.isCanceled()) {
					return;
				}
				if (bitmap != null) {
					post(new Runnable() {
						public void run() {
							imgView.setClickable(false);
							setAdImage(imgView, bitmap);
						}
					});
				}
			}
		});
		BitmapLoader.getInstance().loadBitmap(load);
	}
	
	private void recycleBitmaps(){
		// Only direct ImageView children of the scroll view's first child are checked, which
		// matches how addNativePage lays out images. Each view's tag and image are cleared before
		// its bitmap is recycled.
		if(null != mScrollViewContent && mScrollViewContent.getChildCount() >= 1){
			View view0 = mScrollViewContent.getChildAt(0);
			if(view0 instanceof ViewGroup && view0 != mLnrError){
				ViewGroup parent = (ViewGroup)view0;
				int childCount = parent.getChildCount();
				for(int i = 0; i < childCount; i++){
					View view = parent.getChildAt(i);
					if(view instanceof ImageView){
						ImageView imgView = (ImageView)view; 
						Object drawableOrBitmap = imgView.getTag();
						if(drawableOrBitmap instanceof Bitmap){
							imgView.setTag(null);
							imgView.setImageBitmap(null);
							((Bitmap)drawableOrBitmap).recycle();
						}
					}
				}
			}
		}
	}
	
}
