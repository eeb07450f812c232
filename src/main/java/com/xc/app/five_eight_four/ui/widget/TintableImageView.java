/*
 * An ImageView that tints its image with a ColorStateList, applied as a color filter picked by the
 * current drawable state, and that sizes itself to the drawable's aspect ratio. The tint comes
 * from the first styleable attribute in XML or from setColorFilter(ColorStateList).
 * drawableStateChanged reapplies it whenever the state changes, for example on press.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.xc.app.five_eight_four.R;

public class TintableImageView extends ImageView {
    private ColorStateList tint;

    /**
     * This constructor does not call init, so no tint is read and none is applied until
     * setColorFilter(ColorStateList) is called.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Index 0 is the first attribute declared in the TintableImageView styleable. The
        // TypedArray is recycled right after the read because it is a pooled object.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        tint = a.getColorStateList(0);
        a.recycle();
        if (tint != null)
            updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A non-stateful list has one color for every state, so it needs no reapplying.
        if (tint != null && tint.isStateful())
            updateTintColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int sourceW = View.MeasureSpec.getSize(widthMeasureSpec);
            int sourceH = View.MeasureSpec.getSize(heightMeasureSpec);
            // Spec sizes are used whatever the spec mode is, and the drawable's ratio sets the
            // other side. Spec 100×100 with a 20×40 drawable gives width ceil(100·20/40)=50 and
            // height 100. Spec 120×100 with a 2:1 drawable gives width 200, which is wider than
            // the spec.
            if (sourceW >= sourceH) {
                sourceW = (int) Math.ceil(((float) sourceH) * d.getIntrinsicWidth() / d.getIntrinsicHeight());
            } else {
                sourceH = (int) Math.ceil(((float) sourceW) * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            }
            setMeasuredDimension(sourceW, sourceH);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Overload that remembers the list so later state changes can reapply it, then applies the
     * color for the current state. When no state matches, it falls back to 0.
     */
    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    private void updateTintColor() {
        // Calls the inherited int overload, not the ColorStateList one, so the stored tint is only
        // read here.
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
