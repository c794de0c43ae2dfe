// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

import android.content.Context;

/** Push settings. */
public class XGPushConfig {

    static boolean sDebug;

    /** With debug on, the stand-in logs what it is asked to do. */
    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }
}
