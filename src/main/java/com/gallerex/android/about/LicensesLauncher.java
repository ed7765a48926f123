/*
 * Opens a plain alert dialog with the licence text from string resources. The OK button has no
 * listener, so pressing it only dismisses the dialog.
 */
package com.gallerex.android.about;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.gallerex.android.R;

/**
 * Shows the open-source libraries the app is built with and their licences.
 */
public class LicensesLauncher {

    public static void open(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.open_source_licenses_title)
                .setMessage(R.string.open_source_licenses)
                .setPositiveButton(R.string.dialog_positive_ok, null)
                .show();
    }
}
