// Stand-in for BasePopup (razerdp.basepopup, the 2.x API the app calls): not the library itself.
// A plain PopupWindow over the activity that shows the content view the subclass creates.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
