/*
 * Runs the screen where a post's details are filled in before publishing. The image paths handed
 * over by launch fill a five-column grid, a counter follows the description's length, a dialog
 * writes a price into tv_price, and a time picker writes an hours-and-minutes duration into
 * tv_delete_time. ButterKnife fills the annotated fields in onCreate; then initView sets the
 * header texts, registers this activity as click listener and attaches the grid adapter, and
 * addListener hooks up the counter. onClick routes clicks by view id to the dialog, the picker or
 * finish.
 */
package com.fl.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.fl.R;
import com.fl.adapter.ImageCameraAdapter;
import com.fl.base.BaseActivity;
import com.fl.utils.DateUtils;
import com.fl.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IssuePostsDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;

    //标签
    @BindView(R.id.lly_show_tag)
    LinearLayout lly_show_tag;
    @BindView(R.id.lly_add_tag)
    LinearLayout lly_add_tag;
    @BindView(R.id.tv_add_tag)
    TextView tv_add_tag;
    //详情
    @BindView(R.id.tv_text_number)
    TextView tv_text_number;
    @BindView(R.id.et_issue_describe)
    EditText et_issue_describe;
    @BindView(R.id.rly_issue_show_image)
    RecyclerView rly_issue_show_image;
    //设定价格
    @BindView(R.id.lly_setting_price)
    LinearLayout lly_setting_price;
    @BindView(R.id.tv_price)
    TextView tv_price;
    //作品过期时间
    @BindView(R.id.tv_delete_time)
    TextView tv_delete_time;
    @BindView(R.id.cb_delete_time)
    CheckBox cb_delete_time;
    @BindView(R.id.lly_delete_time)
    LinearLayout lly_delete_time;

    /**
     * Kept as a field after initView creates it; it lays the grid out five images per row.
     */
    GridLayoutManager gridLayoutManager;


    /**
     * Opens the screen with the paths of the chosen images, shown in its image grid.
     */
    public static void launch(Context mContext, List<String> paths){
        Intent mIntent = new Intent(mContext,IssuePostsDetailActivity.class);
        // The paths are copied into a new ArrayList because putStringArrayListExtra accepts only
        // that type; initView reads them back under the same "paths" key.
        mIntent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_detial);
        // Binding must follow setContentView so the ids can be found, and must precede initView,
        // which uses the bound fields.
        ButterKnife.bind(this);
        initView();
        addListener();
    }

    private void initView() {
        //head
        tv_head_title.setText("发布详情");
        tv_head_right.setText("发布");

        iv_head_back.setOnClickListener(this);
        tv_head_right.setOnClickListener(this);
        tv_add_tag.setOnClickListener(this);
        lly_setting_price.setOnClickListener(this);
        lly_delete_time.setOnClickListener(this);
        // RecyclerView
        gridLayoutManager = new GridLayoutManager(this,5);
        rly_issue_show_image.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that changes to its items never change its own size.
        rly_issue_show_image.setHasFixedSize(true);
        rly_issue_show_image.setAdapter(new ImageCameraAdapter(getIntent().getStringArrayListExtra("paths"), this));
    }

    private void addListener() {
        et_issue_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Redraws the counter after every edit as current length over 150, so typing
                // "hello" shows 5/150.
                tv_text_number.setText(str.length()+"/150");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lly_setting_price:dialogSettingPrice();break;
            case R.id.lly_delete_time:timePicker();break;
            case R.id.iv_head_back:finish();break;
        }
    }

    //设定价格
    private void dialogSettingPrice() {
        View view =  LayoutInflater.from(this).inflate(R.layout.item_dialog_select_price,null);
        // Declared final so the confirm listener below can read the entered price.
        final EditText ed_setting_price = view.findViewById(R.id.ed_setting_price);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_certain = view.findViewById(R.id.tv_certain);
        LinearLayout lly_parent = view.findViewById(R.id.lly_parent);

        // Sizes the dialog content to 270 by 144 dp, converted to pixels for the screen's density.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this,270),DisplayUtils.dip2px(this,144));
        lly_parent.setLayoutParams(param);

        final Dialog dialog = new Dialog(this,R.style.loading_dialog);
        // With cancelling off, back presses and outside taps leave the dialog open, so tv_cancel
        // is the way shown here to close it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the entered text into tv_price exactly as typed.
                tv_price.setText(ed_setting_price.getText().toString());
            }
        });
    }


    private void timePicker(){
        Calendar selectedDate = Calendar.getInstance();
        // With HOURS_MINS only the 00:00 time shows.
        selectedDate.set(2017,Calendar.FEBRUARY,1,0,0);
        // Builds a picker with only hour and minute wheels, labelled 时 and 分, starting at midnight
        // from selectedDate; the listener runs when a time is chosen.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Converts the chosen time to an array of number strings; the first element is
                // labelled as hours and each later one as minutes, so ["2", "30"] becomes 2小时30分.
                String[] str =  DateUtils.dateToStringNumber(date);
                StringBuffer sb = new StringBuffer();
                // The label is replaced only when the array has at least one element.
                if(str!= null & str.length >0){
                    for(int i=0;i<str.length;i++){
                        if(i == 0){
                            sb.append(str[i]+"小时");
                        }else{
                            sb.append(str[i]+"分");
                        }
                    }
                    tv_delete_time.setText(sb.toString());
                }
            }
        })
                .setType(TimePickerView.Type.HOURS_MINS)
                .setTitleSize(40)
                .setDate(selectedDate)
                .setContentSize(18)
                .setLabel("","","","时","分","")
                .build();
        pvTime.show();
    }
}
