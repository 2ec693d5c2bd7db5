// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, a fork; not served by any registry): date and time wheels (NumberPickers) in a dialog that hand back the chosen Date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 0, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 11, 31, 23, 59, 59};

    private final TimePickerBuilder options;
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final LinearLayout container;
    private final Dialog dialog;
    private View clickView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Context context = options.context;
        Typeface font = Typeface.create(options.typeface, options.textBold ? Typeface.BOLD : Typeface.NORMAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(options.titleBgColor);
        TextView cancel = titleText(context, context.getString(android.R.string.cancel), options.cancelColor, font);
        TextView title = titleText(context, options.titleText, options.titleColor, font);
        TextView submit = titleText(context, context.getString(android.R.string.ok), options.submitColor, font);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);

        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        wheelRow.setBackgroundColor(options.titleBgColor);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            // Calendar counts months from 0; the wheel shows them from 01.
            int shown = i == 1 ? 1 : 0;
            String pattern = i == 0 ? "%d" : "%02d";
            wheel.setFormatter(v -> String.format(Locale.ROOT, pattern, v + shown));
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(textPx);
            int field = FIELDS[i];
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
                set(field, newValue);
                if (options.changeListener != null) {
                    options.changeListener.onTimeSelectChanged(calendar.getTime());
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel);
        }

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(titleBar);
        container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        container.addView(wheelRow);
        FrameLayout root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) {
                options.cancelListener.onClick(v);
            }
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            options.selectListener.onTimeSelect(calendar.getTime(), clickView, 0);
        });
        showCalendar();
    }

    private static TextView titleText(Context context, String text, int color, Typeface font) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        view.setTypeface(font);
        return view;
    }

    /** Sets one field, keeping the day inside the month (31 January to February gives the 28th or 29th). */
    private void set(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, value);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        showCalendar();
    }

    private void showCalendar() {
        if (wheels[2] != null) {
            wheels[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(calendar.get(FIELDS[i]));
            }
        }
    }

    public void setDate(Calendar date) {
        calendar.setTimeInMillis(date.getTimeInMillis());
        showCalendar();
    }

    /** Shows the wheels; v is handed back to the OnTimeSelectListener. */
    public void show(View v) {
        clickView = v;
        // The wheels always open in a Dialog in this stub, even when the builder did not ask for
        // one with isDialog(true), while the library, when it is not a dialog, lays its view over
        // the activity's content at the bottom.
        dialog.show();
    }

    /** The dialog, when the builder asked for one (isDialog(true)). */
    public Dialog getDialog() {
        return options.isDialog ? dialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
