/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    /** Converts dp to pixels, rounded. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
