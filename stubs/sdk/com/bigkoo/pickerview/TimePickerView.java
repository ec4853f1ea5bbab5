// Stand-in for Android-PickerView 3.x TimePickerView (not the vendor's code): a bottom dialog with one NumberPicker per shown field.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

/**
 * The picker always shows in a Dialog in this stub. Android-PickerView's BasePickerView instead
 * attaches its view to the activity's content unless it is set to dialog mode.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels;
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private int bgColor = Color.WHITE;
        private int contentSize = 18;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * The stored centerLabel value is never read in this stub; each label is always drawn
         * beside its wheel (see 783). In Android-PickerView it decides whether labels show only on
         * the centre item.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final int[] values = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final LinearLayout root;
    private final Dialog dialog;

    private TimePickerView(Builder b) {
        builder = b;
        Context context = b.context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        if (b.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(b.layoutRes, root, false);
            root.addView(custom);
            if (b.customListener != null) {
                b.customListener.customLayout(custom);
            }
        } else {
            root.addView(defaultHeader(context));
        }
        View divider = new View(context);
        divider.setBackgroundColor(b.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (b.type == null || i >= b.type.length || !b.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // This stub applies contentSize to the wheel text only on API 29 and up, where
            // NumberPicker.setTextSize exists. Android-PickerView applies it on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            final int index = i;
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                values[index] = index == 1 ? newVal - 1 : newVal;
                refresh();
            });
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // Labels here are separate TextViews next to each NumberPicker. Android-PickerView
            // draws them inside its WheelView.
            if (b.labels != null && b.labels[i] != null) {
                TextView label = new TextView(context);
                label.setText(b.labels[i]);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentSize);
                wheels.addView(label);
            }
        }
        root.addView(wheels);
        setDate(b.date);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View defaultHeader(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = new TextView(context);
        submit.setText(android.R.string.ok);
        submit.setGravity(Gravity.END);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        cancel.setPadding(pad, pad, pad, pad);
        submit.setPadding(pad, pad, pad, pad);
        header.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return header;
    }

    public void setDate(Calendar date) {
        Calendar c = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = c.get(FIELDS[i]);
        }
        refresh();
    }

    private void refresh() {
        boolean atStart = builder.startDate != null;
        boolean atEnd = builder.endDate != null;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min;
            int max;
            switch (field) {
                case Calendar.YEAR:
                    min = 1900;
                    max = 2100;
                    break;
                case Calendar.MONTH:
                    min = 0;
                    max = 11;
                    break;
                case Calendar.DAY_OF_MONTH:
                    Calendar month = Calendar.getInstance();
                    month.clear();
                    month.set(values[0], values[1], 1);
                    min = 1;
                    max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.HOUR_OF_DAY:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            if (atStart) {
                min = Math.max(min, builder.startDate.get(field));
            }
            if (atEnd) {
                max = Math.min(max, builder.endDate.get(field));
            }
            if (max < min) {
                max = min;
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == builder.startDate.get(field);
            atEnd = atEnd && values[i] == builder.endDate.get(field);
            NumberPicker picker = pickers[i];
            if (picker != null) {
                int offset = i == 1 ? 1 : 0;
                picker.setMinValue(min + offset);
                picker.setMaxValue(max + offset);
                picker.setValue(values[i] + offset);
            }
        }
    }

    private void readPickers() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                values[i] = pickers[i].getValue() - (i == 1 ? 1 : 0);
            }
        }
        refresh();
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        return c.getTime();
    }

    public void returnData() {
        readPickers();
        if (builder.listener != null) {
            builder.listener.onTimeSelect(getDate(), root);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
