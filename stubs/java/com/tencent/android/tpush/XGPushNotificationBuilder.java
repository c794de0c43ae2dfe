// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/** How a notification of a given builder id looks: icon, sound and flags. */
public abstract class XGPushNotificationBuilder {

    private Integer icon;
    private Uri sound;
    private int flags;

    public XGPushNotificationBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public XGPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /** A notification with this builder's look and the given text. */
    Notification build(Context context, String channelId, String title, String content) {
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != null ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(sound)
                .build();
        notification.flags |= flags;
        return notification;
    }
}
