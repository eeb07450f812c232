/*
 * Shows up to five phone numbers from one comma-separated string as tappable rows and opens the
 * dialer for whichever row is tapped. The constructor splits the string through getPhone, writes
 * each number into tv1 to tv5 in order and hides the unused rows together with their views. It
 * reads those views right after super(context), so it relies on the base class having already run
 * onCreateContentView, which looks them up and registers this class as their click listener.
 * onClick then hands the tapped row's text to phone, which builds a tel: URI from it.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class phonePopu extends BasePopupWindow implements View.OnClickListener {

    private TextView tv1,tv2,tv3,tv4,tv5;
    private View view1,view2,view3,view4,view5;
    /**
     * Raw comma-separated numbers; getPhone re-splits it on every call, but the rows are filled
     * only in the constructor, so changing it later does not update them.
     */
    public String phone="";
    public View popupById;

    public phonePopu(Context context, String phone) {
        super(context);
        this.phone=phone;
        // Example: "123,456" splits into two entries, so the length-2 branch fills tv1 and tv2 and
        // hides rows 3 to 5. A null string gives an empty array and leaves every row untouched;
        // more than five entries match no branch, so all five rows keep their layout text.
        if (getPhone().length==0){

        }else if (getPhone().length==1){
            tv1.setText(getPhone()[0]);
            view2.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        } else if (getPhone().length==2){
            tv1.setText(getPhone()[0]);
            tv2.setText(getPhone()[1]);
            view3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        }else if (getPhone().length==3){
            tv1.setText(getPhone()[0]);
            tv2.setText(getPhone()[1]);
            tv3.setText(getPhone()[2]);
            view4.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        }else if (getPhone().length==4){
            tv1.setText(getPhone()[0]);
            tv2.setText(getPhone()[1]);
            tv3.setText(getPhone()[2]);
            tv4.setText(getPhone()[3]);
            view5.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        }else if (getPhone().length==5){
            tv1.setText(getPhone()[0]);
            tv2.setText(getPhone()[1]);
            tv3.setText(getPhone()[2]);
            tv4.setText(getPhone()[3]);
            tv5.setText(getPhone()[4]);
        }
    }
    public phonePopu(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.phone_popu);
        tv1 = (TextView) popupById.findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv2 = (TextView) popupById.findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        tv3 = (TextView) popupById.findViewById(R.id.tv3);
        tv3.setOnClickListener(this);
        tv4 = (TextView) popupById.findViewById(R.id.tv4);
        tv4.setOnClickListener(this);
        tv5 = (TextView) popupById.findViewById(R.id.tv5);
        tv5.setOnClickListener(this);
        view1 = popupById.findViewById(R.id.v1);
        view2 = popupById.findViewById(R.id.v2);
        view3 = popupById.findViewById(R.id.v3);
        view4 = popupById.findViewById(R.id.v4);
        view5 = popupById.findViewById(R.id.v5);
        return popupById;
    }
public String[] getPhone(){
    // Starts empty so that a failed split, such as a null phone throwing NullPointerException,
    // still returns a zero-length array.
    String[] strings=new String[0];
    try {
         strings = phone.split(",");
        LogUtils.d( "长度:"+strings.length);
    }catch (Exception e){

    }
    return strings;
}
    @Override
    public void onClick(View view) {
        // Each row dials the text it currently shows, so it dials the split entry exactly as
        // written, including any spaces around the comma.
        switch (view.getId()){
            case R.id.tv1:
                phone(tv1.getText().toString());
                break;
            case R.id.tv2:
                phone(tv2.getText().toString());
                break;
            case R.id.tv3:
                phone(tv3.getText().toString());
                break;
            case R.id.tv4:
                phone(tv4.getText().toString());
                break;
            case R.id.tv5:
                phone(tv5.getText().toString());
                break;


        }

    }
        public void phone(String phone){
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                ActivityUtils.startActivity(intent);
        }
}
