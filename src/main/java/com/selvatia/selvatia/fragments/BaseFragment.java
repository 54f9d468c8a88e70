/*
 * Forwards alerts and progress dialogs to the hosting BaseActivity, so each fragment shares its
 * activity's single progress dialog. It also hides the soft keyboard.
 */
package com.selvatia.selvatia.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selvatia.selvatia.activity.BaseActivity;

/** Base of the app's fragments: hands alerts and progress dialogs to the host BaseActivity. */
public class BaseFragment extends Fragment {

    /**
     * The activity passed in must be a BaseActivity, or the cast throws a ClassCastException.
     */
    public void alert(Activity activity, String title, String message, String positiveText, String negativeText,
                      boolean showNegative, boolean cancelable) {
        ((BaseActivity) activity).alert(activity, title, message, positiveText, negativeText, showNegative, cancelable);
    }

    public void progressDialog(Activity activity, String title, String message, boolean indeterminate, boolean cancelable) {
        ((BaseActivity) activity).progressDialog(activity, title, message, indeterminate, cancelable);
    }

    /**
     * Uses getActivity(), so it only works while the fragment is attached to a BaseActivity.
     */
    public void cancelProgressDialog() {
        ((BaseActivity) getActivity()).cancelProgressDialog();
    }

    public void toHideKeyboard() {
        View focus = getActivity().getCurrentFocus();
        // With no focused view there is no window token, and nothing is hidden.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
