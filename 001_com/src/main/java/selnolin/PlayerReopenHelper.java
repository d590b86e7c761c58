/*
 * Helpers to restart playback: reopen sends a fresh load request for the current video at the
 * present position, excluding HLS ad time, while reopenAt uses a given position; parseFd turns a
 * decimal descriptor string into a ParcelFileDescriptor.
 */
package selnolin;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTRequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.io.IOException;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.EventSender;

public class PlayerReopenHelper {
    public static ParcelFileDescriptor parseFd(String textPfd) throws IOException {
        // A null or empty string leaves the descriptor number at 0; non-numeric text makes
        // parseInt throw NumberFormatException.
        int pfd = 0;
        if (!TextUtils.isEmpty(textPfd)) {
            pfd = Integer.parseInt(textPfd);
        }
        return ParcelFileDescriptor.fromFd(pfd);
    }

    public static void reopen(EventSender sender, VMTPlayerInfo playerInfo) {
        long skipStartMs = VMTPlayerInfoUtils.getCurrentPositionWithoutHLSAd(playerInfo);
        reopenAt(sender, playerInfo, skipStartMs);
    }

    public static void reopenAt(EventSender sender, VMTPlayerInfo playerInfo, long appointedSkipStartMs) {
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if (videoInfo == null) {
            VMTPlayerLogger.i("Utils", "reopen VideoInfo is Null");
            return;
        }
        // The position is stored on the video info before the event is built, so the load request
        // carries it.
        videoInfo.appointedSkipStartMs = appointedSkipStartMs;

        VMTRequestLoadVideoEvent requestLoadEvent = new VMTRequestLoadVideoEvent(videoInfo);
        sender.sendEvent(requestLoadEvent);
    }
}
