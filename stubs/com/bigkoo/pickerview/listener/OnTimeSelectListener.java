// Stand-in for the picker library (com.bigkoo.pickerview, not on Maven Central): told the time
// picked in a TimePickerView; v is the view the picker was shown for (null for show()).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
