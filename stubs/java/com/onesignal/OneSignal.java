/*
 * Stand-in for the OneSignal SDK, whose push server can't be had here: a small replacement with
 * only the members this app calls. The device's tags are kept on the device, so they outlast a
 * restart of the app as the server's do, and getTags hands back exactly what was sent.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    /** Where the tags live once init() has run; before that, tags sent are dropped. */
    private static SharedPreferences tags;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void sendTag(String key, String value) {
        if (tags != null)
            tags.edit().putString(key, value).apply();
    }

    public static void sendTags(JSONObject keyValues) {
        for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sendTag(key, keyValues.optString(key));
        }
    }

    public static void getTags(GetTagsHandler handler) {
        if (tags != null)
            handler.tagsAvailable(new JSONObject(tags.getAll()));
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /** Notifications are not delivered here, so the display option has nothing to change. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** The subscription is not held by a server here, so there is nothing to unsubscribe. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            tags = context.getApplicationContext().getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        }
    }
}
