/* Stand-in for the MagicIndicator library: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles with an indicator drawn over it. The titles and the indicator come from the
 * adapter and are built when the navigator is attached to a MagicIndicator.
 */
public class CommonNavigator extends FrameLayout {

    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** When true the titles share the width evenly; otherwise each takes its own width. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    /** The LinearLayout holding the title views; null before setNavigator. */
    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /** Builds the titles and the indicator from the adapter and selects the first title. */
    public void onAttachToMagicIndicator() {
        removeAllViews();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            // Added after the titles, so it is drawn over them with the same origin.
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            onPageSelected(0);
        }
    }

    /** Marks the title at position as selected, the others as not, and moves the indicator. */
    public void onPageSelected(int position) {
        if (mTitleContainer == null || position < 0 || position >= mTitleContainer.getChildCount()) {
            return;
        }
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position, (IPagerTitleView) mTitleContainer.getChildAt(position));
        }
    }
}
