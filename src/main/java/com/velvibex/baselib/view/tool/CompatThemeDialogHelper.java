/*
 * Wraps one AlertDialog.Builder made from the given activity. Each setter passes its value to the
 * builder and returns this, so calls chain. show then creates a new dialog from the stored
 * settings and shows it.
 */
package com.velvibex.baselib.view.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds a dialog on the platform AlertDialog, which needs no AppCompat theme in the activity.
 */
public class CompatThemeDialogHelper {
    /**
     * Holds every setting until show; calling show again creates and shows another dialog with the
     * same settings.
     */
    private final AlertDialog.Builder builder;

    public CompatThemeDialogHelper(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public CompatThemeDialogHelper setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public CompatThemeDialogHelper setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public CompatThemeDialogHelper setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public CompatThemeDialogHelper setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CompatThemeDialogHelper setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Returns the dialog it just created and showed, so callers can read its buttons or dismiss
     * it.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
