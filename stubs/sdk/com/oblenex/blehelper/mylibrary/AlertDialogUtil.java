/*
 * Stand-in for AlertDialogUtil of the maker's helper library com.oblenex.blehelper (not
 * published): a message dialog with one button that closes it.
 */
package com.oblenex.blehelper.mylibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogUtil {

    public static void show(Activity activity, String title, String message, String button) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }
}
