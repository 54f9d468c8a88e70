/*
 * Gives every screen of the app shared helpers for alerts, progress and custom dialogs, toasts and
 * starting other activities. The progress dialog and the custom dialog are each kept in a field.
 * Showing a new one dismisses the one already showing, so at most one of each is on screen.
 * isActionBar is a hook that subclasses override. settingHomeButton enables the home button only
 * when that hook returns true and a support action bar exists.
 */
package com.selvatia.selvatia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.selvatia.selvatia.util.Helper;

/**
 * Base of the app's activities: action bar set-up, alerts, progress and custom dialogs, toasts
 * and starting other activities.
 */
public class BaseActivity extends AppCompatActivity {
    protected Bundle bundle;
    /**
     * The progress dialog last shown by progressDialog, or null before the first one;
     * cancelProgressDialog dismisses it.
     */
    ProgressDialog progressDialog;
    Dialog customDialog;

    protected void init() {
    }

    /**
     * Subclasses that show an action bar return true so that settingHomeButton acts for them.
     */
    public boolean isActionBar() {
        return false;
    }

    public void settingHomeButton() {
        if (isActionBar() && getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public void alert(Activity activity, String title, String message, String positiveText, String negativeText,
                      boolean showNegative, boolean cancelable) {
        // The positive and negative buttons have no listeners, so tapping either one only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .setCancelable(cancelable);
        if (showNegative) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }

    public void progressDialog(Activity activity, String title, String message, boolean indeterminate, boolean cancelable) {
        // The previous dialog is dismissed before the field is overwritten; otherwise that dialog
        // would stay on screen with nothing left to close it.
        cancelProgressDialog();
        progressDialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable);
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * requestCode is used only when forResult is true, and animation is an enter-animation
     * resource. The exit animation is 0, which means none, and it is applied right after the start
     * call so that it affects this transition.
     */
    public void startActivity(Activity activity, Class<?> target, Bundle bundle, boolean forResult, int requestCode,
                              boolean animate, int animation) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (animate) {
            activity.overridePendingTransition(animation, 0);
        }
    }

    /** Shows the view in a dialog of the given size in dp. */
    public void creatingDialog(Activity activity, boolean cancelable, boolean noTitle, View view, int width, int height) {
        // A dialog that is still showing is closed first, because only the newest one is held in
        // customDialog.
        cancelCustomDialog();
        customDialog = new Dialog(activity);
        if (noTitle) {
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        customDialog.setContentView(view);
        customDialog.setCancelable(cancelable);
        customDialog.show();
        // The size is set on the window after show(); Helper.toPixels turns the dp width and
        // height into pixels.
        customDialog.getWindow().setLayout(Helper.toPixels(activity, width), Helper.toPixels(activity, height));
    }

    public void cancelCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }
}
