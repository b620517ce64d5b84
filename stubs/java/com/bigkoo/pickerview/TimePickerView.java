/* Stand-in for the PickerView library (3.x API): only the members this app calls. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * An hours/minutes picker dialog built in code: two NumberPickers with their labels, a "取消"
 * button that closes it and a "确定" button that reports the chosen time on the builder's date.
 */
public class TimePickerView extends Dialog {

    public enum Type {
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final NumberPicker np_hour;
    private final NumberPicker np_minute;

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;

        Button btn_cancel = new Button(context);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btn_submit = new Button(context);
        btn_submit.setText("确定");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
            }
        });
        LinearLayout lly_buttons = new LinearLayout(context);
        lly_buttons.addView(btn_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        lly_buttons.addView(btn_submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        np_hour = newPicker(context, 23, builder.date.get(Calendar.HOUR_OF_DAY));
        np_minute = newPicker(context, 59, builder.date.get(Calendar.MINUTE));
        LinearLayout lly_pickers = new LinearLayout(context);
        lly_pickers.setGravity(Gravity.CENTER);
        lly_pickers.addView(np_hour);
        lly_pickers.addView(newLabel(context, builder.labelHours));
        lly_pickers.addView(np_minute);
        lly_pickers.addView(newLabel(context, builder.labelMins));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(lly_buttons);
        root.addView(lly_pickers);
        setContentView(root);
    }

    private NumberPicker newPicker(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        // NumberPicker takes a text size only from API 29 on, and in pixels.
        if (builder.contentSize > 0 && Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    builder.contentSize, context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private TextView newLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        if (builder.contentSize > 0) {
            label.setTextSize(builder.contentSize);
        }
        return label;
    }

    /** Sends the builder's date with the chosen hour and minute, then closes. */
    private void returnData(View v) {
        Calendar calendar = (Calendar) builder.date.clone();
        calendar.set(Calendar.HOUR_OF_DAY, np_hour.getValue());
        calendar.set(Calendar.MINUTE, np_minute.getValue());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (builder.listener != null) {
            builder.listener.onTimeSelect(calendar.getTime(), v);
        }
        dismiss();
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        private int contentSize;
        private String labelHours = "";
        private String labelMins = "";

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Only HOURS_MINS exists, which is what this picker shows. */
        public Builder setType(Type type) {
            return this;
        }

        /** The picker has no title text, so there is nothing to size. */
        public Builder setTitleSize(int titleSize) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Text size in sp of the picker columns and their labels. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Labels of year, month, day, hours, minutes, seconds; only hours and minutes show. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labelHours = hours;
            labelMins = mins;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
