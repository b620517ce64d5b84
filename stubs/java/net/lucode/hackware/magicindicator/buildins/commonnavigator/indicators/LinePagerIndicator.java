/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Draws a line along the bottom under the selected title. By default the line spans the whole
 * title view; with MODE_WRAP_CONTENT it is only as wide as the title's text.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Integer[] mColors = {Color.BLACK};
    private float mLineHeight;
    private int mMode;
    private int mSelectedIndex;
    private IPagerTitleView mSelectedTitle;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    /** Line colours, used in turn by page index. */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            mColors = colors;
            invalidate();
        }
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    @Override
    public void onPageSelected(int index, IPagerTitleView title) {
        mSelectedIndex = index;
        mSelectedTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelectedTitle == null) {
            return;
        }
        // Title positions are read at draw time, when the titles are laid out.
        View title = (View) mSelectedTitle;
        float left = mMode == MODE_WRAP_CONTENT ? mSelectedTitle.getContentLeft() : title.getLeft();
        float right = mMode == MODE_WRAP_CONTENT ? mSelectedTitle.getContentRight() : title.getRight();
        mPaint.setColor(mColors[mSelectedIndex % mColors.length]);
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }
}
