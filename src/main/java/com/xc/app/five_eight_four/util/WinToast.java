/*
 * Shows toasts that use the de_ui_toast layout instead of the default look. makeText inflates the
 * layout, puts the message into its android.R.id.message text view, and sets position and short
 * duration, then returns the toast without showing it. The toast methods show it right away, and
 * the int overloads first turn a string resource id into text.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.five_eight_four.R;

public class WinToast
{
    public static void toast(Context context, int message)
    {

        Toast toast = makeText(context, context.getResources().getText(message));

        toast.show();
    }

    public static void toast(Context context, CharSequence message)
    {
        Toast toast = makeText(context, message);

        toast.show();
    }

    public static void toastWithCat(Context context, int message, boolean isOK)
    {
        // getText keeps any styling in the resource text, which getString would drop.
        toastWithCat(context, context.getResources().getText(message), isOK);
    }

    public static void toastWithCat(Context context, CharSequence message, boolean isOK)
    {
        // Builds the same view, position and duration as makeText, repeated inline, and shows the
        // toast immediately.
        Toast toast = new Toast(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.de_ui_toast, null);

        toast.setView(view);

        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        TextView note = (TextView) view.findViewById(android.R.id.message);

        note.setText(message);

        toast.setGravity(17, 0, 0);

        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }

    /**
     * Returns the toast unshown, so a caller can change it before calling show().
     */
    public static Toast makeText(Context context, CharSequence message)
    {
        Toast toast = new Toast(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.de_ui_toast, null);

        toast.setView(view);
        TextView note = (TextView) view.findViewById(android.R.id.message);

        note.setText(message);

        toast.setGravity(17, 0, 0);

        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
