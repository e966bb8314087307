/*
 * Binds the day cells of one month to a grid. The month's year and month are set separately
 * through setNowDay, only so that today's cell can be found and coloured. A cell whose day is 0 or
 * less is blank: it shows no text and gets no click listener. Cells with a plan get a background,
 * and taps on real days go to the optional listener.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdadex.doctor.R;
import com.valdadex.doctor.model.DateBean;

import java.util.Calendar;
import java.util.List;

/**
 * The day cells of one month (PlanDataUtils.getCalendar): days with a plan are marked, today is
 * shown in the theme colour; a tap on a day (not on a blank cell) goes to the listener.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {
    private final Context context;
    private List<DateBean> data;
    /**
     * Until setNowDay is called, year and month are 0, so no cell is marked as today.
     */
    private int year;
    /**
     * The month is 1-based: it is compared with Calendar.MONTH + 1, so March must be passed as 3.
     */
    private int month;
    private OnDateClickListener onDateClickListener;

    public DateAdapter(Context context, List<DateBean> data) {
        this.context = context;
        this.data = data;
    }

    /** The month shown, so that today can be found in it. */
    public void setNowDay(int year, int month) {
        this.year = year;
        this.month = month;
        // Rebinds every cell, so the today check runs again for the new month.
        notifyDataSetChanged();
    }

    public void setData(List<DateBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plan_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DateBean bean = data.get(position);
        Calendar now = Calendar.getInstance();
        // Today needs the year, the 1-based month and the day of the month to all match the
        // current time. The clock is read on every bind.
        boolean today = year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1
                && bean.getDay() == now.get(Calendar.DAY_OF_MONTH);
        // A day of 0 or less marks a blank filler cell and shows an empty text.
        holder.tvDay.setText(bean.getDay() > 0 ? String.valueOf(bean.getDay()) : "");
        holder.tvDay.setTextColor(today ? context.getResources().getColor(R.color.theme_color) : Color.DKGRAY);
        // A resource of 0 clears the background. Recycled views need this, so they don't keep an
        // earlier cell's plan mark.
        holder.tvDay.setBackgroundResource(bean.isPlan() ? R.drawable.bg_plan_day : 0);
        // A null listener for blank cells also removes any listener a recycled view still holds. A
        // tap does nothing while no OnDateClickListener is set.
        holder.itemView.setOnClickListener(bean.getDay() <= 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateClickListener != null) {
                    // The position is read when the tap happens, not at bind time, so it stays
                    // current if items have moved.
                    onDateClickListener.onItemClick(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of failing.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDay;

        ViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
        }
    }

    public interface OnDateClickListener {
        void onItemClick(DateBean itemBean, int dayPosition);
    }
}
