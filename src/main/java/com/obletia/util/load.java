/*
 * Shows at most one app-wide loading dialog. show closes any previous one, inflates the load
 * layout, sets its text and spinner tint, and shows it through a MaterialAlertDialogBuilder.
 * closeload dismisses it and drops every static reference.
 */
package com.obletia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletia.R;
import com.obletia.activity.main;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class load {


    private load() {}
    @SuppressLint("StaticFieldLeak")
    private static MaterialAlertDialogBuilder materialAlertDialogBuilder;

    @SuppressLint("StaticFieldLeak")
    private static View contentView;

    private static Dialog dialog;


    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressload;

    @SuppressLint("StaticFieldLeak")
    private static TextView loadTextView;

    /**
     * Only an Activity that is neither finishing nor destroyed passes; an application or service
     * context returns false, and show then silently does nothing.
     */
    public static boolean isActivityValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }


    public static void show(Context context, String message,boolean cancelable) {

        if(isActivityValid(context)){
            closeload();

            contentView = LayoutInflater.from(context).inflate(R.layout.load, null, false);
            progressload = contentView.findViewById(R.id.progressload);
            loadTextView = contentView.findViewById(R.id.loadtext);


            loadTextView.setText(message);

            // main.Appcolor must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise this throws after the previous dialog has already been closed.
            progressload.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(main.Appcolor)));

            materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context)
                    .setView(contentView);

            materialAlertDialogBuilder.setCancelable(cancelable);
            dialog = materialAlertDialogBuilder.show();
        }

    }


    public static void closeload() {

            if(dialog != null && dialog.isShowing()) {
                try {
                    // A failing dismiss is printed and ignored so the references below are still
                    // cleared.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing the fields lets the Activity and its views be collected, and makes a second
            // call do nothing.
            materialAlertDialogBuilder = null;
            dialog = null;
            contentView = null;
            progressload = null;
            loadTextView = null;


    }

}
