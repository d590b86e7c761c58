package util;

import android.content.Context;
import android.graphics.Typeface;

import app.util.AppContext;

/**
 * Typefaces shipped under the app's assets (for example "fonts/Oswald-Medium.ttf").
 */
public class FontUtils {
    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Typeface loadTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }
}
