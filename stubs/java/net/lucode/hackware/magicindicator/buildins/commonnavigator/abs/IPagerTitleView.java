/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title view of the navigator. Implementations are Views.
 */
public interface IPagerTitleView {

    void onSelected();

    void onDeselected();

    /** Left edge of the title's content, in the parent's coordinates. */
    int getContentLeft();

    /** Right edge of the title's content, in the parent's coordinates. */
    int getContentRight();
}
