/*
 * Shows a list of FamilyMember entries in a popup and reports the tapped one through a Click
 * callback. The two-argument constructor builds a WifesPopuAdapter over the given list and
 * attaches it to the ListView that onCreateContentView looked up during super(context). Each row
 * shows the member's name, or a numbered fallback label when the name is empty, and tapping the
 * row passes both the member and that label to the callback. The popup scales in and out, and
 * every showPopupWindow call refreshes the adapter.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class wifesPopu extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    private ListView rc;
    private ArrayList<FamilyMember> wifes;
    private SimpleAdapter simpleAdapter;
    private WifesPopuAdapter wifesPopuAdapter;
private Context context;
    public wifesPopu(Context context) {
        super(context);
    }

    public interface Click{
        void Cliick(FamilyMember msg,String name);
    }

    public wifesPopu(Context context, ArrayList<FamilyMember> wifes) {
        super(context);
        this.context=context;
        this.wifes=wifes;
        // Relies on rc already being set, which holds only if the base constructor has run
        // onCreateContentView.
        if (wifesPopuAdapter==null){
            wifesPopuAdapter = new WifesPopuAdapter(context,R.layout.wifes_popu_iten,wifes);
            rc.setAdapter(wifesPopuAdapter);
        }


    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.popu_window_wifes);
        rc = (ListView) popupById.findViewById(R.id.wife_rc);
        return popupById;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
    /**
     * Read at tap time, so setClick must be called before a row is tapped.
     */
    public  Click click;
    @Override
    public  void onClick(View v) {
    }

    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;

    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
      // Refreshing after showing redraws the rows from the adapter's data each time the popup
      // opens.
      wifesPopuAdapter.notifyDataSetChanged();
    }

    public class WifesPopuAdapter extends CommonBaseAdapter<FamilyMember> {

        public WifesPopuAdapter(Context context, int layoutId, List<FamilyMember> mDatas) {
            super(context, layoutId, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, FamilyMember familyMember, int position) {
            TextView wifes_popup_tv = holder.getView(R.id.wifes_popup_tv);
            // Example: an unnamed member at position 0 is shown as 母亲1, and one at position 2 as
            // 母亲3; the same label is passed to the callback, so it matches what was shown.
            if (familyMember.getMemberName().isEmpty()){
                wifes_popup_tv.setText("母亲"+(position+1));
            }else {
                wifes_popup_tv.setText(familyMember.getMemberName());
            }
            wifes_popup_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.Cliick(familyMember,familyMember.getMemberName().isEmpty()?("母亲"+(position+1)):familyMember.getMemberName());
                }
            });
        }
    }
}
