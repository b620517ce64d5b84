package com.fl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.fragment.CollectionFragment;
import com.fl.fragment.DiscoverFragment;
import com.fl.fragment.FollowFragment;
import com.fl.fragment.HomeFragment;
import com.fl.fragment.MineFragment;
import com.fl.helper.SwitchHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerTest {

    /**
     * The app's start: the launcher screen opens on the home tab; each tab and the mine icon
     * switch the content and the title, and search opens its screen.
     */
    @Test
    public void tabsSwitchContentAndTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("首页", title.getText().toString());
        assertShown(activity, HomeFragment.class);

        click(activity.findViewById(R.id.iv_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int[] tabs = {R.id.btn_follow, R.id.btn_discover, R.id.btn_collection, R.id.btn_home};
        String[] titles = {"关注", "发现", "收藏", "首页"};
        Class<?>[] fragments = {FollowFragment.class, DiscoverFragment.class, CollectionFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(activity.findViewById(tabs[i]));
            assertEquals(titles[i], title.getText().toString());
            assertShown(activity, fragments[i]);
        }

        // A second tap on the mine icon keeps the mine screen shown.
        for (int i = 0; i < 2; i++) {
            click(activity.findViewById(R.id.iv_mine));
            assertShown(activity, MineFragment.class);
            assertEquals(View.GONE, activity.findViewById(R.id.vg_titlebar).getVisibility());
        }
    }

    /**
     * Recreated, as on rotation, the screen takes back its restored tabs: home alone is shown, and
     * the tabs still switch.
     */
    @Test
    public void recreatedScreenKeepsItsTabs() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get().findViewById(R.id.btn_discover));
        screen.recreate();
        drain();
        assertShown(screen.get(), HomeFragment.class);
        click(screen.get().findViewById(R.id.btn_discover));
        assertShown(screen.get(), DiscoverFragment.class);
    }

    /**
     * The main screen applies the server's payment switches: wx turned off hides its row.
     */
    @Test
    public void serverSwitchHidesWxPayment() throws Exception {
        server.setSwitch("wx", false);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> "false".equals(SwitchHelper.getWx()));

        RechargeActivity recharge = Robolectric.setupActivity(RechargeActivity.class);
        assertEquals(View.GONE, recharge.findViewById(R.id.tv_wx).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.tv_alipay).getVisibility());
    }

    private void assertShown(MainActivity activity, Class<?> type) {
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown++;
                assertTrue(type.isInstance(fragment));
            }
        }
        assertEquals(1, shown);
    }
}
