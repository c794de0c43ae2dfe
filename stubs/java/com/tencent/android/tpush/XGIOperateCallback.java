// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

/** Told how a push operation (registration) ended. */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
