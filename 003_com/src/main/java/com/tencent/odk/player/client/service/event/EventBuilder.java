/*
 * Turns one analytics event into JSON text. build writes the common app, user, session and time
 * fields, then the event type and id, then calls fill for the event's own body. Subclasses change
 * the type through getEventType and replace the body through fill. Each build reads several values
 * from UserRepository and asks it for the next event index.
 */
package com.tencent.odk.player.client.service.event;

import android.content.Context;

import com.tencent.odk.player.client.repository.UserRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one event as a JSON object text: the app and user fields, then the event id "ei" with
 * its tags ("ar") and key-values ("kv").
 */
public class EventBuilder {
    protected final Context context;
    private final String eventId;
    private final String[] tags;
    private final Properties properties;

    public EventBuilder(Context context, String eventId, String[] tags, Properties properties) {
        this.context = context;
        this.eventId = eventId;
        this.tags = tags;
        this.properties = properties;
    }

    /**
     * The "et" value for plain custom events; subclasses return their own type.
     */
    protected int getEventType() {
        return 1000;
    }

    /**
     * Throws JSONException from put or fill instead of returning partial JSON.
     */
    public String build() throws JSONException {
        JSONObject event = new JSONObject();
        event.put("ky", UserRepository.getAppKey(context));
        event.put("ui", UserRepository.getUserId(context));
        event.put("ut", UserRepository.getUserType(context));
        event.put("ch", UserRepository.getInstallChannel(context));
        event.put("av", UserRepository.getAppVersion(context));
        event.put("sv", "4.2.7");
        event.put("si", SelnoLin.getSessionId());
        // Seconds, not milliseconds, plus the stored offset: 5000 ms with an offset of 2 gives 7.
        event.put("ts", System.currentTimeMillis() / 1000 + UserRepository.getTimeOffset(context));
        // Called once per build, so every built event consumes one index even if it is never sent.
        event.put("idx", UserRepository.nextEventIndex(context));
        event.put("et", getEventType());
        event.put("ei", eventId);
        // fill runs last, so it may add keys after "ei" or overwrite any key set above.
        fill(event);
        return event.toString();
    }

    protected void fill(JSONObject event) throws JSONException {
        // A null tag array leaves "ar" out; an empty array still writes "ar":[].
        if (tags != null) {
            JSONArray array = new JSONArray();
            for (String tag : tags) {
                array.put(tag);
            }
            event.put("ar", array);
        }
        if (properties != null) {
            JSONObject kv = new JSONObject();
            // stringPropertyNames yields only entries whose key and value are both strings,
            // including defaults, so other entries are silently dropped.
            for (String key : properties.stringPropertyNames()) {
                kv.put(key, properties.getProperty(key));
            }
            event.put("kv", kv);
        }
    }
}
