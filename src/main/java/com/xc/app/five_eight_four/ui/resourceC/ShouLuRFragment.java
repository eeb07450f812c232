/*
 * Tab content for recorded resources. One tap target opens ZBRBusinessMActivity, and the other
 * opens IncomeDetailsActivity preset to role 2.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_shou_lu_resource)
public class ShouLuRFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up in the activity's hierarchy, which holds this fragment's view once
        // it has been created, rather than in the view passed in.
        getActivity().findViewById(R.id.rc_ywgl_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZBRBusinessMActivity.class);
                startActivity(intent);
            }
        });


        getActivity().findViewById(R.id.rc_syck2_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IncomeDetailsActivity.class);
                // Role 2 makes the list screen hide zb_btn and select sl_d.
                intent.putExtra("IncomeDetails",2);
                startActivity(intent);
            }
        });
    }
}
