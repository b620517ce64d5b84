/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Links a ViewPager to a MagicIndicator, so the indicator follows the selected page.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // The pager may already show another page than the first one.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
