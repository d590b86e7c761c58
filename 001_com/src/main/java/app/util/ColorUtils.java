/*
 * Resolves color resources through either the application's resources or a given context's
 * resources, and parses color strings with a fallback. Parse failures are logged and replaced by
 * the default instead of propagating.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.ColorRes;
import android.text.TextUtils;
import android.util.Log;

public class ColorUtils {
    private static final String TAG = "h";
    /**
     * 获取颜色逻辑
     */
    public static int getColor(@ColorRes int resId) {
        return AppContext.getApplication().getResources().getColor(resId);
    }

    public static int getContextColor(@ColorRes int resId, Context ctx) {
        return ctx.getResources().getColor(resId);
    }

    public static int parseColor(String colorStr) {
        return parseColor(colorStr, 0);
    }

    /**
     * The string is trimmed before parsing, so " #FF0000 " parses as red. Null, empty or malformed
     * input such as "zz" returns defValue. The one-argument overload passes 0 as that default.
     */
    public static int parseColor(String colorStr, int defValue) {
        int color = defValue;
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                color = Color.parseColor(colorStr.trim());
            }
        } catch (Exception e) {
            // 捕获异常，防止出现传入的色值格式错误
            Log.e(TAG, e.getMessage());
        }

        return color;
    }
}
