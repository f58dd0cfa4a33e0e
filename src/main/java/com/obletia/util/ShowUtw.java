/*
 * Shows a non-cancelable Material alert with one or two buttons and the app's dialog drawable as
 * background. The builder and the shown dialog are kept in static fields so Close can dismiss the
 * dialog later. With a listener, a button runs it and then cancels the dialog; without one, the
 * button only dismisses it. Only the most recent dialog is tracked, so a new show leaves an older
 * open dialog out of Close's reach.
 */
package com.obletia.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.obletia.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ShowUtw {
    @SuppressLint("StaticFieldLeak")
    public static MaterialAlertDialogBuilder materialAlertDialogBuilder;
    // Dialog shown by the last call to show(), so Close() can dismiss it
    private static Dialog dialog;
    private ShowUtw() {}

    public static void show(Context context, String title, String message, String button, UtwOnclickA eventa){
        materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);

        dialog = materialAlertDialogBuilder.setTitle(title)
                .setBackground(context.getDrawable(R.drawable.dialog))
                .setPositiveButton(button, (dialogInterface, i) -> {
                    // The listener runs before cancel, so it is called while the dialog is still
                    // open.
                    if(eventa != null){
                        eventa.click();
                        dialogInterface.cancel();
                    }else{
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

    public static void show(Context context, String title, String message,String buttonA, String buttonB,UtwOnclickB eventb){
        materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);

        dialog = materialAlertDialogBuilder.setTitle(title)
                .setBackground(context.getDrawable(R.drawable.dialog))
                .setPositiveButton(buttonA,(dialogInterface, i) -> {
                    if(eventb != null){
                        eventb.clickA();
                        dialogInterface.cancel();
                    }else{
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(buttonB, (dialogInterface, i) -> {
                    if(eventb != null){
                        eventb.clickB();
                        dialogInterface.cancel();
                    }else{
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }
    /**
     * clickA answers the positive button and clickB the negative one.
     */
    public interface UtwOnclickB{
        void clickA();
        void clickB();
    }
    public interface UtwOnclickA{
        void click();
    }
    public static void Close(){
        // Does nothing when no dialog has been shown or it is already closed; the references are
        // kept after dismissing.
        if(materialAlertDialogBuilder != null && dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }
}
