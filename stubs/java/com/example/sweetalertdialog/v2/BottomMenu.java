// Stand-in for the SweetAlertDialog library's BottomMenu (com.example.sweetalertdialog.v2): not the
// library itself. An AlertDialog listing the caller's items, with the caller's view above them and
// a cancel button when asked; a pick calls the caller's listener.
package com.example.sweetalertdialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.example.sweetalertdialog.listener.OnMenuItemClickListener;

import java.util.List;

public class BottomMenu {

    private final AlertDialog dialog;

    private BottomMenu(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static BottomMenu show(Context context, final List<String> items, final OnMenuItemClickListener listener, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> listener.onClick(items.get(which), which));
        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return new BottomMenu(dialog);
    }

    /** Shows the view above the items. */
    public BottomMenu setCustomView(View view) {
        dialog.setCustomTitle(view);
        return this;
    }
}
