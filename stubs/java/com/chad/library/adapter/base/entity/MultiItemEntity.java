// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * A row of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}: its type picks the
 * row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
