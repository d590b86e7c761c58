// Stand-in for the closed "pi" library's pi.android.FileSystem: the app's storage directories,
// created on demand (external storage when mounted, else internal).
package pi.android;

import android.content.Context;

import java.io.File;

public class FileSystem {

    public static File getInternalDirectory(Context context) {
        return context.getFilesDir();
    }

    public static File getInternalDirectory(Context context, String name) {
        return made(new File(context.getFilesDir(), name));
    }

    public static File getProperDirectory(Context context, String name) {
        File base = IOUtil.isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
        return made(new File(base != null ? base : context.getFilesDir(), name));
    }

    public static File getProperCacheDirectory(Context context, String name) {
        File base = IOUtil.isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        return made(new File(base != null ? base : context.getCacheDir(), name));
    }

    private static File made(File dir) {
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
