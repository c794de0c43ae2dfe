// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Registration hands back a device token made once on this device and kept in its
 * SharedPreferences; tags are kept there too. Local messages are shown at once through the
 * NotificationManager, in the look registered under their builder id.
 */
public class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_TAGS = "tags";
    private static final String CHANNEL_ID = "xg_local";

    private static final SparseArray<XGPushNotificationBuilder> sBuilders = new SparseArray<>();
    private static XGPushNotificationBuilder sDefaultBuilder;
    private static int sNextNotificationId = 1;

    /** Answers on the main thread, after the caller's current step, like a real registration. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken, 0);
            }
        });
    }

    public static void setTag(Context context, String tag) {
        SharedPreferences prefs = prefs(context);
        Set<String> tags = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        tags.add(tag);
        prefs.edit().putStringSet(KEY_TAGS, tags).apply();
        log("tag set: " + tag);
    }

    public static void setPushNotificationBuilder(Context context, int builderId,
                                                  XGPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
        log("notification builder " + builderId + " set");
    }

    /** The look of notifications whose builder id has no look of its own. */
    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
        log("default notification builder set");
    }

    public static void addLocalNotification(Context context, XGLocalMessage message) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "XG", NotificationManager.IMPORTANCE_DEFAULT));
        }
        XGPushNotificationBuilder builder = sBuilders.get((int) message.getBuilderId());
        if (builder == null) {
            builder = sDefaultBuilder != null ? sDefaultBuilder : new XGBasicPushNotificationBuilder();
        }
        Notification notification =
                builder.build(context, CHANNEL_ID, message.getTitle(), message.getContent());
        if (message.getRing_raw() != null) {
            notification.sound = Uri.parse("android.resource://" + context.getPackageName()
                    + "/raw/" + message.getRing_raw());
        }
        manager.notify(sNextNotificationId++, notification);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (XGPushConfig.sDebug) {
            Log.d(TAG, message);
        }
    }
}
