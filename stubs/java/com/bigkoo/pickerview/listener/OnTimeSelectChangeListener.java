// Stand-in for Android-PickerView's OnTimeSelectChangeListener (com.bigkoo.pickerview; not served by any registry): told the time each time a wheel turns.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
