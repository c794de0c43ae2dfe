// Stand-in for PhotoView (com.github.chrisbanes.photoview), written from the app's callers.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a single tap on a {@link PhotoView}. */
public interface OnPhotoTapListener {

    /**
     * @param x where the tap fell across the shown picture, 0 at its left edge, 1 at its right
     * @param y the same from its top edge to its bottom edge
     */
    void onPhotoTap(ImageView view, float x, float y);
}
