/*
 * Static helpers for an Android app. They convert dp to pixels, find the app's foreground activity
 * from the running-task list, and pull a text value out of an XML string. They also read the
 * auto-rotate setting, picture-in-picture support and an OS-version flag. The activity and XML
 * methods catch every exception and fall back to an empty string or null rather than throwing. The
 * methods share no state with each other.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.tencent.qqlive.utils.AndroidUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class AppUtils {

    private static final StringBuilder sSharedBuilder = new StringBuilder();
    private static final Formatter sSharedFormatter = new Formatter(sSharedBuilder, Locale.getDefault());
    private static HashMap<Class, Long> durationsByClass = new HashMap<Class, Long>();



    public static int dpToPx(float dpValue) {
        final float scale = AndroidUtils.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative input is only shifted, not
        // rounded: -10 at 2.75 gives -27.0, so -27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isFraction(float number) {
        // Negative numbers also count as fractions here: 0.5 and -3 give true, while 0 and 1 give
        // false.
        return number != 0 && (number < 1f);
    }

    @SuppressWarnings("deprecation")
    public static String getForegroundActivityName(Context ctx) {
        try {
            if (null == ctx) {
                return "";
            }

            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = "";
            if (am == null) {
                return packageName;
            }

            packageName = ctx.getPackageName();
            // Up to ten tasks are requested, but only the first (most recent) one is examined
            // below.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
            if (runningTasks == null) {
                return "";
            }

            if (runningTasks.size() <= 0) {
                return "";
            }

            // This is a prefix match, so a top activity from package "a.b.c" passes when this
            // app's package is "a.b".
            if (!runningTasks.get(0).topActivity.getPackageName().startsWith(packageName)) {
                return "";
            }

            return runningTasks.get(0).topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * parseExemXml fills only text; label keeps its empty default.
     */
    public static class ExemInfo {
        String text = "";
        String label = "";

        /**
         * @return the text
         */
        public String getText() {
            return text;
        }
        /**
         * @param text the text to set
         */
        public void setText(String text) {
            this.text = text;
        }

    }

    /**
     * Returns null for null input and for any failure. With no "exem" element, item(0) is null and
     * the next call throws, which is caught. For <exem>abc</exem> the text is "abc". If the first
     * child is an element rather than text, getNodeValue yields null and that null becomes the
     * text.
     */
    public static ExemInfo parseExemXml(String data) {
        if (data == null) {
            return null;
        }
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE声明,防止外部实体注入
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时按默认配置解析
        }
        DocumentBuilder builder = null;
        InputStream xml = null;
        ExemInfo info = null;
        try {
            xml = new ByteArrayInputStream(data.getBytes("UTF-8"));
            builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(xml);

            Element root = document.getDocumentElement();

            // getElementsByTagName searches every descendant of the root in document order, so the
            // first "exem" at any depth is used.
            NodeList exemList = root.getElementsByTagName("exem");
            Node exem = exemList.item(0);
            Node fNode = exem.getFirstChild();
            String text = fNode.getNodeValue();
            info = new ExemInfo();
            info.setText(text);
        } catch (Exception e) {
            Log.e("AppUtils", e.toString());
        } finally {
            // Close errors are swallowed so the parsed result is still returned.
            try {
                if (xml != null) {
                    xml.close();
                }
            } catch (Exception e) {
            }
        }
        return info;
    }

    public static boolean isAutoRotateEnabled() {
        // The default of 1 means an absent setting counts as enabled. Only the exact value 1
        // returns true.
        int isAutoOrientationOn = Settings.System.getInt(AppContext.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        Log.d("AppUtils", "canAccelerometerRotation:" + isAutoOrientationOn);
        return isAutoOrientationOn == 1;
    }

    /**
     * Returns false when AppContext has no Application yet.
     */
    public static boolean isPictureInPictureSupported() {
        Application app = AppContext.getApplication();
        if (app == null) {
            return false;
        }
        PackageManager pm = app.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * Whether the OS version is one that needs the notification-crash workaround (API 24, N, on).
     */
    public static boolean needFix() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

}
