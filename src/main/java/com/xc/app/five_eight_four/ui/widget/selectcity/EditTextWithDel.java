/*
 * EditText that clears its text when a touch is released over its right-hand compound drawable.
 */
package com.xc.app.five_eight_four.ui.widget.selectcity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带删除按钮的输入框：点右侧图标清空内容
 */
public class EditTextWithDel extends AppCompatEditText {

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable; without one, touches never clear
        // the text.
        Drawable del = getCompoundDrawables()[2];
        if (del != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - del.getIntrinsicWidth()) {
            setText("");
        }
        // The event is still passed on, so the normal text-field touch handling runs as well.
        return super.onTouchEvent(event);
    }
}
