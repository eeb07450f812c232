/*
 * Collects a year, month and day as three free-text fields and hands them to a Click callback on
 * confirm or cancel. onCreateContentView wires watchers that move focus forward once the year has
 * four characters and the month has two, and it hooks both buttons to onClick. onClick checks the
 * fields in order and either shows a toast for the first empty one or passes the three strings,
 * unparsed, to the callback; cancel passes empty strings. Neither button dismisses the popup here.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.util.ToastUtil;

import razerdp.basepopup.BasePopupWindow;

public class showPickerDialogPopu extends BasePopupWindow implements View.OnClickListener, TextWatcher {
private View popupById;
    private EditText mPick_et_year, pick_et_month, pick_et_day;
    private TextView pick_tv_qx, pick_tv_qr;

    public showPickerDialogPopu(Context context) {
        super(context);

    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.show_picker_dialog_popu);
        mPick_et_year = (EditText) popupById.findViewById(R.id.pick_et_year);
        mPick_et_year.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the fourth year digit makes the length 4 and focus jumps to the
                // month field; deleting back to three digits and retyping triggers it again.
                if (s.toString().length()==4){
                 // The month field is assigned only after this watcher is registered, so the null
                 // check covers any text change made before that.
                 if (pick_et_month!=null){
                     pick_et_month.requestFocus();
                 }
                }
            }
        });
        pick_et_month = (EditText) popupById.findViewById(R.id.pick_et_month);
        pick_et_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The day field has no auto-advance; its watcher does nothing, so the day's length
                // is not limited here.
                if (s.toString().length()==2){
                    if (pick_et_day!=null){
                        pick_et_day.requestFocus();
                    }
                }
            }
        });
        pick_et_day = (EditText) popupById.findViewById(R.id.pick_et_day);
        pick_et_day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pick_tv_qx = (TextView) popupById.findViewById(R.id.pick_tv_qx);
        pick_tv_qr = (TextView) popupById.findViewById(R.id.pick_tv_qr);
        pick_tv_qx.setOnClickListener(this);
        pick_tv_qr.setOnClickListener(this);

        return popupById;
    }

    /**
     * Must be set before either button does anything, because onClick returns early while it is
     * null.
     */
    public Click click;

    public interface Click {
        void Cliick(View view, String year, String month, String day);
    }

    @Override
    public void onClick(View v) {
        // With no callback, even the empty-field toasts are skipped.
        if (click == null) {return;}
        switch (v.getId()) {
            // Only checks for emptiness, so a value such as "13" for the month reaches the
            // callback unchanged.
            case R.id.pick_tv_qr://确认
                if (mPick_et_year.getText().toString().isEmpty()){
                    ToastUtil.show("请填写年份");
                }else if (pick_et_month.getText().toString().isEmpty()){
                    ToastUtil.show("请填写月份");
                }else if (pick_et_day.getText().toString().isEmpty()){
                    ToastUtil.show("请填日期");
                }else {
                    click.Cliick(v,mPick_et_year.getText().toString(), pick_et_month.getText().toString(), pick_et_day.getText().toString());
                }

                break;
            case R.id.pick_tv_qx://取消
                // Cancel sends three empty strings; the caller can tell it apart from confirm by
                // the id of the passed view.
                click.Cliick(v,"", "","");

                break;

        }
    }


    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
