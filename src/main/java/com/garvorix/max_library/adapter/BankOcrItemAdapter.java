/*
 * Binds a list of receipt beans to rows of a RecyclerView. Each row shows a picture loaded from
 * the bean's file path, plus a close icon that appears only for selected beans. A bean whose path
 * is the literal "add" has its picture hidden instead of loaded. Taps on a row or on its close
 * icon go to optional listeners set through the two setters, with the row position and its bean.
 */
package com.garvorix.max_library.adapter;

import lib.core.app.adapter.BaseViewHolder;
import lib.core.app.adapter.OnClickItemChildListener;
import lib.core.app.adapter.OnClickItemListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.max_library.R;
import com.garvorix.max_library.bank_receipt.BankOcrReciptBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class BankOcrItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The constructor keeps this by reference, so later edits to the caller's list reach the
     * adapter once it is notified. It must not be null, because getItemCount calls size on it.
     */
    public List<BankOcrReciptBean> receiptBeans;
    /**
     * Both listeners may stay null; the click handlers check for that and then do nothing.
     */
    public OnClickItemListener<BankOcrReciptBean> onClickItemListener;
    public OnClickItemChildListener<BankOcrReciptBean> onClickItemChildListener;

    public BankOcrItemAdapter(List<BankOcrReciptBean> receiptBeans) {
        this.receiptBeans = receiptBeans;
    }

    @Override
    public int getItemCount() {
        return receiptBeans.size();
    }

    public void setOnClickItemChildListener(OnClickItemChildListener<BankOcrReciptBean> onClickItemChildListener) {
        this.onClickItemChildListener = onClickItemChildListener;
    }

    public void setOnClickItemListener(OnClickItemListener<BankOcrReciptBean> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        BankOcrReciptBean model = receiptBeans.get(position);
        ImageView iv_img = holder.findView(R.id.iv_img);
        // Both branches set visibility, so a recycled holder does not keep the close-icon state of
        // its previous row.
        if (model.isSelect()) {
            holder.findView(R.id.iv_close).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_close).setVisibility(View.GONE);
        }

        // "add" marks a placeholder entry with no file; INVISIBLE rather than GONE keeps the
        // image's space in the layout.
        if (TextUtils.equals("add", model.getImgPath())) {
            iv_img.setVisibility(View.INVISIBLE);
        } else {
            iv_img.setVisibility(View.VISIBLE);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(model.getImgPath());
                // decodeStream returns null when the file is not a decodable image, which clears
                // the view instead of failing.
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                iv_img.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    // position is the one captured when this row was bound, and the bean is
                    // re-read from the list at that index when the click happens.
                    onClickItemListener.onItemClick(position, receiptBeans.get(position));
                }
            }
        });
        holder.findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemChildListener != null) {
                    onClickItemChildListener.onItemChildClick(v, position, receiptBeans.get(position));
                }
            }
        });


    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from item_bank_ocr apply.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_ocr, parent, false);
        return new BaseViewHolder(convertView);
    }
}
