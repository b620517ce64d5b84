/*
 * Edits the signed-in user's profile: avatar, name, gender, signature, contact phone and contact
 * price. initData loads the stored user through TokenHelper, and setData fills the views.
 * Signature and contact details are edited on sub-screens started for a result and written back in
 * onActivityResult, while gender is picked from an overlay panel. A picked image goes through
 * getQiniuToken and then uploadImageToQiniu, which writes the uploaded key into tv_img_url. "完成"
 * calls updateInformation, which reads every value back out of the views, so the views are the
 * only place edits are kept.
 */
package com.fl.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fl.R;
import com.fl.api.UserInformationService;
import com.fl.base.BaseActivity;
import com.fl.entity.UserEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.DialogUtils;
import com.fl.utils.StringUtils;
import com.fl.view.GlideCircleTransform;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditInformationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_head_left)
    TextView tv_head_left;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;
    @BindView(R.id.iv_user_img)
    ImageView iv_user_img;
    @BindView(R.id.tv_nickname)
    EditText tv_nickname;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_see_price)
    TextView tv_see_price;

    @BindView(R.id.fly_user_img)
    RelativeLayout fly_user_img;
    @BindView(R.id.fly_sign)
    RelativeLayout fly_sign;
    @BindView(R.id.fly_contact)
    RelativeLayout fly_contact;
    @BindView(R.id.fly_gender)
    RelativeLayout fly_gender;

    @BindView(R.id.rlv_select_pay)
    RelativeLayout rlv_select_pay;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_img_url)
    TextView tv_img_url;
    /**
     * SIGN, PHONE and IMAGE are distinct request codes, and onActivityResult tells the three
     * returning screens apart by them.
     */
    private static int SIGN = 0x0001;
    private static int PHONE = 0x0002;
    private final static int IMAGE = 0x0004;
    /**
     * Null when TokenHelper has no stored user. In that case setData is skipped and
     * updateInformation refuses to send.
     */
    UserEntity userEntity;

    @BindView(R.id.tv_wx)
    TextView tv_wx;
    @BindView(R.id.tv_alipay)
    TextView tv_alipay;

    /**
     * Started from a fragment, so the result is delivered to that fragment with the code given
     * here.
     */
    public static void launch(Fragment mContent, int code) {
        Intent mIntent = new Intent(mContent.getActivity(), EditInformationActivity.class);
        mContent.startActivityForResult(mIntent, code);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_information);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        // The back icon is hidden, and the left text takes over as the way to close the screen.
        iv_head_back.setVisibility(View.GONE);
        tv_head_left.setVisibility(View.VISIBLE);
        tv_head_left.setOnClickListener(this);
        tv_head_title.setText("编辑资料");
        tv_head_right.setText("完成");
        tv_head_right.setOnClickListener(this);
        fly_user_img.setOnClickListener(this);
        fly_sign.setOnClickListener(this);
        fly_contact.setOnClickListener(this);
        tv_head_right.setOnClickListener(this);
        fly_gender.setOnClickListener(this);

        // The two option rows of the rlv_select_pay panel are relabelled as the two gender
        // choices, and their taps are handled in onClick.
        tv_wx.setText("男");
        tv_alipay.setText("女");
        tv_cancel.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_alipay.setOnClickListener(this);
    }

    private void initData() {
        userEntity = TokenHelper.getUserInfo(this);
        if (userEntity != null) {
            setData(userEntity);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                rlv_select_pay.setVisibility(View.GONE);
                break;
            case R.id.fly_user_img:
                // The gallery picker returns a content URI in onActivityResult under IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
                break;
            case R.id.fly_gender:
                rlv_select_pay.setVisibility(View.VISIBLE);
                break;
            case R.id.fly_sign:
                EditSignActivity.launch(this, tv_sign.getText().toString(), SIGN);
                break;
            case R.id.fly_contact:
                // The arguments go in the order price, then phone, matching
                // EditContactWayActivity.launch(contact_price, phone, code).
                EditContactWayActivity.launch(this, tv_see_price.getText().toString(), tv_phone.getText().toString(), PHONE);
                break;
            case R.id.tv_wx:
                // Picking a gender only changes the label. updateInformation maps the label back
                // to a number.
                tv_gender.setText("男");
                rlv_select_pay.setVisibility(View.GONE);
                break;
            case R.id.tv_alipay:
                tv_gender.setText("女");
                rlv_select_pay.setVisibility(View.GONE);
                break;
            case R.id.tv_head_left:
                this.finish();
                break;
            case R.id.tv_head_right:
                updateInformation();
                break;
        }

    }

    private void setData(UserEntity userEntity) {
        Glide.with(this).load(userEntity.getAvatar()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().transform(new GlideCircleTransform(this)).into(iv_user_img);
        tv_nickname.setText(userEntity.getName());
        // 1 shows 女 and any other value shows 男. updateInformation sends "0" for 男 and "1"
        // otherwise, so a stored gender of 2 displays as 男 and is saved back as "0".
        if (userEntity.getGender() == 1) {
            tv_gender.setText("女");
        } else {
            tv_gender.setText("男");
        }

        tv_sign.setText(userEntity.getSignature());
        tv_phone.setText(userEntity.getPhone());
        // Concatenating with "" turns the price into text for the view. updateInformation later
        // sends that text unchanged.
        tv_see_price.setText(userEntity.getContact_price() + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result with no data changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SIGN) {
                String content = data.getStringExtra("content");
                // An empty returned signature keeps the one already shown.
                if (StringUtils.isNotEmpty(content))
                    tv_sign.setText(content);
            } else if (requestCode == PHONE) {
                String phone = data.getStringExtra("phone");
                String price = data.getStringExtra("price");
                // EditContactWayActivity leaves empty values out, so a missing extra keeps the
                // current text.
                if (StringUtils.isNotEmpty(phone))
                    tv_phone.setText(phone);
                if (StringUtils.isNotEmpty(price))
                    tv_see_price.setText(price);
            } else if (requestCode == IMAGE) {
                // This dialog is hidden when no path is found, when getQiniuToken gets no token, and
                // in the upload completion handler.
                DialogUtils.showDialog(this, "正在上传图片请稍后");
                Uri selectedImage = data.getData();
                // The picked content URI is resolved to a file path through the DATA column,
                // because the uploader takes a path. No row or no path ends the upload here.
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                // An empty cursor gives a null path and takes the error branch.
                String imagePath = c.moveToFirst() ? c.getString(columnIndex) : null;
                if (imagePath != null) {
                    getQiniuToken(imagePath);
                } else {
                    Toast.makeText(this, "上传图片出错", Toast.LENGTH_SHORT).show();
                    DialogUtils.hideDialog();
                }
                // The cursor is closed on both branches, after the path has been read.
                c.close();

            }
        }

    }


    private void updateInformation() {
        if (userEntity == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // tv_img_url is written only by a finished upload on this screen. The value sent is the
        // storage key from that upload, not a full image URL.
        params.put("avatar", tv_img_url.getText().toString());
        params.put("name", tv_nickname.getText().toString().trim());
        if ("男".equals(tv_gender.getText().toString())) {
            params.put("gender", "0");
        } else {
            params.put("gender", "1");
        }
        params.put("signature", tv_sign.getText().toString().trim());
        // The contact phone is sent as "contact_way", and the price as "contact_price", both taken
        // from the views.
        params.put("contact_way", tv_phone.getText().toString().trim());
        params.put("contact_price", tv_see_price.getText().toString().trim());

        UserInformationService userInformationService = RetrofitHelper.getStringRetrofit().create(UserInformationService.class);
        // The user id comes from the userEntity loaded in initData; without one nothing is sent.
        Call<String> editInformationCall = userInformationService.editlInfomation(userEntity.getId(), TokenHelper.getToken(this), params);
        editInformationCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            // Only ret 0 with msg "success" counts. Other replies show nothing;
                            // a network failure shows 更新资料失败.
                            if (resultJson.optInt("ret") == 0 && "success".equals(resultJson.optString("msg"))) {
                                Toast.makeText(EditInformationActivity.this, "更新资料成功", Toast.LENGTH_SHORT).show();
                                TokenHelper.setUserInformation(EditInformationActivity.this);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(EditInformationActivity.this, "更新资料失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server for an upload token. The expected reply is
     * {"ret":0,"msg":"success","data":{"token":...}}, with "data" parsed a second time to read the
     * token.
     */
    private void getQiniuToken(final String imaePath) {

        UserInformationService userInformationService = RetrofitHelper.getStringRetrofit().create(UserInformationService.class);
        Call<String> uploadTokenCall = userInformationService.getUploadImgToken(TokenHelper.getToken(this));
        uploadTokenCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            if (resultJson.optInt("ret") == 0 && "success".equals(resultJson.optString("msg"))) {
                                String token = new JSONObject(resultJson.optString("data")).optString("token");
                                uploadImageToQiniu(imaePath, token);
                                // Returning here skips the error handling below, so the progress
                                // dialog stays up until the upload completion handler hides it.
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // No token: the upload ends as on a network failure.
                Toast.makeText(EditInformationActivity.this, "上传图片出错", Toast.LENGTH_SHORT).show();
                DialogUtils.hideDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(EditInformationActivity.this, "上传图片出错", Toast.LENGTH_SHORT).show();
                DialogUtils.hideDialog();
            }
        });
    }

    private void uploadImageToQiniu(final String filePath, String token) {
        // Files over 512 KiB are sent in 256 KiB chunks, so a 1.5 MiB file (1536 KiB) goes up as 6
        // chunks. Smaller files go up in one request.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .zone(Zone.zone1) // 设置区域
                .build();
        UploadManager uploadManager = new UploadManager(config);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The key is "icon_" followed by 14 digits of local time, from year down to second. Two
        // uploads within the same second therefore get the same key.
        String key = "icon_" + sdf.format(new Date());
        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // The dialog is hidden on every completion. A null res shows no message
                        // and leaves the previous avatar and key in place.
                        DialogUtils.hideDialog();
                        if (res != null) {
                            // The key returned by the storage service is kept in a view so that
                            // updateInformation can send it as "avatar".
                            tv_img_url.setText(res.optString("key"));
                            // The preview loads the local file rather than downloading the
                            // uploaded copy.
                            Glide.with(EditInformationActivity.this).load(filePath).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().transform(new GlideCircleTransform(EditInformationActivity.this)).into(iv_user_img);
                            Toast.makeText(EditInformationActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }
}
