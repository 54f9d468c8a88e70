/*
 * Offers static checks: whether an email matches Android's address pattern, and whether an active
 * network is connected before a request.
 */
package com.selvatia.selvatia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class Validator {

    public static boolean isValidEmail(String email) {
        // The whole string must match the pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when there is one that is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
