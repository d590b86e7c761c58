// Stand-in for the closed "pi" library's pi.android.IOUtil.
package pi.android;

import android.os.Environment;

public class IOUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
