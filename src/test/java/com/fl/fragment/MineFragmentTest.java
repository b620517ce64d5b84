/*
 * Tests the 我的 tab of MainActivity. openMine sets up the main screen and taps the mine icon, and
 * started() taps a view and checks which activity that launched. One test logs in through a real
 * LoginActivity built from the launched intent. The other starts from a stored login, then changes
 * the stored user to see the tab read it again.
 */
package com.fl.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.activity.EditInformationActivity;
import com.fl.activity.IssuePostsActivity;
import com.fl.activity.LoginActivity;
import com.fl.activity.MainActivity;
import com.fl.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineFragmentTest extends ServerTest {

    /**
     * Logged out, 我的 shows the login block; its button opens the login screen, and a login there
     * brings up the stored user (through the login event, whichever screen opened the login).
     */
    @Test
    public void loginShowsUser() throws Exception {
        MainActivity activity = openMine();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fly_login).getVisibility());
        // The launched intent is kept so that LoginActivity is built with exactly what the tab
        // sent.
        Intent intent = started(activity, R.id.btn_login, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000002");
        click(login.findViewById(R.id.btn_get_verify_code));
        // The code request is asynchronous, so the server must have issued a code before it is
        // read and typed in.
        waitFor(() -> server.verifyCode("13800000002") != null);
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(server.verifyCode("13800000002"));
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        // The main screen is a separate activity from the login screen, so this change has to
        // reach it from outside, through the login event.
        assertEquals(View.GONE, activity.findViewById(R.id.fly_login).getVisibility());
        assertEquals("阿杰", name(activity));
    }

    /**
     * Logged in, 我的 shows the stored user and opens the edit, wallet and posts screens; back from
     * editing it re-reads the stored user.
     */
    @Test
    public void loggedInOpensUserScreens() throws Exception {
        login("13800000001");
        MainActivity activity = openMine();
        assertEquals("小林", name(activity));
        started(activity, R.id.tv_head_right, WalletActivity.class);
        started(activity, R.id.lly_mine_issue_manage, IssuePostsActivity.class);
        Intent edit = started(activity, R.id.tv_edit_material, EditInformationActivity.class);

        // The stored user is switched while the edit screen counts as open. Even a cancelled
        // result must make the tab show the new user, 美美 for 13800000003.
        login("13800000003");
        shadowOf(activity).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("美美", name(activity));
    }

    private MainActivity openMine() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity.findViewById(R.id.iv_mine));
        return activity;
    }

    /**
     * Takes the started intent off the queue, so each call checks only the screen its own click
     * opened.
     */
    private Intent started(Activity activity, int id, Class<?> screen) {
        click(activity.findViewById(id));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String name(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString();
    }
}
