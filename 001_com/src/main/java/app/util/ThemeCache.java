/*
 * Caches the Application theme on the first getTheme call, so AppContext.init must have run before
 * then.
 */
package app.util;

import android.content.res.Resources;

public class ThemeCache {
    private static Resources.Theme theme;

    /**
     * 首次调用时从Application获取Theme并缓存
     */
    public static Resources.Theme getTheme() {
        if (theme == null) {
            theme = AppContext.getApplication().getTheme();
        }
        return theme;
    }

}
