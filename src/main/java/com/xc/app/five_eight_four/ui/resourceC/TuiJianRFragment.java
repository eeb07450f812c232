/*
 * Tab content for recommended resources: tapping rc_syck3_rl opens IncomeDetailsActivity with role
 * 5.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_tui_jian_resource)
public class TuiJianRFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Found through the activity, so the id has to be present in the activity's current view
        // tree.
        getActivity().findViewById(R.id.rc_syck3_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IncomeDetailsActivity.class);
                // Role 5 leaves only tj_btn visible and selected on the list screen, and fetches
                // the records for that role.
                intent.putExtra("IncomeDetails",5);
                startActivity(intent);
            }
        });
    }
}
