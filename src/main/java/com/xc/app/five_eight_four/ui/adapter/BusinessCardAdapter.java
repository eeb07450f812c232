/*
 * Shows business card summaries and, in type 2, lets the user tick cards to invite. The selection
 * lives in mSelected, a set that survives row recycling. Each bind detaches the checkbox listener,
 * sets the box from the set, then attaches a new listener that updates the set and calls
 * SelectInviteListener's addMember or deleteMember. The two-argument constructor sets type 1 with
 * no listener.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.listener.SelectInviteListener;
import com.xc.app.five_eight_four.ui.entity.BusinessSummary;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusinessCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<BusinessSummary> mData;
    private SelectInviteListener mListener;
    /**
     * 2 makes the checkboxes visible, while the two-argument constructor uses 1.
     */
    private int type;
    /**
     * Lookups depend on BusinessSummary's equals and hashCode, so the same card must compare equal
     * on a later bind for its tick to be restored.
     */
    private Set<BusinessSummary> mSelected = new HashSet<>();

    public BusinessCardAdapter(Context mContext, List<BusinessSummary> mData) {
        this.mContext = mContext;
        this.mData = mData;
        type = 1;
    }

    public BusinessCardAdapter(Context mContext, List<BusinessSummary> mData, SelectInviteListener listener, int type) {
        this.mContext = mContext;
        this.mData = mData;
        this.mListener = listener;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business_card, viewGroup, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final BusinessSummary summary = (BusinessSummary) getItem(i);
        mHolder.tv_company.setText(summary.getCompanyName());
        mHolder.tv_card_name.setText(summary.getRealName());
        mHolder.tv_phone_number.setText(summary.getContactNumber());
        mHolder.tv_industry.setText(summary.getIndustryName());
        // When there is no photo path, the row shows a bundled default icon instead of loading a
        // remote image.
        if (summary.getThumbnailPhoto() != null) {//头像
            x.image().bind(mHolder.iv_head_image, Settings.DOWNLOAD_IMAGE + summary.getThumbnailPhoto());
        } else {
            mHolder.iv_head_image.setImageResource(R.mipmap.ic_wode);
        }
        /**
         * 控制影藏显示checkbox
         */
        if (type == 2) {
            mHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // Detaching the listener first keeps setChecked from firing the previous listener. That
        // listener would otherwise add or remove the card this recycled row showed before and
        // notify the caller about it.
        mHolder.checkBox.setOnCheckedChangeListener(null);
        mHolder.checkBox.setChecked(mSelected.contains(summary));
        mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking adds the card to the set and tells the caller, and unchecking removes
                // it and tells the caller, so the caller sees each change once.
                if (b) {
                    mSelected.add(summary);
                    mListener.addMember(summary);
                } else {
                    mSelected.remove(summary);
                    mListener.deleteMember(summary);
                }

            }
        });
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.checkbox)
        CheckBox checkBox;
        @ViewInject(R.id.tv_card_name)
        TextView tv_card_name;
        @ViewInject(R.id.iv_head_image)
        ImageView iv_head_image;
        @ViewInject(R.id.tv_company)
        TextView tv_company;
        @ViewInject(R.id.tv_industry)
        TextView tv_industry;
        @ViewInject(R.id.tv_phone_number)
        TextView tv_phone_number;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
