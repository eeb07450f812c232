/*
 * Binds each AgentEntry to a row showing its creation time and a title built from its name. A tap
 * anywhere on the row is passed, together with that entry, to an optional Click callback.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.widget.AgentEntry;

import java.util.List;

public class AgentEntryAdapter extends CommonBaseAdapter<AgentEntry> {


    public AgentEntryAdapter(Context mContext, int layoutId, List<AgentEntry> datas) {
        super(mContext, layoutId, datas);
    }

    public void setClick(Click click) {
        this.click = click;
    }

    /**
     * Optional, and set through setClick. While it is null, tapping a row does nothing.
     */
    public Click click;

    public interface Click {

        void Cliick(View v, AgentEntry agentEntry);
    }


    @Override
    public void convert(ViewHolder holder, final AgentEntry bean, int position) {
        TextView agent_entry_time_iten_tv = holder.getView(R.id.agent_entry_time_iten_tv);
        agent_entry_time_iten_tv.setText("创建于" + bean.getCreateTime());
        TextView agent_entry_name_iten_tv = holder.getView(R.id.agent_entry_name_iten_tv);
        agent_entry_name_iten_tv.setText(bean.getName() + "的族谱");
        // The listener sits on the convert view itself, so the whole row is the tap target. It is
        // set again on each bind, so a reused row reports its current entry.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null)
                    click.Cliick(v, bean);
            }
        });
    }
}
