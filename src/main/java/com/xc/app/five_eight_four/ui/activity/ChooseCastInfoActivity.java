/*
 * Shows three groups of articles (the user's own, friends', and public) and lets the user pick one
 * to add to a cast list. onCreate fetches all three groups in one HTTP request, stores them in the
 * three list fields, and builds the own-articles list first. Tab clicks then swap which list view
 * is visible and rebuild that tab's adapter. A picture item asks for a display time in a dialog,
 * while a video item is taken at once. Either way a CastListInfo is built by the matching setValue
 * method, posted on the default EventBus, and the activity finishes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.CastArticleSortInfo;
import com.xc.app.five_eight_four.ui.entity.CastListInfo;
import com.xc.app.five_eight_four.ui.entity.ImageContent;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choose_cast_info)
public class ChooseCastInfoActivity extends BaseActivity {

    /**
     * Assigned to this activity in onCreate and used as the context for every adapter, inflater
     * and dialog, so it must be set before any list or dialog is built.
     */
    private Context mContext;

    /**
     * The three list views share one screen area, and each tab listener makes exactly one of them
     * VISIBLE and the other two GONE.
     */
    @ViewInject(R.id.activity_choose_cast_info_my_lv)
    private ListView info_list_my_lv;

    @ViewInject(R.id.activity_choose_cast_info_friends_lv)
    private ListView info_list_friends_lv;

    @ViewInject(R.id.activity_choose_cast_info_system_lv)
    private ListView info_list_system_lv;

    /**
     * Empty-state text. Each tab click makes it visible first, and that tab's adapter builder
     * returns early, leaving it visible, when the tab's data is null or empty.
     */
    @ViewInject(R.id.activity_choose_cast_info_empty_view)
    private TextView empty_view;

    /**
     * Tab headers for own, friends' and public articles. A click swaps the visible list and
     * rebuilds its adapter.
     */
    @ViewInject(R.id.activity_choose_cast_info_my_tv)
    private TextView my_article_tv;
    @ViewInject(R.id.activity_choose_cast_info_friends_tv)
    private TextView friend_article_tv;
    @ViewInject(R.id.activity_choose_cast_info_system_tv)
    private TextView system_article_tv;

    /**
     * These start as empty lists, so a tab tapped before the request returns hits the size check
     * rather than a null. A 200 response replaces all three with the server's lists, which may
     * themselves be null.
     */
    private List<CastArticleSortInfo.ValuesBeanX> mMyList = new ArrayList<>();
    private List<CastArticleSortInfo.FriendValuesBean> mFriendList = new ArrayList<>();
    private List<CastArticleSortInfo.PublicValuesBean> mSystemList = new ArrayList<>();

    /**
     * mContext is assigned before initData and initListener because both lead to code that builds
     * adapters and dialogs with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("添加展示文章");
        initData();
        initListener();
    }

    /**
     * The three listeners differ only in which list they show and which adapter builder they call.
     * Every tap builds a new adapter from the current list field instead of reusing an old one.
     */
    private void initListener() {
        my_article_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty_view.setVisibility(View.VISIBLE);
                info_list_my_lv.setVisibility(View.VISIBLE);
                info_list_friends_lv.setVisibility(View.GONE);
                info_list_system_lv.setVisibility(View.GONE);
                initAdapter();
            }
        });

        friend_article_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty_view.setVisibility(View.VISIBLE);
                info_list_my_lv.setVisibility(View.GONE);
                info_list_friends_lv.setVisibility(View.VISIBLE);
                info_list_system_lv.setVisibility(View.GONE);
                initFriendsAdapter();
            }
        });

        system_article_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty_view.setVisibility(View.VISIBLE);
                info_list_my_lv.setVisibility(View.GONE);
                info_list_friends_lv.setVisibility(View.GONE);
                info_list_system_lv.setVisibility(View.VISIBLE);
                initPublicAdapter();
            }
        });

    }

    /**
     * Fetches all three article groups in one GET, keyed by clan id and user id. Only a state of
     * 200 fills the lists. A state of 500 shows a toast, and any other state changes nothing.
     */
    private void initData() {
        RequestParams p = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.GET_INFO_ADD_TO_CAST));
        p.addParameter("clan_id", getClanId());
        p.addParameter("user_id", DBUtils.getInstance().getUserId());
        x.http().get(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    // fastjson maps the whole body onto CastArticleSortInfo, and its state value
                    // picks the branch below.
                    CastArticleSortInfo sortInfo = JSON.parseObject(result, CastArticleSortInfo.class);
                    switch (sortInfo.getState()) {
                        case 200:
                            // The own-articles tab is the default view once data arrives.
                            // initAdapter hides this list again if the server sent no own
                            // articles.
                            info_list_my_lv.setVisibility(View.VISIBLE);
                            mMyList = sortInfo.getValues();
                            mFriendList = sortInfo.getFriendValues();
                            mSystemList = sortInfo.getPublicValues();
                            initAdapter();
                            break;
                        case 500:
                            showToast("服务器错误 500");
                            break;
                    }
                } else {
                    // A null or empty body is reported as a server error and leaves the lists at
                    // their previous contents.
                    showToast("服务器错误 result is null or empty !");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failures in the request show the shared request-error toast and
                // print the stack trace. The lists keep their earlier contents.
                toastRequestError();
                ex.printStackTrace();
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
     * Builds the adapter for the user's own articles. When the list is null or empty, it hides the
     * list view, shows the empty text, and sets no adapter.
     */
    private void initAdapter() {
        if (mMyList == null || mMyList.size() == 0) {
            info_list_my_lv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        // set adapter
        CommonBaseAdapter<CastArticleSortInfo.ValuesBeanX> adapter = new CommonBaseAdapter<CastArticleSortInfo.ValuesBeanX>(mContext, R.layout.item_cast_info_list, mMyList) {

            @Override
            public void convert(ViewHolder holder, CastArticleSortInfo.ValuesBeanX valuesBean, int position) {
                TextView title_tv = holder.getView(R.id.item_cast_info_title_tv);
                TextView type_tv = holder.getView(R.id.item_cast_info_type_tv);
                TextView add_tv = holder.getView(R.id.item_cast_info_add_tv);
                title_tv.setText(valuesBean.getTitle());
                // Only resource types 1 (picture) and 2 (video) get a label. For any other value,
                // this call does not touch the type text.
                switch (valuesBean.getResType()) {
                    case 1:
                        type_tv.setText("（图片）");
                        break;
                    case 2:
                        type_tv.setText("（视频）");
                        break;
                }

                // The add action depends on resource type. Type 1 opens a time dialog before
                // anything is posted, type 2 posts immediately, and other types do nothing.
                add_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (valuesBean.getResType()) {
                            case 1:
                                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_time_for_picture_cast, null);
                                EditText time_et = (EditText) view.findViewById(R.id.set_time_for_cast_time_et);
                                Button cancel_btn = (Button) view.findViewById(R.id.set_time_for_cast_cancel_btn);
                                Button confirm_btn = (Button) view.findViewById(R.id.set_time_for_cast_confirm_btn);
                                // show() returns the dialog so both buttons can dismiss it.
                                // Disabling outside touches means a stray tap beside the dialog
                                // does not close it.
                                final AlertDialog mDialog = new AlertDialog.Builder(mContext).setView(view).show();
                                mDialog.setCanceledOnTouchOutside(false);
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                                confirm_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty time is rejected with a toast and the dialog
                                        // stays open. Otherwise the text is turned into an int by
                                        // Integer.valueOf, so an entry of "5" becomes a cast time
                                        // of 5.
                                        if (time_et.getText() == null | time_et.getText().toString().isEmpty()) {
                                            showToast("时间不能为空！");
                                            return;
                                        }
                                        String time = time_et.getText().toString();
                                        // The item is re-read from mMyList using the row position
                                        // captured when the row was bound. It is converted with
                                        // type 1, so its image list is copied.
                                        CastArticleSortInfo.ValuesBeanX bean = mMyList.get(position);
                                        CastListInfo info = setValue(bean, 1);
                                        info.setCastTime(Integer.valueOf(time));
                                        // A background music path is copied only when it is
                                        // present and non-empty. Otherwise the info keeps whatever
                                        // CastListInfo holds by default.
                                        if (bean.getBgmPath() != null && !bean.getBgmPath().isEmpty()) {
                                            info.setBgmPath(bean.getBgmPath());
                                        }
                                        // The built info goes to any EventBus subscriber for
                                        // CastListInfo. The dialog closes and the activity
                                        // finishes, so one confirm adds exactly one item.
                                        EventBus.getDefault().post(info);
                                        mDialog.dismiss();
                                        finish();
                                    }
                                });
                                break;
                            // Videos need no display time, so the item is converted with type 2,
                            // which copies only its video path, and posted at once.
                            case 2:
                                CastArticleSortInfo.ValuesBeanX bean = mMyList.get(position);
                                CastListInfo info = setValue(bean, 2);
                                EventBus.getDefault().post(info);
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        info_list_my_lv.setAdapter(adapter);
    }

    /**
     * Friend rows show only the friend's name. Tapping a row opens that friend's own article list
     * in a dialog, where items are added the same way as own articles.
     */
    private void initFriendsAdapter() {
        if (mFriendList == null || mFriendList.size() == 0) {
            info_list_friends_lv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }

        CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean> adapter = new CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean>(mContext, R.layout.item_friend_name, mFriendList) {

            @Override
            public void convert(ViewHolder holder, CastArticleSortInfo.FriendValuesBean valuesBean, int position) {
                TextView name_tv = holder.getView(R.id.item_friend_list_name_tv);
                name_tv.setText(valuesBean.getName());
            }
        };
        info_list_friends_lv.setAdapter(adapter);
        info_list_friends_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFriendArticleList(position);
            }
        });
    }

    /**
     * Opens a dialog listing one friend's articles. firendPosition is final so the add handlers
     * inside the adapter can find the same friend again when clicked.
     */
    private void showFriendArticleList(final int firendPosition) {
        List<CastArticleSortInfo.FriendValuesBean.ValuesBean> mValues = new ArrayList<>();
        mValues = mFriendList.get(firendPosition).getValues();
        // A friend with no articles gets a toast instead of an empty dialog.
        if (mValues == null || mValues.size() == 0) {
            showToast("该好友没有投屏展示文章！");
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_friend_article_list, null);
        ListView list_lv = (ListView) view.findViewById(R.id.dialog_friend_article_list_lv);
        // The dialog is shown before its adapter exists. The list fills once setAdapter runs at
        // the end of this method, and the dialog reference is not kept.
        new AlertDialog.Builder(mContext).setView(view).show();
        CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean.ValuesBean> adapter = new CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean.ValuesBean>(mContext, R.layout.item_cast_info_list, mValues) {

            @Override
            public void convert(ViewHolder holder, CastArticleSortInfo.FriendValuesBean.ValuesBean valuesBean, int position) {
                TextView title_tv = holder.getView(R.id.item_cast_info_title_tv);
                TextView type_tv = holder.getView(R.id.item_cast_info_type_tv);
                TextView add_tv = holder.getView(R.id.item_cast_info_add_tv);
                title_tv.setText(valuesBean.getTitle());
                // The label rules match the own-articles list: type 1 is picture, type 2 is video,
                // and other values leave the text untouched by this call.
                switch (valuesBean.getResType()) {
                    case 1:
                        type_tv.setText("（图片）");
                        break;
                    case 2:
                        type_tv.setText("（视频）");
                        break;
                }
                add_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (valuesBean.getResType()) {
                            case 1:
                                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_time_for_picture_cast, null);
                                EditText time_et = (EditText) view.findViewById(R.id.set_time_for_cast_time_et);
                                Button cancel_btn = (Button) view.findViewById(R.id.set_time_for_cast_cancel_btn);
                                Button confirm_btn = (Button) view.findViewById(R.id.set_time_for_cast_confirm_btn);
                                final AlertDialog mDialog = new AlertDialog.Builder(mContext).setView(view).show();
                                mDialog.setCanceledOnTouchOutside(false);
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                                confirm_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The same empty-time check and integer parsing as for own
                                        // articles apply here.
                                        if (time_et.getText() == null | time_et.getText().toString().isEmpty()) {
                                            showToast("时间不能为空！");
                                            return;
                                        }
                                        String time = time_et.getText().toString();
                                        // The item is found through two indices, the friend's
                                        // index and then the row inside that friend's list. For
                                        // example, friend 2, row 0 is
                                        // mFriendList.get(2).getValues().get(0).
                                        CastArticleSortInfo.FriendValuesBean.ValuesBean bean = mFriendList.get(firendPosition).getValues().get(position);
                                        CastListInfo info = setValueForFriends(bean, 1);
                                        info.setCastTime(Integer.valueOf(time));
                                        if (bean.getBgmPath() != null && !bean.getBgmPath().isEmpty()) {
                                            info.setBgmPath(bean.getBgmPath());
                                        }
                                        EventBus.getDefault().post(info);
                                        mDialog.dismiss();
                                        finish();
                                    }
                                });
                                break;
                            case 2:
                                // The video path uses the same two-level lookup, with type 2 so no
                                // images are copied.
                                CastArticleSortInfo.FriendValuesBean.ValuesBean p_bean = mFriendList.get(firendPosition).getValues().get(position);
                                CastListInfo info = setValueForFriends(p_bean, 2);
                                EventBus.getDefault().post(info);
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        list_lv.setAdapter(adapter);
    }

    /**
     * Builds the public-articles adapter, with the same empty check as the other tabs. Rows and
     * add actions match the own-articles list but read from mSystemList.
     */
    private void initPublicAdapter() {
        if (mSystemList == null || mSystemList.size() == 0) {
            info_list_system_lv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }

        CommonBaseAdapter<CastArticleSortInfo.PublicValuesBean> adapter = new CommonBaseAdapter<CastArticleSortInfo.PublicValuesBean>(mContext, R.layout.item_cast_info_list, mSystemList) {

            @Override
            public void convert(ViewHolder holder, CastArticleSortInfo.PublicValuesBean valuesBean, int position) {
                TextView title_tv = holder.getView(R.id.item_cast_info_title_tv);
                TextView type_tv = holder.getView(R.id.item_cast_info_type_tv);
                TextView add_tv = holder.getView(R.id.item_cast_info_add_tv);
                title_tv.setText(valuesBean.getTitle());
                switch (valuesBean.getResType()) {
                    case 1:
                        type_tv.setText("（图片）");
                        break;
                    case 2:
                        type_tv.setText("（视频）");
                        break;
                }

                add_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (valuesBean.getResType()) {
                            case 1:
                                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_time_for_picture_cast, null);
                                EditText time_et = (EditText) view.findViewById(R.id.set_time_for_cast_time_et);
                                Button cancel_btn = (Button) view.findViewById(R.id.set_time_for_cast_cancel_btn);
                                Button confirm_btn = (Button) view.findViewById(R.id.set_time_for_cast_confirm_btn);
                                final AlertDialog mDialog = new AlertDialog.Builder(mContext).setView(view).show();
                                mDialog.setCanceledOnTouchOutside(false);
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                                confirm_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty time stops here with a toast. Otherwise the
                                        // text is parsed to an int for the cast time.
                                        if (time_et.getText() == null | time_et.getText().toString().isEmpty()) {
                                            showToast("时间不能为空！");
                                            return;
                                        }
                                        String time = time_et.getText().toString();
                                        // The row position captured at bind time indexes
                                        // mSystemList directly, because public articles form one
                                        // flat list.
                                        CastArticleSortInfo.PublicValuesBean bean = mSystemList.get(position);
                                        CastListInfo info = setValueForPublic(bean, 1);
                                        info.setCastTime(Integer.valueOf(time));
                                        if (bean.getBgmPath() != null && !bean.getBgmPath().isEmpty()) {
                                            info.setBgmPath(bean.getBgmPath());
                                        }
                                        EventBus.getDefault().post(info);
                                        mDialog.dismiss();
                                        finish();
                                    }
                                });
                                break;
                            case 2:
                                // Video items skip the time dialog and carry only their path.
                                CastArticleSortInfo.PublicValuesBean p_bean = mSystemList.get(position);
                                CastListInfo info = setValueForPublic(p_bean, 2);
                                EventBus.getDefault().post(info);
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        info_list_system_lv.setAdapter(adapter);
    }


    /**
     * Converts an own-article bean into a CastListInfo. Resource type and title are always copied,
     * and the type argument picks which media is copied. Callers pass the same value as the item's
     * resource type.
     */
    @NonNull
    private CastListInfo setValue(CastArticleSortInfo.ValuesBeanX valuesBean, int type) {
        CastListInfo info = new CastListInfo();
        // Content type 2 is set on every item built by all three converters.
        info.setContentType(2);
        info.setNewsResType(valuesBean.getResType());
        info.setNewsTitle(valuesBean.getTitle());
        // Type 1 copies each image entry's content, path and type into new ImageContent objects,
        // in the same order. Type 2 copies only the video path, and any other value adds no media.
        switch (type) {
            case 1:
                List<CastArticleSortInfo.ValuesBeanX.ImgContentBeanXX> imgs = valuesBean.getImgContent();
                List<ImageContent> list_img = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    ImageContent img = new ImageContent();
                    img.setContent(imgs.get(i).getContent());
                    img.setPath(imgs.get(i).getPath());
                    img.setType(imgs.get(i).getType());
                    list_img.add(img);
                }
                info.setImgContent(list_img);
                break;
            case 2:
                info.setVideoPath(valuesBean.getPath());
                break;
        }
        return info;
    }

    /**
     * Same conversion as setValue for a public-article bean. Only the bean and nested image types
     * differ, so the output fields match.
     */
    @NonNull
    private CastListInfo setValueForPublic(CastArticleSortInfo.PublicValuesBean valuesBean, int type) {
        CastListInfo info = new CastListInfo();
        info.setContentType(2);
        info.setNewsResType(valuesBean.getResType());
        info.setNewsTitle(valuesBean.getTitle());
        switch (type) {
            case 1:
                List<CastArticleSortInfo.PublicValuesBean.ImgContentBeanX> imgs = valuesBean.getImgContent();
                List<ImageContent> list_img = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    ImageContent img = new ImageContent();
                    img.setContent(imgs.get(i).getContent());
                    img.setPath(imgs.get(i).getPath());
                    img.setType(imgs.get(i).getType());
                    list_img.add(img);
                }
                info.setImgContent(list_img);
                break;
            case 2:
                info.setVideoPath(valuesBean.getPath());
                break;
        }
        return info;
    }

    /**
     * Same conversion for an article taken from one friend's list, producing the same CastListInfo
     * fields as the other two converters.
     */
    @NonNull
    private CastListInfo setValueForFriends(CastArticleSortInfo.FriendValuesBean.ValuesBean valuesBean, int type) {
        CastListInfo info = new CastListInfo();
        info.setContentType(2);
        info.setNewsResType(valuesBean.getResType());
        info.setNewsTitle(valuesBean.getTitle());
        switch (type) {
            case 1:
                List<CastArticleSortInfo.FriendValuesBean.ValuesBean.ImgContentBean> imgs = valuesBean.getImgContent();
                List<ImageContent> list_img = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    ImageContent img = new ImageContent();
                    img.setContent(imgs.get(i).getContent());
                    img.setPath(imgs.get(i).getPath());
                    img.setType(imgs.get(i).getType());
                    list_img.add(img);
                }
                info.setImgContent(list_img);
                break;
            case 2:
                info.setVideoPath(valuesBean.getPath());
                break;
        }
        return info;
    }

}
