/*
 * Feeds QMUI's sticky-section list with three kinds of rows: section headers, patient items and
 * loading rows, each with its own view holder. The QMUI base class decides which kind sits at each
 * position and calls the matching create and bind methods. Headers render their section's
 * SectionHeader, and items reuse the item_patient layout. The context given to the constructor is
 * the one that starts the next screen when a row's send button is tapped.
 */
package com.valdadex.doctor.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.fragment.PatientGroupFragment;
import com.valdadex.doctor.model.SectionHeader;
import com.valdadex.doctor.model.SectionItem;
import com.valdadex.doctor.view.QDLoadingItemView;
import com.valdadex.doctor.view.QDSectionHeaderView;
import com.lib.roundview.RoundTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

public class PatientAllSectionAdapter extends QMUIDefaultStickySectionAdapter<SectionHeader, SectionItem> {

    private Context mContext;

    /**
     * This context must be able to start activities, because the send click calls startActivity on
     * it and not on the clicked view's context.
     */
    public PatientAllSectionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        // Header rows are QDSectionHeaderView instances, and onBindSectionHeader casts itemView
        // back to that type, so the two methods must stay matched.
        return new QMUIStickySectionAdapter.ViewHolder(new QDSectionHeaderView(parent.getContext()));
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the list.
        View convertView = View.inflate(parent.getContext(), R.layout.item_patient, null);
        return new QMUIStickySectionAdapter.ViewHolder(convertView);
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionLoadingViewHolder(ViewGroup parent) {
        // Rows shown for sections that the QMUI base class reports as loading.
        return new QMUIStickySectionAdapter.ViewHolder(new QDLoadingItemView(parent.getContext()));
    }

    @Override
    protected void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<SectionHeader, SectionItem> section) {
        ((QDSectionHeaderView) holder.itemView).render(section.getHeader());
    }

    @Override
    protected void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<SectionHeader, SectionItem> section, int itemPosition) {
        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
        QMUIRadiusImageView iv = holder.itemView.findViewById(R.id.iv);
        RoundTextView btn_tag = holder.itemView.findViewById(R.id.btn_tag);
        ImageView iv_sex = holder.itemView.findViewById(R.id.iv_sex);
        TextView tv_sex = holder.itemView.findViewById(R.id.tv_sex);
        ImageView iv_send = holder.itemView.findViewById(R.id.iv_send);
        // Each bind sets a fresh listener, replacing the one a recycled holder carried. Every item
        // opens the same HolderActivity hosting PatientGroupFragment, whichever item was tapped.
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(HolderActivity.of(v.getContext(), PatientGroupFragment.class));
            }
        });
    }
}
