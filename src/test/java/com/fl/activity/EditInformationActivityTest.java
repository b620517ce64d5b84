/*
 * Drives the profile edit screen against the stub server. One test takes each field through to a
 * saved user, and the other checks that failed avatar picks and a save with no stored user leave
 * the screen working. Images answers media queries so that a picked content Uri resolves to a real
 * file, and pick() plays the gallery's reply with such a Uri. The assertions read the stored user
 * back through TokenHelper, which login() fills first.
 */
package com.fl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.entity.UserEntity;
import com.fl.helper.TokenHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh stub server from ServerTest, whose proxy settings also route the Qiniu
 * upload to it.
 */
public class EditInformationActivityTest extends ServerTest {

    /**
     * Stands in for the media store: a picked image's DATA column is the path of its Uri; a file
     * that does not exist has no row.
     */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has only the DATA column, whatever columns the query asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // pick() puts the file path in the Uri path, so the row carries that path; a missing
            // file gives zero rows, which the failure test relies on.
            if (new File(uri.getPath()).exists()) {
                cursor.addRow(new Object[]{uri.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not used: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Editing the profile: it opens filled from the stored user; gender, signature (through its
     * screen), contact (through the contact screen, which refuses a bad phone) and a picked avatar
     * uploaded through Qiniu are sent on 完成, and the server then holds them all.
     */
    @Test
    public void editsAndSavesProfile() throws Exception {
        // The stub server's user for this number is named 小林, as the next asserts require.
        login("13800000001");
        EditInformationActivity activity = Robolectric.setupActivity(EditInformationActivity.class);
        EditText name = activity.findViewById(R.id.tv_nickname);
        TextView phone = activity.findViewById(R.id.tv_phone);
        TextView price = activity.findViewById(R.id.tv_see_price);
        assertEquals("小林", name.getText().toString());
        assertEquals("13800000001", phone.getText().toString());
        // The new name is only typed here; it reaches the server at the save click, and the wait
        // after that click watches for it.
        name.setText("林林");

        // Gender is picked from the sheet with id rlv_select_pay; its tv_alipay entry selects 女,
        // which is saved as gender 1.
        View sheet = activity.findViewById(R.id.rlv_select_pay);
        click(activity.findViewById(R.id.fly_gender));
        assertEquals(View.VISIBLE, sheet.getVisibility());
        click(activity.findViewById(R.id.tv_alipay));
        assertEquals("女", text(activity, R.id.tv_gender));
        assertEquals(View.GONE, sheet.getVisibility());

        click(activity.findViewById(R.id.fly_sign));
        // The started intent is taken so the sign screen can be built with the same extras the
        // edit screen gave it.
        Intent sign = shadowOf(activity).getNextStartedActivity();
        EditSignActivity signScreen = Robolectric.buildActivity(EditSignActivity.class, sign).setup().get();
        ((EditText) signScreen.findViewById(R.id.ed_sign)).setText(" 爱旅行 ");
        click(signScreen.findViewById(R.id.tv_save));
        // Robolectric does not deliver results by itself, so the sign screen's code and intent are
        // passed to the edit screen by hand.
        shadowOf(activity).receiveResult(sign, shadowOf(signScreen).getResultCode(), shadowOf(signScreen).getResultIntent());
        assertEquals("爱旅行", text(activity, R.id.tv_sign));

        click(activity.findViewById(R.id.fly_contact));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        EditContactWayActivity contact = Robolectric.buildActivity(EditContactWayActivity.class, launched).setup().get();
        EditText edPhone = contact.findViewById(R.id.ed_phone);
        assertEquals("13800000001", edPhone.getText().toString());
        // The contact screen opens with the stored user's price of 5.
        assertEquals("5", text(contact, R.id.ed_see_for_price));
        // Seven digits is not a full mobile number, so the save shows a toast and the screen stays
        // open.
        edPhone.setText("1380000");
        click(contact.findViewById(R.id.tv_save));
        assertEquals("请输入正确的手机好", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
        edPhone.setText("13912345678");
        ((EditText) contact.findViewById(R.id.ed_see_for_price)).setText("8");
        click(contact.findViewById(R.id.tv_save));
        assertTrue(contact.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
        // The contact screen's result is delivered by hand, as with the sign screen.
        shadowOf(activity).receiveResult(launched, Activity.RESULT_OK, shadowOf(contact).getResultIntent());
        assertEquals("13912345678", phone.getText().toString());
        assertEquals("8", price.getText().toString());

        File image = File.createTempFile("avatar", ".png");
        image.deleteOnExit();
        // A real 8x8 PNG gives the upload bytes to compare with what the server later serves.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // Registers Images under the authority that pick() uses.
        Robolectric.setupContentProvider(Images.class, "fl.test.images");
        pick(activity, image.getPath());
        // The upload finishes asynchronously; tv_img_url then holds a key starting with "icon_".
        waitFor(() -> text(activity, R.id.tv_img_url).startsWith("icon_"));

        // tv_head_right is the 完成 action that sends the whole profile.
        click(activity.findViewById(R.id.tv_head_right));
        // The save is asynchronous, so the stored user's name changes only after the server
        // replies.
        waitFor(() -> "林林".equals(TokenHelper.getUserInfo(context).getName()));
        assertEquals("更新资料成功", ShadowToast.getTextOfLatestToast());
        UserEntity user = TokenHelper.getUserInfo(context);
        assertEquals(1, user.getGender());
        assertEquals("爱旅行", user.getSignature());
        assertEquals("13912345678", user.getPhone());
        assertEquals("8", user.getContact_price());
        // The avatar URL is the server's base URL plus "files/" plus the upload key.
        assertEquals(server.url() + "files/" + text(activity, R.id.tv_img_url), user.getAvatar());
        File served = File.createTempFile("served", ".png");
        served.deleteOnExit();
        // Downloading the avatar and comparing its bytes shows that the server stored exactly the
        // uploaded file.
        Files.copy(new URL(user.getAvatar()).openStream(), served.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(served.toPath()));
    }

    /**
     * Failed avatar picks and saves leave the screen usable: a pick with no media row, or an
     * upload token the server refuses, closes the upload dialog; 完成 without a stored user shows
     * a message instead of crashing.
     */
    @Test
    public void avatarAndSaveFailures() throws Exception {
        login("13800000001");
        EditInformationActivity activity = Robolectric.setupActivity(EditInformationActivity.class);
        Robolectric.setupContentProvider(Images.class, "fl.test.images");
        File image = File.createTempFile("avatar", ".png");
        image.deleteOnExit();
        // The ".gone" path does not exist, so Images returns no row for it.
        pick(activity, image.getPath() + ".gone");
        // Checked straight after the pick, with no wait, so this failure closes the dialog without
        // waiting for the server.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传图片出错", ShadowToast.getTextOfLatestToast());

        // With this token the server refuses the upload token, so that failure arrives
        // asynchronously, hence the waitFor below.
        TokenHelper.setToken(context, "stale");
        pick(activity, image.getPath());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The key stays empty because nothing was uploaded.
        assertEquals("", text(activity, R.id.tv_img_url));

        // Storing null is read back as no user, while the token is still set.
        TokenHelper.setUserInfo(context, null);
        // A new screen is opened so it starts with no stored user.
        EditInformationActivity loggedOut = Robolectric.setupActivity(EditInformationActivity.class);
        click(loggedOut.findViewById(R.id.tv_head_right));
        // Checked right after the click, with no waitFor.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the avatar row, checks that the screen asked to pick content, and answers with a
     * content Uri under the Images authority whose path is the given file path.
     */
    private void pick(EditInformationActivity activity, String path) {
        click(activity.findViewById(R.id.fly_user_img));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = new Uri.Builder().scheme("content").authority("fl.test.images").path(path).build();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Text of the TextView with that id on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
