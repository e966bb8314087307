package com.valdadex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.lib.calendarlist.DateBean;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.valdadex.doctor.R;

/**
 * Picks a date range: the first tapped day is the start, the second the end (the earlier of the
 * two starts). "确定" hands both as "yyyy-MM-dd" and as DateBeans to the listener.
 */
public class CalendarListDialog extends Dialog {
    private final OnDateClickListener listener;
    private final TextView tvRange;
    private DateBean start;
    private DateBean end;

    public CalendarListDialog(Context context, final OnDateClickListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_calendar_list);
        tvRange = findViewById(R.id.tv_range);
        CalendarView calendarView = findViewById(R.id.calendar_view);
        calendarView.setMinDate(System.currentTimeMillis() - 1000);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                selectDay(new DateBean(year, month + 1, dayOfMonth));
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancelClick();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start == null || end == null) {
                    ToastUtils.showToast("请选择开始和结束日期");
                    return;
                }
                dismiss();
                listener.onOkClick(text(start), text(end), start, end);
            }
        });
    }

    /** A day after a finished range starts a new one. */
    void selectDay(DateBean day) {
        if (start == null || end != null) {
            start = day;
            end = null;
        } else if (text(day).compareTo(text(start)) < 0) {
            end = start;
            start = day;
        } else {
            end = day;
        }
        tvRange.setText(text(start) + " - " + (end == null ? "" : text(end)));
    }

    private static String text(DateBean day) {
        return day.getYear() + "-" + CommonUtil.dateStr(day.getMonth()) + "-" + CommonUtil.dateStr(day.getDay());
    }

    public interface OnDateClickListener {
        void onCancelClick();

        void onOkClick(String startDate, String endDate, DateBean start, DateBean end);
    }
}
