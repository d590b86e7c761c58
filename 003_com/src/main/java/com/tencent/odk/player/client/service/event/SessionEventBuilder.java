/*
 * Builds the session-start event: type 2, id "session_" plus the session number, and a nested "ev"
 * object of device facts read from DeviceInfo. Its fill replaces the base one, so this event never
 * carries "ar" or "kv".
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;

import com.tencent.odk.player.client.repository.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session start event, sent once per process start, with the device facts in "ev".
 */
public class SessionEventBuilder extends EventBuilder {

    public SessionEventBuilder(Context context, long sessionId) {
        // A session id of 42 gives the event id "session_42"; no tags or properties are passed.
        super(context, "session_" + sessionId, null, null);
    }

    @Override
    protected int getEventType() {
        return 2;
    }

    @Override
    protected void fill(JSONObject event) throws JSONException {
        // All device fields sit under "ev", next to the common fields the base build writes.
        JSONObject ev = new JSONObject();
        ev.put("md", DeviceInfo.getModel(context));
        ev.put("mf", DeviceInfo.getManufacturer(context));
        ev.put("ov", DeviceInfo.getSdkInt(context));
        ev.put("sr", DeviceInfo.getScreenSize(context));
        ev.put("lg", DeviceInfo.getLanguage(context));
        ev.put("tz", DeviceInfo.getTimeZone(context));
        ev.put("pn", DeviceInfo.getPackageName(context));
        ev.put("cn", DeviceInfo.getNetworkName(context));
        event.put("ev", ev);
    }
}
