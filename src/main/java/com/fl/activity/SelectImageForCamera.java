/*
 * Lists the device's JPEG and PNG images in a three-column grid and passes the selected paths to
 * IssuePostsDetailActivity. getImages queries MediaStore on a background thread, newest
 * modification first. It keeps paths of non-empty files in imageUrl, then posts SCAN_OK or 404 to
 * MyHandler. The handler builds the adapter on the main thread and attaches the selection
 * listener. Each selection change replaces selectUrl and updates the count shown on the header
 * button.
 */
package com.fl.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.adapter.ImageCameraAdapter;
import com.fl.base.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SelectImageForCamera extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.rly_image_camera)
    RecyclerView rly_image_camera;
    GridLayoutManager gridLayoutManager;
    ImageCameraAdapter adapter;
    /**
     * Filled only by the scan thread, and read by the handler only after SCAN_OK is posted, which
     * happens once every path has been added.
     */
    List<String> imageUrl = new ArrayList<>();
    /**
     * Empty until the first selection. After that it is the fixed-size list produced by
     * Arrays.asList.
     */
    List<String> selectUrl = new ArrayList<>();

    @BindView(R.id.tv_head_right)
    TextView tv_head_right;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    /**
     * Signals a finished scan. The literal 404 is the other message code, meaning the query found
     * no rows.
     */
    private static final int SCAN_OK = 1;

    public static void launch(Context mContext) {
        Intent mIntent = new Intent(mContext, SelectImageForCamera.class);
        mContext.startActivity(mIntent);
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * constructor binds it to the main looper and its messages can touch views.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_camera);
        ButterKnife.bind(this);
        initView();
        getImages();
    }

    private void initView() {
        gridLayoutManager = new GridLayoutManager(this, 3);
        rly_image_camera.setLayoutManager(gridLayoutManager);
        rly_image_camera.setHasFixedSize(true);
        iv_head_back.setOnClickListener(this);
        tv_head_right.setOnClickListener(this);

        tv_head_title.setText("选择相机");
        // The count starts at zero and is rewritten on every selection change.
        tv_head_right.setText("下一步(0)");
    }


    /**
     * Must run only after the adapter exists, which is why handleMessage calls it right after
     * creating one.
     */
    private void addListener() {
        adapter.setOnItemClickListner(new ImageCameraAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(Map<Integer, String> urlList) {
                tv_head_right.setText("下一步(" + urlList.size() + ")");
                // The map values are copied into a new list on each change, so selectUrl always
                // reflects the whole current selection, in the map's iteration order.
                selectUrl = Arrays.asList(urlList.values().toArray(new String[0]));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back:
                finish();
                break;
            case R.id.tv_head_right:
                // The current selectUrl is passed even when nothing is selected.
                IssuePostsDetailActivity.launch(this, selectUrl);
                break;
        }
    }

    /**
     * 扫描图片
     */
    private void getImages() {
        //判断sd卡是否存在
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // If external storage is not mounted, no scan runs and the grid stays empty with no
            // message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获得图片的uri
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();
                    // 只查询jpeg和png的图片
                    Cursor mCursor = mContentResolver.query(mImageUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED);

                    // The query sorts by DATE_MODIFIED ascending, and the walk below goes from
                    // last to first. For rows modified at times 1, 2 and 3, the paths are read as
                    // 3, 2, 1.
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToLast();
                        //获取图片的路径
                        String paths = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        //过滤掉大小为0的图片
                        if (new File(paths).length() > 0) {
                            imageUrl.add(paths);
                        }
                        while (mCursor.moveToPrevious()) {
                            String path = mCursor
                                    .getString(mCursor
                                            .getColumnIndex(MediaStore.Images.Media.DATA));
                            //同样的过滤
                            if (new File(path).length() > 0) {
                                imageUrl.add(path);
                            }
                        }
                        mCursor.close();
                        //告诉Handler扫描图片完成
                        mHandler.sendEmptyMessage(SCAN_OK);
                    } else {
                        mCursor.close();
                        //告诉Handler没有图片
                        mHandler.sendEmptyMessage(404);
                    }
                }
            }).start();
        }
    }


    /**
     * Handles the scan messages on the main looper. If the weak reference has been cleared because
     * the activity is gone, the message is dropped without touching any view.
     */
    class MyHandler extends Handler {
        //持有弱引用SelectImageForCamera,GC回收时会被回收掉.
        private WeakReference<SelectImageForCamera> weakReference;

        public MyHandler(SelectImageForCamera sActivity) {
            weakReference = new WeakReference<SelectImageForCamera>(sActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectImageForCamera activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    //绑定初始化到UI
                    case SCAN_OK:
                        // The adapter is built once, over the full imageUrl list, and only then
                        // can addListener attach the selection callback.
                        adapter = new ImageCameraAdapter(imageUrl, SelectImageForCamera.this);
                        rly_image_camera.setAdapter(adapter);
                        addListener();
                        break;
                    case 404:
                        Toast.makeText(SelectImageForCamera.this,"抱歉没有查询到图片!",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }


}
