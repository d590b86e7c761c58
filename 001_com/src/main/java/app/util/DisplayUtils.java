/*
 * Screen-geometry and resource helpers. They compute screen sides, status-bar and navigation-bar
 * heights, dp conversions and dimension lookups. On newer APIs the system bar heights come from
 * public "android" dimen identifiers. On older APIs they come from reflection on an internal R
 * class. The navigation-bar height is gated by hasNavigationBar, which combines a system config
 * flag, a system property override and the menu-key check. Lookups that fail are caught and yield
 * 0, false or a fallback value instead of an exception.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.qqlive.utils.AndroidUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * A 1080x2340 screen gives 1080 in either orientation, because the smaller of width and height
     * is taken.
     */
    public static int getScreenShortSide() {
        return Math.min(AndroidUtils.getResources().getDisplayMetrics().widthPixels,
                AndroidUtils.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getScreenLongSide() {
        return Math.max(AndroidUtils.getResources().getDisplayMetrics().widthPixels,
                AndroidUtils.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * On API 17 and above the full physical size comes from getRealSize. On API 14 to 16 it comes
     * from reflective raw width and height. Below that, or when reflection fails, size stays 0x0.
     */
    public static int getRealScreenLongSide() {
        WindowManager windowManager = (WindowManager) AppContext.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(size);
                } else if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        Method mGetRawWidth = Display.class.getMethod("getRawWidth");
                        size.x = (Integer) mGetRawWidth.invoke(display);
                        Method mGetRawHeight = Display.class.getMethod("getRawHeight");
                        size.y = (Integer) mGetRawHeight.invoke(display);
                    } catch (Exception e) {
                        // Do nothing.
                    }
                }
            }
        }
        int result = Math.max(size.x, size.y);
        // A 0x0 size yields 0 here, which falls back to the resource-metrics long side.
        return result > 0 ? result : DisplayUtils.getScreenLongSide();
    }

    public static int getStyledDimension(int[] attrs, int defValue) {
        return getStyledDimension(attrs, 0, defValue);
    }

    /**
     * Reads the attribute at attrIndex from the cached theme. It returns defValue when attrs or
     * the theme is null, or when the attribute is unset.
     */
    public static int getStyledDimension(int[] attrs, int attrIndex, int defValue) {
        if (attrs != null && ThemeCache.getTheme() != null) {
            TypedArray typedArray = ThemeCache.getTheme().obtainStyledAttributes(attrs);
            if (typedArray != null) {
                defValue = typedArray.getDimensionPixelSize(attrIndex, defValue);
                // The array is recycled right after reading and must not be touched afterwards.
                typedArray.recycle();
            }
        }
        return defValue;
    }

    public static int dpToPx(float dpValue) {
        final float scale = AndroidUtils.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 when the dimen is missing or any lookup or reflection step throws.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                statusBarHeight = getDimenResHeight("status_bar_height");
            } else {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The static field holds a resource id, which is turned into an int through its
                // string form.
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = AndroidUtils.getResources().getDimensionPixelSize(x);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Returns 0 when hasNavigationBar reports no bar or the lookup fails. The landscape dimen is
     * used when isPortrait is false. Before API 30 the pixel size comes from ctx resources rather
     * than getResources.
     */
    public static int getNavigationBarHeight(Context ctx, boolean isPortrait) {
		if (hasNavigationBar(ctx)) {
			int result = 0;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isPortrait) {
                        result = getDimenResHeight("navigation_bar_height");
                    } else {
                        result = getDimenResHeight("navigation_bar_height_landscape");
                    }
				} else {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field;
					if (isPortrait) {
						field = c.getField("navigation_bar_height");
					} else {
						field = c.getField("navigation_bar_height_landscape");
					}

					// Same reflective path as getStatusBarHeight: the field value is the dimen's
					// resource id.
					int x = Integer.parseInt(field.get(obj).toString());
					result = ctx.getResources().getDimensionPixelSize(x);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return result;
		}
		return 0;
	}

    /**
     * Resolves the identifier through the application's resources but reads the pixel size from
     * AndroidUtils resources. A missing name gives identifier 0, and the method returns 0.
     */
    private static int getDimenResHeight(String dimenName) {
        int resourceId = AppContext.getApplication().getResources()
                .getIdentifier(dimenName, "dimen", "android");
        if (resourceId <= 0) {
            return 0;
        }
        return AndroidUtils.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Returns null below KitKat or when the reflective call to SystemProperties.get fails.
     */
    private static String getQemuMainKeysProperty() {
        String qemuKeys = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return qemuKeys;
        }

        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            Method method = clzSystemProperties.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            qemuKeys = (String) method.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return qemuKeys;
    }

	/**
	 * When the system defines config_showNavigationBar, that value is used unless the qemu
	 * property overrides it. Without that config, on KitKat and above, a bar is assumed whenever
	 * there is no permanent menu key.
	 */
	public static boolean hasNavigationBar(Context ctx) {
		boolean hasNavBar;
		Resources rs = ctx.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id != 0) {
			hasNavBar = rs.getBoolean(id);
			String qemuKeys = getQemuMainKeysProperty();
			// "1" forces no bar and "0" forces a bar. Null or any other value keeps the config
			// value.
			if ("1".equals(qemuKeys)) {
				hasNavBar = false;
			} else if ("0".equals(qemuKeys)) {
				hasNavBar = true;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ViewConfiguration config = ViewConfiguration.get(ctx);
				boolean hasMenu = config.hasPermanentMenuKey();
				hasNavBar = !hasMenu;

			} else {
				hasNavBar = false;
			}
		}
		return hasNavBar;
	}

    /**
     * 将dp转换为像素
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 根据resId获取对应的Resources下的pixel值
     */
    public static int getDimenPixelSize(final int resId) {
        return getDimenPixelSize(AppContext.getApplication().getResources(), resId);
    }

    /**
     * 根据resId获取对应的Resources下的pixel值
     */
    public static int getDimenPixelSize(final Resources res, final int resId) {
        int result = 0;
        // Ids of zero or below skip the lookup and return 0.
        if (resId > 0) {
            result = res.getDimensionPixelSize(resId);
        }

        return result;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false whenever the class or method is absent on the device, since the reflective
     * lookup throws and is caught.
     */
    public static boolean isValidExtDisplay(Context context) {
        try {
            Class util = Class.forName("android.util.HwPCUtils");
            Method isExtDisplayId = util.getMethod("isValidExtDisplayId", Context.class);
            boolean isValid = (Boolean) isExtDisplayId.invoke(null, context);
            Log.i("isValidExtDisplayId", "isValidExtDisplayId = " + isValid);
            return isValid;
        }catch(Exception e) {
            Log.e("isValidExtDisplayId", "isValidExtDisplayId = no use");
        }
        return false;
    }

    /**
     * 用颜色对图片着色
     * @param drawableId 需要着色的图片资源
     * @param colorId  颜色来源资源
     */
    public static Drawable getTintedDrawable(int drawableId, int colorId) {
        Drawable drawable = AndroidUtils.getResources().getDrawable(drawableId);
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource.
            drawable.mutate();
            // SRC_IN keeps the image's alpha and replaces its color with the tint.
            drawable.setColorFilter(AndroidUtils.getColor(colorId), PorterDuff.Mode.SRC_IN);
        }

        return drawable;
    }
}
