/*
 * Hosts the page for one news type. newInstance stores the type id in the arguments. onCreateView
 * builds a bare FrameLayout and adds an InfomationFragment for that id into it as a child
 * fragment.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.NewsType;

/**
 * 资讯页中一个新闻类型的页面：该类型的新闻列表（InfomationFragment）
 */
public class TestFragment extends Fragment {

    private static final String ARG_TYPE_ID = "typeId";

    /**
     * @param type 新闻类型，没有类型时为空的NewsType（id为0）
     * @param flag 调用方都传false，这里不用
     */
    public static TestFragment newInstance(NewsType type, boolean flag) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        // Only the id is stored, so type must be non-null; the flag argument is not kept.
        args.putInt(ARG_TYPE_ID, type.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getContext());
        // A fixed id lets the child fragment manager find this container, and the child already in
        // it, after recreation.
        content.setId(R.id.test_fragment_content);
        // After recreation the child fragment manager restores the earlier InfomationFragment on
        // its own, so adding one only when none is found avoids a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.test_fragment_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.test_fragment_content, InfomationFragment.newInstance(getArguments().getInt(ARG_TYPE_ID)))
                    .commit();
        }
        return content;
    }
}
