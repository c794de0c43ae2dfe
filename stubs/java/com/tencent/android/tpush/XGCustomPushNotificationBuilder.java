// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

/** A notification look the app registers under its own builder id. */
public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {
}
