// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Gives the navigator its titles and its indicator. */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title of one page; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The mark under the current title; it must be a View. */
    public abstract IPagerIndicator getIndicator(Context context);
}
