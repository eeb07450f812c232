// Stand-in for BasePopup (razerdp.basepopup, the 2.x API the app calls): not the library itself.
// A plain PopupWindow over the activity that shows the content view the subclass creates.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：子类在onCreateContentView中给出内容
 */
public abstract class BasePopupWindow {

    private final Context context;
    private final PopupWindow popupWindow;
    private boolean fullScreen = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(onCreateContentView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public abstract View onCreateContentView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public BasePopupWindow setPopupWindowFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public void showPopupWindow() {
        popupWindow.setClippingEnabled(!fullScreen);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    /** Shows the popup below the anchor view. */
    public void showPopupWindow(View anchor) {
        popupWindow.setClippingEnabled(!fullScreen);
        popupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    private void startShowAnimation() {
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            popupWindow.getContentView().startAnimation(animation);
        }
    }

    /** The animation played on the content view when the popup shows; none by default. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Kept for the subclasses that give one: here the popup closes at once. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** A scale from (in) or to (out) nothing around the centre. */
    protected Animation getDefaultScaleAnimation(boolean in) {
        ScaleAnimation animation = in
                ? new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    /** The colour behind the content: 0 leaves it clear. */
    public BasePopupWindow setBackground(int color) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public Context getContext() {
        return context;
    }

    /** A view of the content; null while the content is still being created. */
    public View findViewById(int id) {
        return popupWindow == null ? null : popupWindow.getContentView().findViewById(id);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
