// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), written from the app's callers.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** A pull-to-refresh container. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh animation. */
    RefreshLayout finishRefresh();

    /** Ends the refresh animation after a load that succeeded or failed. */
    RefreshLayout finishRefresh(boolean success);
}
