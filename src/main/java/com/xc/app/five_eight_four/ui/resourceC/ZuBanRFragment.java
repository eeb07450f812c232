/*
 * Wires four tiles on the fragment's screen. Two of them only show a toast. One opens
 * ZBRBusinessAActivity. The other opens IncomeDetailsActivity with an int extra.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_zu_ban_resource)
public class ZuBanRFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up through the host activity rather than the fragment's own view,
        // so these ids must already be in the activity's view tree when onViewCreated runs.
        getActivity().findViewById(R.id.rc_tdgl_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("正在开发中。。。");
            }
        });
        getActivity().findViewById(R.id.rc_ywsh_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZBRBusinessAActivity.class);
                startActivity(intent);
            }
        });
        getActivity().findViewById(R.id.rc_rwfb_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("正在开发中。。。");
            }
        });
        getActivity().findViewById(R.id.rc_syck_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IncomeDetailsActivity.class);
                // IncomeDetailsActivity receives the int extra "IncomeDetails" with value 1; what
                // that value selects is decided there.
                intent.putExtra("IncomeDetails",1);
                startActivity(intent);
            }
        });
    }
}
