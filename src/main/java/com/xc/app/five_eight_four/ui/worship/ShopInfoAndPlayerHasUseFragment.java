/*
 * Lists the paid goods rows whose isplay column is true, using the same layout and adapter as the
 * unplayed list but with mode 1 and no item click handling. It reloads its rows whenever a
 * "refresh" string is posted on EventBus, such as after a successful local play in
 * ShopInfoAndPlayerFragment.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.HasPaidShopInfoTable;
import com.xc.app.five_eight_four.ui.adapter.ShopInfoAndPlayerAdapter;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 商品信息
 */
public class ShopInfoAndPlayerHasUseFragment extends Fragment {
    ShopInfoAndPlayerAdapter mAdapter;
    DbManager mDb;
    /**
     * The adapter shares this list object, so refresh refills it in place.
     */
    List<HasPaidShopInfoTable> mData;
    TextView mEmptydata;
    ListView mShopInfo;

    public ShopInfoAndPlayerHasUseFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is needed to receive "refresh" events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        View inflate = inflater.inflate(R.layout.fragment_nouse, container, false);
        mShopInfo = (ListView) inflate.findViewById(R.id.lv_nouse);
        mEmptydata = (TextView) inflate.findViewById(R.id.tv_nodata);
        mShopInfo.setEmptyView(mEmptydata);
        mDb = DBUtils.getInstance().getDbManager();
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Only played rows are loaded, and a null result is replaced by an empty list.
            mData = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", true).findAll();
            if (mData != null) {
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 1);
            } else {
                mData = new ArrayList<>();
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 1);
            }
            mShopInfo.setAdapter(mAdapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String str) throws DbException {
        if ("refresh".equals(str)) {
            // Clearing and refilling the same list keeps the adapter's reference valid, so
            // notifyDataSetChanged is enough to update the view.
            mData.clear();
            List<HasPaidShopInfoTable> worshipAllNotUse = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", true).findAll();
            mData.addAll(worshipAllNotUse);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
