/*
 * Shows the logged-in user's profile in tabs. Once the activity exists, the fragment sets the
 * title, checks the network and, if one is available, requests getUserDetails for the userId saved
 * in preferences. GetUserDetails shows a progress dialog on the UI thread. It fetches and parses
 * the JSON on a background thread into the profileModel field, then dismisses the dialog. On
 * success it fills the pager through InformationAdapter and links the tabs; on failure it shows an
 * alert.
 */
package com.selvatia.selvatia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selvatia.selvatia.R;
import com.selvatia.selvatia.activity.Dashboard;
import com.selvatia.selvatia.adapter.InformationAdapter;
import com.selvatia.selvatia.model.ProfileModel;
import com.selvatia.selvatia.util.Validator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Shows the logged-in user's profile, fetched from the server, in the tabs "Personal Info" and
 * "Account Info".
 */
public class Profile extends BaseFragment {

    /**
     * The host activity, cached in onActivityCreated for the task's callbacks.
     */
    Activity currentActivity;
    View view;
    TabLayout tabProfile;
    ViewPager viewPagerProfile;
    /**
     * Written by doInBackground and read by onPostExecute; it is null until a fetch succeeds.
     */
    ProfileModel profileModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentActivity = getActivity();
        ((AppCompatActivity) currentActivity).getSupportActionBar().setTitle("Profile");
        tabProfile = (TabLayout) view.findViewById(R.id.tabProfile);
        viewPagerProfile = (ViewPager) view.findViewById(R.id.viewPagerProfile);
        if (Validator.isNetworkAvailable(currentActivity)) {
            String url = "https://api.example/api/v1/index.php/getUserDetails?user_id="
                    + currentActivity.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE).getString("userId", "");
            new GetUserDetails().execute(url);
        } else {
            // The network alert shows only an OK button and cannot be cancelled.
            alert(currentActivity, "", getString(R.string.messageNetwork), getString(R.string.ok), getString(R.string.cancel), false, false);
        }
    }

    /**
     * The parameter is the request URL, the progress type is unused, and the result is whether a
     * profile was parsed.
     */
    private class GetUserDetails extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            progressDialog(currentActivity, "Loading...", "Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                // getInputStream throws on an HTTP error status; the catch below turns that into
                // false.
                InputStream inputStream = urlConnection.getInputStream();
                JSONObject jsonObject = new JSONObject(IOUtils.toString(inputStream));
                // The response must be an object with a boolean "error" and a "message" object.
                // Only when error is false does Gson map message onto ProfileModel's keys. For
                // example, {"error":false,"message":{"city":"Kochi"}} makes getCity() return
                // "Kochi". A missing "error" key throws a JSONException.
                if (!jsonObject.getBoolean("error")) {
                    profileModel = new Gson().fromJson(jsonObject.getJSONObject("message").toString(), ProfileModel.class);
                    return true;
                }
            } catch (Exception e) {
                // Any failure, whether network, JSON or Gson, is logged and ends in false.
                Log.e("ERROR_GET_USER_DETAILS", e.toString());
            } finally {
                // Runs whether the request succeeded or failed.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bolResult) {
            super.onPostExecute(bolResult);
            // The dialog is dismissed before either outcome is shown.
            cancelProgressDialog();
            if (bolResult) {
                // The host must be a Dashboard; the pager's fragments come from its fragment
                // manager.
                viewPagerProfile.setAdapter(new InformationAdapter(((Dashboard) currentActivity).getSupportFragmentManager(), currentActivity, profileModel));
                tabProfile.setupWithViewPager(viewPagerProfile);
            } else {
                alert(currentActivity, "", "Error occurred in fetching profile", getString(R.string.ok), getString(R.string.cancel), false, false);
            }
        }
    }
}
