/*
 * Fetches the user's contacts from the chat module's contacts-by-name endpoint, filtered by a
 * surname taken from the app name, and shows them as a multi-choice list of "name  phone" rows.
 * onViewCreated sets multiple choice and then starts the request. onSuccess replaces mData, lets
 * sort reorder it, and builds the rows from mData in that order, so list position i matches
 * mData.get(i). selectContacts relies on that match to pass each checked contact to send, which
 * hands it to the hosting activity. Subclasses change the filter, the order and the sending by
 * overriding firstName, sort and send.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.ContactsLastNameResponse;
import com.xc.app.five_eight_four.ui.activity.ShareByMessageActivity;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.Contacts;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信分享：与用户同姓的通讯录联系人，勾选后发送
 */
@ContentView(R.layout.fragment_group_contacts)
public class GroupByNameFragment extends BaseFragment {

    @ViewInject(R.id.lv_contacts)
    protected ListView listView;

    /**
     * Contacts behind the list, in the same order as the adapter rows; refilled on each successful
     * response.
     */
    protected List<Contacts> mData = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Multiple choice has to be on for getCheckedItemPositions in selectContacts to report the
        // ticked rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        getContacts();
    }

    /**
     * 姓氏筛选：应用名的第一个字，为空时取全部联系人
     */
    protected String firstName() {
        // Takes the first character of the app_name string; an empty app_name would throw
        // StringIndexOutOfBoundsException.
        return getString(R.string.app_name).substring(0, 1);
    }

    /**
     * Hook run on mData before the rows are built; it does nothing here, so the server's order is
     * kept.
     */
    protected void sort(List<Contacts> contacts) {
    }

    private void getContacts() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.CONTACTS_BY_NAME));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("firstName", firstName());
        x.http().get(params, new Callback.CommonCallback<ContactsLastNameResponse>() {
            @Override
            public void onSuccess(ContactsLastNameResponse response) {
                // Clearing first keeps a repeated request from appending duplicates of the same
                // contacts.
                mData.clear();
                mData.addAll(response.getResult());
                // Sorting before the rows are built keeps row positions and mData indexes aligned.
                sort(mData);
                List<String> rows = new ArrayList<>();
                for (Contacts contacts : mData) {
                    rows.add(contacts.getName() + "  " + contacts.getPhoneNumber());
                }
                listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, rows));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.error_request) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 向勾选的联系人发送邀请短信
     */
    public void selectContacts() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        boolean none = true;
        // Walks mData indexes rather than the checked array, so index i is both the list position
        // and the contact; SparseBooleanArray.get returns false for positions never ticked.
        for (int i = 0; i < mData.size(); i++) {
            if (checked.get(i)) {
                none = false;
                send(mData.get(i));
            }
        }
        // The toast appears only when nothing was ticked; every ticked contact has already been
        // sent by then.
        if (none) {
            showToast("请先选择联系人");
        }
    }

    /**
     * Casts the host activity, so this fragment has to be attached to ShareByMessageActivity.
     */
    protected void send(Contacts contacts) {
        ((ShareByMessageActivity) mActivity).sendMessage(DBUtils.getInstance().getUserId(),
                contacts.getPhoneNumber(), contacts.getName(), mActivity);
    }
}
