// Stand-in for Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview, a fork; not served by any registry): collects a TimePickerView's options.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/** The fields are the options that TimePickerView reads. */
public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener selectListener;
    public OnTimeSelectChangeListener changeListener;
    public View.OnClickListener cancelListener;
    public String titleText = "";
    public boolean textBold;
    public Typeface typeface = Typeface.DEFAULT;
    public float contentTextSize = 18;
    public int titleSize = 18;
    public int dividerColor = Color.LTGRAY;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleColor = Color.BLACK;
    public int textColorCenter = Color.BLACK;
    public int titleBgColor = Color.WHITE;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, true, true, false};
    public boolean isDialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    /** Bold text and the typeface apply to the title bar; the wheels draw in the platform's font. */
    public TimePickerBuilder setTextBold(boolean bold) {
        textBold = bold;
        return this;
    }

    public TimePickerBuilder setTypeface(Typeface font) {
        typeface = font;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    /** In sp. */
    public TimePickerBuilder setContentTextSize(float size) {
        contentTextSize = size;
        return this;
    }

    /** In sp. */
    public TimePickerBuilder setTitleSize(int size) {
        titleSize = size;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean dialog) {
        isDialog = dialog;
        return this;
    }

    /** A NumberPicker draws all its rows in the centre colour, so this one is not used. */
    public TimePickerBuilder setTextColorOut(int color) {
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
