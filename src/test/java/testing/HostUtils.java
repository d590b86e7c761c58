package testing;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKUtils;

/** The host's ITVKUtils as the tests hand it in: a guid, its host config (the CGI URLs on loopback), no licence. */
public final class HostUtils {
    private HostUtils() {
    }

    public static ITVKUtils of(final String guid, final String hostConfig) {
        return new ITVKUtils() {
            public void printLog(String module, int priority, int level, String message, String methodName) { }
            public int getEncryptVer() { return 0; }
            public String getStaGuid() { return guid; }
            public String getPlayerVersion() { return "1.0"; }
            public String getPlatfrom() { return "10303"; }
            public String getOnlineSdtfrom() { return "v1010"; }
            public String getHostConfig() { return hostConfig; }
            public String getAppVer() { return "1.0"; }
            public boolean isAuthorized() { return false; }
        };
    }
}
