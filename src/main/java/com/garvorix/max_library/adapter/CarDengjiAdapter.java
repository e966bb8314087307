/*
 * Binds a list of beans to rows of a RecyclerView, writing each bean's title into two text views
 * and colouring the row by its selected flag. Row taps go to an optional listener set through
 * setOnClickItemListener, with the position and the bean.
 */
package com.garvorix.max_library.adapter;

import lib.core.app.adapter.CarViewHolder;
import lib.core.app.adapter.OnClickItemListener;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.max_library.R;
import com.garvorix.max_library.bean.CarDengjiAdapterBean;

import java.util.List;

public class CarDengjiAdapter extends RecyclerView.Adapter<CarViewHolder> {

    /**
     * No constructor fills this, so the caller must assign it before the RecyclerView asks for the
     * item count, since size is called on it directly.
     */
    public List<CarDengjiAdapterBean> items;
    public OnClickItemListener<CarDengjiAdapterBean> onClickItemListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnClickItemListener(OnClickItemListener<CarDengjiAdapterBean> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CarViewHolder holder, final int position) {
        CarDengjiAdapterBean model = items.get(position);
        holder.setText(R.id.tv_title, model.getTitle());

        TextView textView = holder.findView(R.id.tv_center);
        ConstraintLayout constraintLayout = holder.findView(R.id.cl_root);
        // Selected rows get a light background with dark text, and other rows a white background
        // with blue text, so the two states swap emphasis between row and text.
        int activeColor = Color.parseColor("#F0F9FD");
        int normalColor = Color.parseColor("#ffffff");
        int textColor = Color.parseColor("#333333");
        int blueTextColor = Color.parseColor("#419fff");
        if (model.isSelect()) {
            constraintLayout.setBackgroundColor(activeColor);
            textView.setTextColor(textColor);
        } else {
            constraintLayout.setBackgroundColor(normalColor);
            textView.setTextColor(blueTextColor);
        }
        textView.setText(model.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    // The bean is read at the bound position when the click happens; nothing
                    // happens when no listener is set.
                    onClickItemListener.onItemClick(position, items.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_dengji_fragment, parent, false);
        return new CarViewHolder(convertView);
    }


}
