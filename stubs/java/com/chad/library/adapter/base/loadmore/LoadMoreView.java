// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the app's callers.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The load-more footer row: a layout holding a loading view, a load-failed view and an
 * all-loaded view, one of which shows according to the status the adapter sets.
 */
public abstract class LoadMoreView {

    /** Idle: nothing shows; binding the row starts the next load. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** When set, the end status removes the footer row instead of showing the end view. */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Shows the sub-view of the current status in the footer row. */
    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        holder.setGone(getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    /** Layout of the footer row. */
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    /** Tapping this view retries the load. */
    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
