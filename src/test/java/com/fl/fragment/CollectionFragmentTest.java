package com.fl.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.activity.LoginActivity;
import com.fl.activity.MainActivity;
import com.fl.entity.EventBusLoginEntity;
import com.fl.helper.TokenHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CollectionFragmentTest extends ServerTest {

    private ActivityController<MainActivity> screen;

    /** Destroys the screen, so its fragments leave the static EventBus. */
    @After
    public void closeScreen() {
        if (screen != null) {
            screen.destroy();
        }
    }

    /**
     * With no token the tab asks for login; its titles switch the pages; with its view rebuilt,
     * offline on resume it shows the no-data block, and the connectivity broadcast brings the
     * pages back.
     */
    @Test
    public void tabLoginTitlesAndNetwork() throws Exception {
        MainActivity activity = openCollection();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ViewPager pager = activity.findViewById(R.id.vp_collection);
        click(title(activity, "购买记录"));
        assertEquals(1, pager.getCurrentItem());
        click(title(activity, "收藏"));
        assertEquals(0, pager.getCurrentItem());

        // Its view is built again when the tab is detached and attached.
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment tab = fragments.findFragmentById(R.id.fl_container);
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        screen.pause().resume();
        View container = activity.findViewById(R.id.ll_collection_container);
        View noData = ((View) container.getParent()).findViewById(R.id.rl_nodata);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.INVISIBLE, container.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    /**
     * The collection list: a user without likes gets the no-data block; a login event reloads it
     * with the new user's likes, a logout event empties it, and a rejected token shows its code.
     */
    @Test
    public void listFollowsLogin() throws Exception {
        login("13800000003");
        MainActivity activity = openCollection();
        ListView list = activity.findViewById(R.id.lv_collection_list);
        View noData = ((View) activity.findViewById(R.id.ptr_collection_list).getParent()).findViewById(R.id.rl_nodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);

        login("13800000002");
        EventBus.getDefault().post(new EventBusLoginEntity("true"));
        waitFor(() -> count(list) == 2);
        assertEquals(View.GONE, noData.getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("山顶的云海，值得早起。", ((TextView) row.findViewById(R.id.tv_collection_content)).getText().toString());
        EventBus.getDefault().post(new EventBusLoginEntity("false"));
        assertEquals(0, count(list));

        TokenHelper.setToken(context, "stale");
        EventBus.getDefault().post(new EventBusLoginEntity("true"));
        waitFor(() -> ShadowToast.showedToast("请先登录code:401"));
    }

    /**
     * A list request that fails after the screen has closed is dropped.
     */
    @Test
    public void failureAfterCloseIsDropped() throws Exception {
        login("13800000003");
        openCollection();
        failAfterClose(screen);
        screen = null;
    }

    private MainActivity openCollection() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get().findViewById(R.id.btn_collection));
        return screen.get();
    }

    private View title(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.collection_magic_indicator).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
