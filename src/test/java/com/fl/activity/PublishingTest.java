/*
 * Exercises the publish flow from IssuePostsActivity through image selection to the detail screen.
 * A stub media-store ContentProvider serves rows taken from the static Images.rows, and each test
 * must set that field before start() registers the provider under the "media" authority. open()
 * follows each started intent into a fully set-up next screen. Image files are real 4x4 PNGs
 * written into a TemporaryFolder, so the screens have actual content to read.
 */
package com.fl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.adapter.ImageCameraAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PublishingTest extends ServerTest {

    /**
     * The rule creates a fresh folder before each test and deletes it afterwards, so files and
     * paths never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media store: rows of path and MIME type, matched on the asked MIME types. */
    public static class Images extends ContentProvider {
        /**
         * Rows of {path, MIME type}. The field is static because Robolectric creates the provider
         * instance itself, and it must be assigned before any query runs.
         */
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order, and returns only the DATA and
            // MIME_TYPE columns. A row is kept when its MIME type is among the selection args; for
            // example, args naming JPEG and PNG drop c.gif.
            MatrixCursor cursor = new MatrixCursor(new String[]{Media.DATA, Media.MIME_TYPE});
            for (String[] row : rows) {
                if (Arrays.asList(args).contains(row[1])) cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as created. The write and type methods just return
         * null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Publishing: pick two of the device's three images, newest first (a GIF and an empty file are
     * not offered, a second tap unselects); the detail screen shows exactly those, and takes
     * description, price and expiry time.
     */
    @Test
    public void selectImagesAndFillDetails() throws Exception {
        String[] a = image("a.jpg", "image/jpeg"), e = image("e.png", "image/png");
        // Of these five rows, the GIF is filtered out by its MIME type and d.jpg is an empty file.
        // That leaves a, b and e, which matches the count of 3 asserted below.
        Images.rows = new String[][]{a, image("b.png", "image/png"), image("c.gif", "image/gif"),
                {tmp.newFile("d.jpg").getPath(), "image/jpeg"}, e};
        SelectImageForCamera select = start();
        RecyclerView grid = select.findViewById(R.id.rly_image_camera);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView next = select.findViewById(R.id.tv_head_right);
        // The grid lists the kept rows newest first: e, b, a. Tapping 0, 1, 1 selects e, selects
        // b, then unselects b, leaving one image chosen; tapping 2 then adds a.
        for (int i : new int[]{0, 1, 1}) click(grid.getChildAt(i));
        assertEquals("下一步(1)", next.getText().toString());
        click(grid.getChildAt(2));
        assertEquals("下一步(2)", next.getText().toString());

        IssuePostsDetailActivity detail = open(select, R.id.tv_head_right, IssuePostsDetailActivity.class);
        RecyclerView shown = detail.findViewById(R.id.rly_issue_show_image);
        waitFor(() -> shown.getChildCount() == 2);
        Map<Integer, String> paths = new TreeMap<>();
        ((ImageCameraAdapter) shown.getAdapter()).setOnItemClickListner(paths::putAll);
        for (int i = 0; i < 2; i++) click(shown.getChildAt(i));
        assertEquals(Arrays.asList(e[0], a[0]), new ArrayList<>(paths.values()));
        ((EditText) detail.findViewById(R.id.et_issue_describe)).setText("海边的日落美得让人很心动");
        // The description is 12 characters long, shown against a limit of 150.
        assertEquals("12/150", text(detail, R.id.tv_text_number));

        click(detail.findViewById(R.id.lly_setting_price));
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.ed_setting_price)).setText("25");
        click(price.findViewById(R.id.tv_certain));
        assertEquals("25", text(detail, R.id.tv_price));

        click(detail.findViewById(R.id.lly_delete_time));
        // The time dialog's views are reached by walking its decor view. collect works
        // depth-first, so columns.get(0) is the first picker in the tree, and the expected text
        // shows it holds hours.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker, NumberPicker.class, columns);
        columns.get(0).setValue(3);
        columns.get(1).setValue(15);
        List<Button> buttons = new ArrayList<>();
        collect(picker, Button.class, buttons);
        // The confirm button has no id here, so it is found by its label.
        for (Button b : buttons) if ("确定".contentEquals(b.getText())) click(b);
        assertEquals("3小时15分", text(detail, R.id.tv_delete_time));
    }

    /** A media store without JPEG or PNG images: a toast says none were found. */
    @Test
    public void noImagesToasts() throws Exception {
        // Only a GIF is in the store, so no row matches the asked types.
        Images.rows = new String[][]{image("c.gif", "image/gif")};
        start();
        waitFor(() -> "抱歉没有查询到图片!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Writes a 4x4 PNG whatever the name or MIME type given. It returns {path, mime} in the
     * provider's row layout.
     */
    private String[] image(String name, String mime) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new String[]{file.getPath(), mime};
    }

    /** With the media store in place, goes from the publish screen to image selection. */
    private SelectImageForCamera start() {
        // Marks external storage as mounted before any of the screens are created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "media" is the MediaStore authority, so the screens' image queries resolve to the Images
        // stub.
        Robolectric.buildContentProvider(Images.class).create("media");
        return open(Robolectric.setupActivity(IssuePostsActivity.class), R.id.tv_issue, SelectImageForCamera.class);
    }

    /** Clicks the view and sets up the screen that this starts. */
    private <T extends Activity> T open(Activity screen, int view, Class<T> to) {
        click(screen.findViewById(view));
        // Building the next activity from this same intent keeps every extra the previous screen
        // put into it.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order: a matching ViewGroup is added before any of its matching children.
     */
    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
