// Stand-in for the SweetAlertDialog library's SelectDialog (com.example.sweetalertdialog.v2): not the
// library itself. An AlertDialog showing the title, text or custom view the caller gives, with a
// confirm and a cancel button that call the caller's listeners.
package com.example.sweetalertdialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

public class SelectDialog {

    private final AlertDialog dialog;
    private final FrameLayout custom;

    private SelectDialog(Context context, String title, String message, String okText, DialogInterface.OnClickListener onOk,
                         String cancelText, DialogInterface.OnClickListener onCancel) {
        custom = new FrameLayout(context);
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(custom)
                .setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel).create();
    }

    public static SelectDialog show(Context context, String title, String message, String okText, DialogInterface.OnClickListener onOk,
                                    String cancelText, DialogInterface.OnClickListener onCancel) {
        SelectDialog d = new SelectDialog(context, title, message, okText, onOk, cancelText, onCancel);
        d.dialog.show();
        return d;
    }

    /** Shows the view in the dialog's body, under the text. */
    public SelectDialog setCustomView(View view) {
        custom.removeAllViews();
        custom.addView(view);
        return this;
    }

    public SelectDialog setCanCancel(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }
}
