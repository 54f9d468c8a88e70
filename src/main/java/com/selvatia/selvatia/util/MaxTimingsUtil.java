/*
 * Fetches the configured betting end times from a URL as JSON and picks the one for the round
 * shown by the given fragment. The response must hold a "message" object with "fr_end_time" and
 * "sr_end_time" strings. The chosen string is stored in the maxTime field and returned.
 */
package com.selvatia.selvatia.util;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.selvatia.selvatia.fragments.FirstRound;
import com.selvatia.selvatia.fragments.SecondRound;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class MaxTimingsUtil {

    /**
     * Keeps its value between calls, so a failed request or a fragment of neither type returns the
     * previous result, or null on the first call.
     */
    String maxTime;

    public String toGetMaxBettingTime(String urlBetting, Fragment currentFragment) {
        HttpURLConnection urlConnection = null;
        try {
            String result = "";
            URL url = new URL(urlBetting);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            // Performs blocking network I/O, so this must run off the main thread.
            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                result = IOUtils.toString(inputStream);
            }
            JSONObject settedTimings = new JSONObject(result)
                    .getJSONObject("message");
            if (currentFragment instanceof FirstRound) {
                maxTime = settedTimings.getString("fr_end_time");
            } else if (currentFragment instanceof SecondRound) {
                maxTime = settedTimings.getString("sr_end_time");
            }
            Log.e("Fetchig_Time_Result", result);
        } catch (Exception e) {
            // Any failure, including a non-JSON body or a missing key, is only logged, and the
            // method still returns maxTime.
            Log.e("ERROR_GET_FR_SR_DETAILS", e.toString());
        } finally {
            // Disconnect runs on every path once a connection has been opened.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return maxTime;
    }
}
