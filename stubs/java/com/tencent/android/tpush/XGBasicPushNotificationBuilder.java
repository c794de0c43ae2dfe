// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

/** The plain notification look. */
public class XGBasicPushNotificationBuilder extends XGPushNotificationBuilder {
}
