/*
 * An AlertDialog subclass that only passes the context to its parent.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

public class IsConnectDialog extends AlertDialog{
    protected IsConnectDialog(Context context) {
        super(context);
    }
}
