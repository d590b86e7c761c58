package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.util.Base64;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.youtu.YTCommonInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class LicenseVerifier {
    private static String licenseData;
    private static String secretKey;
    private static boolean sNativeLoaded;

    static {
        // Runs on first use of this class, so the library is loaded before verifyLicense calls
        // into YT. Where it cannot load, YTCommonInterface's answer is the verdict.
        try {
            System.loadLibrary("native-ytlib");
            sNativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            VMTPlayerLogger.e("LicenseVerifier", "native licence library not loaded: " + e.getMessage());
        }
    }

    /**
     * Any failure, including a null stream, is printed and swallowed. licenseData then keeps its
     * earlier value (null at first), while secretKey is always replaced.
     */
    public static void loadLicense(InputStream inputStream, String secretKey) {
        try {
            licenseData = readStreamAsBase64(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LicenseVerifier.secretKey = secretKey;
    }

    /**
     * 优图许可证合规校验
     */
    public static boolean verifyLicense () {
        // 优图许可证合规校验
        int result = YTCommonInterface.a(licenseData, secretKey);
        return (sNativeLoaded ? YT.op() : result) == 0;
    }

    private static String readStreamAsBase64(InputStream inputStream) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            byte[] buffer = new byte[100];
            int length = 0;
            // read returns -1 at end of stream; for example, a 250-byte license is copied in
            // chunks of 100, 100 and 50.
            while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                byteOutput.write(buffer, 0, length);
            }
            bytes = byteOutput.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The caller's stream is always closed, even after a read error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
