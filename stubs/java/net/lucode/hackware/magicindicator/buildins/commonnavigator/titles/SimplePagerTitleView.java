/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A centred one-line title that shows the selected colour while its page is selected and the
 * normal colour otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    private int mNormalColor;
    private int mSelectedColor;
    private boolean mSelected;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        updateColor();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        updateColor();
    }

    @Override
    public void onSelected() {
        mSelected = true;
        updateColor();
    }

    @Override
    public void onDeselected() {
        mSelected = false;
        updateColor();
    }

    @Override
    public int getContentLeft() {
        return Math.round(contentCenter() - getPaint().measureText(getText().toString()) / 2);
    }

    @Override
    public int getContentRight() {
        return Math.round(contentCenter() + getPaint().measureText(getText().toString()) / 2);
    }

    /** Centre of the area inside the padding, where the text is centred, in parent coordinates. */
    private float contentCenter() {
        return getLeft() + getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private void updateColor() {
        setTextColor(mSelected ? mSelectedColor : mNormalColor);
    }
}
