package app.common;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.gallerex.android.R;

/**
 * Helper to show alert and info dialogs
 */
public class DialogHelper {

    /**
     * Returns false for a null context or an activity that is finishing. Any other non-null
     * context passes.
     */
    private static boolean canShowDialog(Context context) {
        if (context == null) return false;
        
        // Check if activity is finishing
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return !activity.isFinishing();
        }
        return true;
    }

    /**
     * Shows a dialog with the given title. Allows user to choose any item from
     * the given array.
     * 
     * @param context Android {@link Context}
     * @param title Dialog title
     * @param items Array of items
     * @param listener {@link DialogInterface.OnClickListener} to be called when user clicks an
     *            item
     */
    public static void showListDialog(Context context, String title, String[] items,
                                      DialogInterface.OnClickListener listener) {
        // Like every helper here, it returns silently when the guard fails, so the caller gets no
        // signal that nothing was shown.
        if (!canShowDialog(context)) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setItems(items, listener);

        // No dialog is kept, so each call builds and shows a new one.
        builder.create().show();
    }

    /**
     * Shows an info dialog with the given title and message. This dialog offers
     * only a single "OK" button.
     * 
     * @param context Android {@link Context}
     * @param title Title of the dialog
     * @param message Message of the dialog
     */
    public static void showInfoDialog(Context context, String title, String message) {
        if (!canShowDialog(context)) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        // The OK label comes from resources, and its listener only dismisses.
        builder.setPositiveButton(context.getResources().getString(R.string.dialog_positive_ok), 
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows a choice dialog with the given title and message. This dialog
     * offers two buttons to choose.
     * 
     * @param context Android {@link Context}
     * @param title Title of the dialog
     * @param message Message of the dialog
     * @param buttonOk Text of the OK button
     * @param clickListener Click listener of the OK button to perform action
     *            when it is clicked
     * @param buttonCancel Text of the cancel button
     */
    public static void showChoiceDialog(Context context, String title, String message,
            String buttonOk, DialogInterface.OnClickListener clickListener, String buttonCancel) {
        if (!canShowDialog(context)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(buttonOk, clickListener);
        // The cancel button always just dismisses. Only the OK button runs caller code.
        builder.setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a dialog with the given title and message. This dialog offers two
     * buttons to choose. A further click listener must be specified for one of
     * the buttons to define additional interaction.
     * 
     * @param context Android {@link Context}
     * @param title Title of the dialog
     * @param message Message of the dialog
     * @param buttonOk Text of the OK button
     * @param clickListenerOk Click listener of the OK button to perform action
     *            when it is clicked
     * @param buttonCancel Text of the cancel button
     * @param clickListenerCancel {@link DialogInterface.OnClickListener} of the cancel button
     *            to perform action when it is clicked
     */
    public static void showDialogWithButtons(Context context, String title, String message,
            String buttonOk, DialogInterface.OnClickListener clickListenerOk, String buttonCancel,
            DialogInterface.OnClickListener clickListenerCancel) {
        if (!canShowDialog(context)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Passes false here where showListDialog, showInfoDialog and showChoiceDialog pass true.
        builder.setCancelable(false);
        builder.setPositiveButton(buttonOk, clickListenerOk);
        // Both buttons run caller listeners, unlike showChoiceDialog.
        builder.setNegativeButton(buttonCancel, clickListenerCancel);
        builder.create().show();
    }

    /**
     * Shows an (alert) dialog with the given title and message. This dialog
     * offers only a single button to choose.
     * 
     * @param context Android {@link Context}
     * @param title Title of the dialog
     * @param message Message of the dialog
     * @param buttonOk Text of the OK button
     * @param clickListenerOk Click listener of the OK button to perform action
     *            when it is clicked
     */
    public static void showAlertDialog(Context context, String title, String message,
            String buttonOk, DialogInterface.OnClickListener clickListenerOk) {
        if (!canShowDialog(context)) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonOk, clickListenerOk);
        builder.create().show();
    }
}
