// Stand-in for the OneSignal push service (see README): init() registers this device with an id of
// its own making, random and kept in the app's preferences, as the service would hand one out; the
// id is null before init. No notification is ever delivered.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    private static final String PREFS = "OneSignal";
    private static final String PLAYER_ID = "PLAYER_ID";
    private static String userId;

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The option is ignored here, as is the flag below; OneSignal uses them for how
         * notifications show and when to unsubscribe.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(PLAYER_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(PLAYER_ID, id).apply();
            }
            userId = id;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId));
    }
}
