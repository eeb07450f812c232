/*
 * A popup that lists choices with radio buttons in a ListView. For type PH the choices are family
 * ranking labels from GetCH; for GX they are relation labels from Gx. Row 0 is a prompt entry and
 * is checked at first. Tapping a row or its radio button checks only that row through setAdapterSx
 * and, unless it is a prompt row, passes the row's label to AdapterClick. Static helpers convert
 * between a ranking number and its label. Any other type leaves the list empty.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.entity.RankingEntity;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class RankingPopup extends BasePopupWindow {
    private View popupById;

    public static final String PH = "ph";
    public static final String GX = "gx";

    /**
     * lv_ranking is used at the end of this constructor, so it must already be assigned by
     * onCreateContentView when super(context) returns.
     */
    public RankingPopup(Context context, String type) {
        super(context);
        this.type = type;
        if (PH.equals(type)) {
            // The bound is inclusive, giving 26 rows: the prompt at index 0, then GetCH(1) to
            // GetCH(25), so a row's index equals its ranking number.
            for (int i = 0; i <= 25; i++) {
                if (i == 0) {
                    RankingEntity rankingEntity = new RankingEntity();
                    rankingEntity.setCheck(true);
                    rankingEntity.setName("-请选择家中排行-");
                    arrayList.add(rankingEntity);
                } else {
                    RankingEntity rankingEntity = new RankingEntity();
                    rankingEntity.setCheck(false);
                    rankingEntity.setName(GetCH(i));
                    arrayList.add(rankingEntity);
                }
            }

        }

        if (GX.equals(type)) {
            // Gives 16 rows: the prompt, then Gx(1) to Gx(15), so the index matches the number
            // passed to Gx.
            for (int i = 0; i <= 15; i++) {
                if (i == 0) {
                    RankingEntity rankingEntity = new RankingEntity();
                    rankingEntity.setCheck(true);
                    rankingEntity.setName("-请选择人物关系-");
                    arrayList.add(rankingEntity);
                } else {
                    RankingEntity rankingEntity = new RankingEntity();
                    rankingEntity.setCheck(false);
                    rankingEntity.setName(Gx(i));
                    arrayList.add(rankingEntity);
                }
            }

        }
        // The adapter is built once and shares arrayList, so changes made by setAdapterSx show
        // after notifyDataSetChanged without a new adapter.
        if (null == rankingPopupAdapter) {
            rankingPopupAdapter = new RankingPopupAdapter(context, R.layout.ranking_popu_iten, arrayList);
            lv_ranking.setAdapter(rankingPopupAdapter);

        }
    }


    @Override
    public void showPopupWindow() {
        super.showPopupWindow();

        // Refreshes on every show, so the check marks match the latest selection, including one
        // set with setAdapterSx before showing.
        rankingPopupAdapter.notifyDataSetChanged();
    }

    private String type;
    /**
     * While this is null, taps change nothing, not even the check mark, because both row handlers
     * test it first.
     */
    public AdapterClick adapterClick;
    private ListView lv_ranking;
    private List<RankingEntity> arrayList = new ArrayList<>();
    private RankingPopupAdapter rankingPopupAdapter;

    //是否选中
    public void setAdapterSx(int l) {

        // Checks exactly row l and clears every other row; an l outside 0 to size - 1 leaves no
        // row checked. For example, l = 3 on the PH list checks the row for GetCH(3).
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == l) {
                arrayList.get(i).setCheck(true);
            } else {
                arrayList.get(i).setCheck(false);
            }
        }
        rankingPopupAdapter.notifyDataSetChanged();
    }


    /**
     * Returns the popup so it can be chained after the constructor.
     */
    public RankingPopup setAdapterClick(AdapterClick adapterClick) {
        this.adapterClick = adapterClick;
        return this;
    }


    public interface AdapterClick {
        void AdapterCliick(View view, String name);
    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.popu_window_ranking);
        lv_ranking = popupById.findViewById(R.id.lv_ranking);
        return popupById;


    }


    public class RankingPopupAdapter extends CommonBaseAdapter<RankingEntity> {

        public RankingPopupAdapter(Context context, int layoutId, List<RankingEntity> mDatas) {
            super(context, layoutId, mDatas);

        }

        /**
         * Binds the label and check state, and gives the radio button and the whole row the same
         * behaviour, so a tap on either selects the row.
         */
        @Override
        public void convert(ViewHolder vh, RankingEntity bean, int position) {
            LinearLayout ll = vh.getView(R.id.ll);
            TextView tv = vh.getView(R.id.tv);
            tv.setText(bean.getName());
            RadioButton rb = vh.getView(R.id.rb);
            rb.setChecked(bean.isCheck());
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != adapterClick) {
                        // The selection updates and the whole list redraws before the callback
                        // runs, so the receiver already sees the new check state.
                        setAdapterSx(position);
                        LogUtils.d(bean.getName() + "");
                        // Prompt rows are matched by their text, so selecting one only moves the
                        // check mark and sends no callback.
                        if (bean.getName().equals("-请选择人物关系-") || bean.getName().equals("-请选择家中排行-")) {
                        } else {
                            adapterClick.AdapterCliick(v, bean.getName());

                        }
                    }

                }
            });
            // Same handling as the radio button, so a tap anywhere on the row selects it.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != adapterClick) {
                        setAdapterSx(position);
                        LogUtils.d(bean.getName() + "");
                        if (bean.getName().equals("-请选择人物关系-") || bean.getName().equals("-请选择家中排行-")) {
                        } else {
                            adapterClick.AdapterCliick(v, bean.getName());

                        }
                    }

                }
            });
        }


    }


    //家中排行
    public static int GetCHINT(String ch) {
        // Reverse of GetCH: "第三" gives 3, and any label not listed gives 0, the index of the
        // prompt row. A null label throws NullPointerException, since Java's switch on a String
        // rejects null.
        int num = 0;
        switch (ch) {
            case "老大":
                num = 1;
                break;
            case "第二":
                num = 2;
                break;
            case "第三":
                num = 3;
                break;
            case "第四":
                num = 4;
                break;
            case "第五":
                num = 5;
                break;
            case "第六":
                num = 6;
                break;
            case "第七":
                num = 7;
                break;
            case "第八":
                num = 8;
                break;
            case "第九":
                num = 9;
                break;
            case "第十":
                num = 10;
                break;
            case "第十一":
                num = 11;
                break;
            case "第十二":
                num = 12;
                break;
            case "第十三":
                num = 13;
                break;
            case "第十四":
                num = 14;
                break;
            case "第十五":
                num = 15;
                break;
            case "第十六":
                num = 16;
                break;
            case "第十七":
                num = 17;
                break;
            case "第十八":
                num = 18;
                break;
            case "第十九":
                num = 19;
                break;
            case "第二十":
                num = 20;
                break;
            case "第二十一":
                num = 21;
                break;
            case "第二十二":
                num = 22;
                break;
            case "第二十三":
                num = 23;
                break;
            case "第二十四":
                num = 24;
                break;
            case "第二十五":
                num = 25;
                break;


        }
        return num;
    }

    /**
     * Gives the label for ranking numbers 1 to 25, the same labels GetCHINT maps back.
     */
    public static String GetCH(int num) {
        // Numbers outside 1 to 25, including 0, return this empty string.
        String ch = "";
        switch (num) {
            case 1:
                ch = "老大";
                break;
            case 2:
                ch = "第二";
                break;
            case 3:
                ch = "第三";
                break;
            case 4:
                ch = "第四";
                break;
            case 5:
                ch = "第五";
                break;
            case 6:
                ch = "第六";
                break;
            case 7:
                ch = "第七";
                break;
            case 8:
                ch = "第八";
                break;
            case 9:
                ch = "第九";
                break;
            case 10:
                ch = "第十";
                break;
            case 11:
                ch = "第十一";
                break;
            case 12:
                ch = "第十二";
                break;
            case 13:
                ch = "第十三";
                break;
            case 14:
                ch = "第十四";
                break;
            case 15:
                ch = "第十五";
                break;
            case 16:
                ch = "第十六";
                break;
            case 17:
                ch = "第十七";
                break;
            case 18:
                ch = "第十八";
                break;
            case 19:
                ch = "第十九";
                break;
            case 20:
                ch = "第二十";
                break;
            case 21:
                ch = "第二十一";
                break;
            case 22:
                ch = "第二十二";
                break;
            case 23:
                ch = "第二十三";
                break;
            case 24:
                ch = "第二十四";
                break;
            case 25:
                ch = "第二十五";
                break;


        }
        return ch;
    }

    //关系
    public static String Gx(int num) {
        // Numbers 1 to 15 give a relation label; any other number leaves the empty string.
        String ch = "";
        switch (num) {
            case 1:
                ch = "父亲";
                break;
            case 2:
                ch = "母亲";
                break;
            case 3:
                ch = "哥哥";
                break;
            case 4:
                ch = "姐姐";
                break;
            case 5:
                ch = "弟弟";
                break;
            case 6:
                ch = "妹妹";
                break;
            case 7:
                ch = "儿子";
                break;
            case 8:
                ch = "女儿";
                break;
            case 9:
                ch = "配偶";
                break;
            case 10:
                ch = "抚子";
                break;
            case 11:
                ch = "抚女";
                break;
            case 12:
                ch = "抚孙";
                break;
            case 13:
                ch = "抚孙女";
                break;
            case 14:
                ch = "抚曾孙";
                break;
            case 15:
                ch = "抚曾孙女";
                break;


        }
        return ch;
    }

}
