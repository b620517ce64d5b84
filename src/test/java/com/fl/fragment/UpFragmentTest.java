/*
 * Tests the popularity list on MainActivity's 发现 tab, which loads without any further tap once the
 * tab is shown. It also checks that a popularity request failing after the screen has closed is
 * dropped.
 */
package com.fl.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UpFragmentTest extends ServerTest {

    /**
     * 发现 refreshes the popularity list by itself: the users, most followers first.
     */
    @Test
    public void listsUsersByFollowers() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity.findViewById(R.id.btn_discover));
        ListView list = activity.findViewById(R.id.lv_up);
        waitFor(() -> list.getAdapter() != null);
        // Name and follower text alternate by row: row i is rows[2i] and rows[2i+1]. For example,
        // i = 1 gives 小林 with 粉丝 35, between 80 and 12.
        String[] rows = {"阿杰", "粉丝 80", "小林", "粉丝 35", "美美", "粉丝 12"};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[2 * i], ((TextView) row.findViewById(R.id.tv_up_name)).getText().toString());
            assertEquals(rows[2 * i + 1], ((TextView) row.findViewById(R.id.tv_up_followers)).getText().toString());
        }
    }

    /**
     * A popularity request that fails after the screen has closed is dropped.
     */
    @Test
    public void failureAfterCloseIsDropped() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Showing 发现 first makes its popularity request the one that failAfterClose acts on.
        click(screen.get().findViewById(R.id.btn_discover));
        failAfterClose(screen);
    }
}
