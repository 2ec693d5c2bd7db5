// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview, a fork; not served by any registry): told the time confirmed in a TimePickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** v is the view handed to show(View); position is the fork's third value, always 0 here. */
    void onTimeSelect(Date date, View v, int position);
}
