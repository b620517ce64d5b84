/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A view drawn over the titles that marks the selected one.
 */
public interface IPagerIndicator {

    /** The page at index was selected; title is its title view. */
    void onPageSelected(int index, IPagerTitleView title);
}
