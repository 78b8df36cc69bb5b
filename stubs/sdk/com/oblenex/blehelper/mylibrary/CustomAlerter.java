/*
 * Stand-in for CustomAlerter of the maker's helper library com.oblenex.blehelper (not published):
 * an alert with one button that closes it.
 */
package com.oblenex.blehelper.mylibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class CustomAlerter {

    public static void showAlert(Activity activity, String title, String message, String button) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).setCancelable(true).show();
    }
}
