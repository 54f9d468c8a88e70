/*
 * Shows the logged-in user's daily betting chart for a chosen date. On startup, and again after
 * each date pick, it builds a getDailyBettingChart URL from the stored "userId" and the date in
 * yyyy-MM-dd form, then runs GetUserBettingChart. That task fetches the JSON off the main thread
 * and stores its "message" array in the shared field message. Back on the main thread it folds the
 * entries into a 100-entry list of MyChartBettingModel, writes the two totals and rebuilds the
 * round tabs through initInformationTabs. The views are looked up only in onActivityCreated, so
 * every handler that touches them depends on onCreateView and onActivityCreated having run first.
 */
package com.selvatia.selvatia.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.activity.Dashboard;
import com.selvatia.selvatia.adapter.ChartAdapter;
import com.selvatia.selvatia.model.MyChartBettingModel;
import com.selvatia.selvatia.model.UserBettingModel;
import com.selvatia.selvatia.util.BettingUtil;
import com.selvatia.selvatia.util.Helper;
import com.selvatia.selvatia.util.Validator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChart extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    Activity currentActivity;

    View view;
    TabLayout tabChartRounds;
    ViewPager viewPagerChartRounds;
    ChartAdapter chartAdapter;
    /**
     * Raw "message" array from the last successful response. doInBackground writes it on the
     * background thread, and onPostExecute reads it only when that call returned true.
     */
    JSONArray message;
    SharedPreferences preferences;
    /**
     * One entry per betting number, indexed by number, so entry i holds the first- and
     * second-round amounts for number i. It is replaced by a fresh list on every successful load.
     */
    ArrayList<MyChartBettingModel> myChartBettingModels;

    TextView textTotalBettingAmt, textTotalAmtEarned;
    EditText editPickUpDate;

    DatePickerDialog datePickerDialog;
    DatePickerDialog.OnDateSetListener datePickerListener;

    public MyChart() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyChart.
     */
    public static MyChart newInstance(String param1, String param2) {
        MyChart fragment = new MyChart();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_chart, container, false);
        return view;
    }

    /**
     * Creates a new adapter over the current myChartBettingModels each time, so it must run after
     * that list is rebuilt. The cast requires the host activity to be Dashboard.
     */
    private void initInformationTabs() {
        chartAdapter = new ChartAdapter(((Dashboard) currentActivity).getSupportFragmentManager(), currentActivity, myChartBettingModels);
        viewPagerChartRounds.setAdapter(chartAdapter);
        tabChartRounds.setupWithViewPager(viewPagerChartRounds);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentActivity = getActivity();
        ((AppCompatActivity) currentActivity).getSupportActionBar().setTitle("My Chart");
        // If "userId" is missing, the request goes out with an empty user_id.
        preferences = currentActivity.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE);
        tabChartRounds = (TabLayout) view.findViewById(R.id.tabChartRounds);
        viewPagerChartRounds = (ViewPager) view.findViewById(R.id.viewPagerChartRounds);
        textTotalBettingAmt = (TextView) view.findViewById(R.id.textTotalBettingAmt);
        textTotalAmtEarned = (TextView) view.findViewById(R.id.textTotalAmtEarned);
        editPickUpDate = (EditText) view.findViewById(R.id.editPickUpDate);

        editPickUpDate.setOnClickListener(this);
        // The field starts at today's date in the same dd-MM-yyyy form the picker writes, matching
        // the first request made below.
        editPickUpDate.setText(Helper.getCurrentDate("dd-MM-yyyy"));

        datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The formatted text is parsed back into a Date, which is then converted to
                // yyyy-MM-dd for the query string.
                String strDate = Helper.customizedDate("dd-MM-yyyy", Calendar.getInstance(), year, monthOfYear, dayOfMonth);
                editPickUpDate.setText(strDate);
                Date d = Helper.parseDate(strDate, "dd-MM-yyyy");
                if (d == null) {
                    alert(currentActivity, "", getString(R.string.incorrectDateFormat), getString(R.string.ok), getString(R.string.cancel), false, false);
                }
                // The network is checked before each request. When offline, only the alert is
                // shown, though the date field has already been updated.
                if (Validator.isNetworkAvailable(currentActivity)) {
                    String url = "https://betting.example/api/v1/index.php/getDailyBettingChart?user_id=" + preferences.getString("userId", "") + "&date=" + Helper.getFormattedDate(Helper.convertToCalendar(d), "yyyy-MM-dd");
                    Log.e("daily Batting Url", url);
                    GetUserBettingChart getUserBettingChart = new GetUserBettingChart();
                    getUserBettingChart.execute(url);
                } else {
                    alert(currentActivity, "", getString(R.string.messageNetwork), getString(R.string.ok), getString(R.string.cancel), false, false);
                }
            }
        };
        // The picker opens on today. Calendar.MONTH is zero-based, the same convention
        // DatePickerDialog takes.
        datePickerDialog = new DatePickerDialog(currentActivity, datePickerListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int, so the latest
        // selectable date is one day after the current time.
        datePickerDialog.getDatePicker().setMaxDate(Helper.currentTimeMills() + 1 * 24 * 60 * 60 * 1000);
        // Starts with a blank 100-entry chart. The tabs are attached only after a request returns
        // true, so when offline the alert is shown and the pager stays without an adapter.
        myChartBettingModels = BettingUtil.generateMyChartBettingNos(100);

        if (Validator.isNetworkAvailable(currentActivity)) {
            String url = "https://betting.example/api/v1/index.php/getDailyBettingChart?user_id=" + preferences.getString("userId", "") + "&date=" + Helper.getCurrentDate("yyyy-MM-dd");
            GetUserBettingChart getUserBettingChart = new GetUserBettingChart();
            getUserBettingChart.execute(url);
        } else {
            alert(currentActivity, "", getString(R.string.messageNetwork), getString(R.string.ok), getString(R.string.cancel), false, false);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Only the date field is routed here, and the keyboard is hidden before the picker dialog
        // opens.
        switch (v.getId()) {
            case R.id.editPickUpDate:
                toHideKeyboard();
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the wallet balance item while this screen is shown. This fragment does not inflate
        // that item, so findItem relies on the host having added it to the menu before this call.
        menu.findItem(R.id.walletBalance).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs one chart request: it shows a progress dialog, downloads and checks the JSON in the
     * background, then builds the chart on the main thread. A new instance is created per request
     * because an AsyncTask can be executed only once.
     */
    private class GetUserBettingChart extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog(currentActivity, "Loading...", "Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String urlString = params[0];
            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    result = IOUtils.toString(inputStream);
                }
                // Any failure lands in the catch and yields false, whether in connecting, reading,
                // malformed JSON or a missing "error" key. A response whose "error" is true also
                // yields false.
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.getBoolean("error")) {
                    message = jsonObject.getJSONArray("message");
                    Log.e("my chart message ", message.toString());
                    return true;
                }
            } catch (Exception e) {
                Log.e("ERROR_GET_BETTING_CHART", e.toString());
            } finally {
                // Disconnect runs on every path, including the early return of true.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bolResult) {
            super.onPostExecute(bolResult);
            // The progress dialog is closed before either outcome is handled.
            cancelProgressDialog();
            if (bolResult) {
                try {
                    List<UserBettingModel> frBettingModels = new ArrayList<>();
                    List<UserBettingModel> srBettingModels = new ArrayList<>();
                    UserBettingModel bettingModel;
                    // The totals sum every entry with a non-negative betting_no, whatever its
                    // round_type. For example, entries with betting amounts 10 and 20 give "30".
                    int totalBettingAmt = 0, totalAmtEarned = 0;
                    JSONObject obj;
                    for (int i = 0; i < message.length(); i++) {
                        obj = message.getJSONObject(i);
                        bettingModel = new UserBettingModel();
                        // Entries with a negative betting_no are left out of both the totals and
                        // the chart.
                        if (obj.getInt("betting_no") >= 0) {
                            bettingModel.setBettingNo(obj.getString("betting_no"));
                            bettingModel.setBettingAmt(obj.getInt("betting_amt"));
                            bettingModel.setAmtEarned(obj.getInt("amount_earned"));
                            totalBettingAmt = totalBettingAmt + bettingModel.getBettingAmt();
                            totalAmtEarned = totalAmtEarned + bettingModel.getAmtEarned();

                            // Round type 1 feeds the first-round list and 2 the second-round list.
                            // Any other round type still counts toward the totals above but
                            // appears in neither list.
                            if (obj.getInt("round_type") == 1) {
                                frBettingModels.add(bettingModel);
                            } else if (obj.getInt("round_type") == 2) {
                                srBettingModels.add(bettingModel);
                            }
                        }
                    }

                    // When no entry landed in either round, the chart stays all blank.
                    if (frBettingModels.size() == 0 && srBettingModels.size() == 0) {
                        myChartBettingModels = BettingUtil.generateMyChartBettingNos(100);
                    } else {
                        // start from a clean chart so values of a previously loaded date don't remain
                        myChartBettingModels = BettingUtil.generateMyChartBettingNos(100);
                        MyChartBettingModel myChartBettingModel;
                        for (UserBettingModel frBettingModel : frBettingModels) {
                            if (frBettingModel != null) {
                                // The betting number string is parsed and used directly as the
                                // list index, so "07" goes to entry 7. The number must parse to
                                // 0–99 to fall within the 100 entries.
                                myChartBettingModel = myChartBettingModels.get(Integer.parseInt(frBettingModel.getBettingNo()));
                                myChartBettingModel.setFrBettingAmt(frBettingModel.getBettingAmt());
                                myChartBettingModel.setFrAmtEarned(frBettingModel.getAmtEarned());

                                // An entry is flagged as a winning first-round number when its
                                // earned amount is positive.
                                if (myChartBettingModel.getFrAmtEarned() > 0) {
                                    myChartBettingModel.setIsFRResultNo(true);
                                }
                            }
                        }

                        for (UserBettingModel srBettingModel : srBettingModels) {
                            if (srBettingModel != null) {
                                myChartBettingModel = myChartBettingModels.get(Integer.parseInt(srBettingModel.getBettingNo()));
                                myChartBettingModel.setSrBettingAmt(srBettingModel.getBettingAmt());
                                myChartBettingModel.setSrAmtEarned(srBettingModel.getAmtEarned());

                                // The same rule applies to the second round.
                                if (myChartBettingModel.getSrAmtEarned() > 0) {
                                    myChartBettingModel.setIsSRResultNo(true);
                                }
                            }
                        }
                    }


                    // Prefixing "" turns the int total into a String, so setText shows the number
                    // instead of treating it as a resource id.
                    textTotalBettingAmt.setText("" + totalBettingAmt);
                    textTotalAmtEarned.setText("" + totalAmtEarned);
                } catch (JSONException e) {
                    Log.e("ERROR_GET_JSON_ARRAY", e.toString());
                    alert(currentActivity, "", "Error occurred in fetching daily chart", getString(R.string.ok), getString(R.string.cancel), false, false);
                }
                // This runs after the try block, so the tabs are rebuilt even when a JSONException
                // was caught partway. They use whatever list myChartBettingModels holds at that
                // point, which may still be the previous load's.
                initInformationTabs();
            } else {
                // A false result leaves the chart and totals from the previous load on screen.
                alert(currentActivity, "", "Error occurred in fetching daily chart", getString(R.string.ok), getString(R.string.cancel), false, false);
            }
        }
    }
}
