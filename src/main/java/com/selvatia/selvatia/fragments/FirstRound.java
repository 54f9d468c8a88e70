/*
 * Lets the user place first-round bets on a grid of numbered entries, checked against a wallet
 * balance and a betting deadline fetched from a server. When the fragment starts, it builds 100
 * entries, binds them to a grid adapter that gets this fragment as its click listener, and fetches
 * the balance into netBalance. showBettingPopup opens a dialog for one number, and its submit
 * button writes the amount into bettingList at that index and recomputes the total shown in
 * textFRTotalBettingAmt. The deposit button checks the total against netBalance, then
 * FetchingBettingMaxTime checks the deadline. Only if time remains does saveBettedEntry post the
 * bets through SaveFirstRoundPrefs, which on success clears the grid and deducts the total from
 * the balance.
 */
package com.selvatia.selvatia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.activity.BaseActivity;
import com.selvatia.selvatia.adapter.FirstRoundAdapter;
import com.selvatia.selvatia.decoration.EventCategoryItemDecoration;
import com.selvatia.selvatia.model.UserBettingModel;
import com.selvatia.selvatia.util.BettingUtil;
import com.selvatia.selvatia.util.DateUtils;
import com.selvatia.selvatia.util.Helper;
import com.selvatia.selvatia.util.MaxTimingsUtil;
import com.selvatia.selvatia.util.Validator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the betting state shared by the UI callbacks and the three background tasks: the entry
 * list, the wallet balance and the running total, which is kept only as the text of
 * textFRTotalBettingAmt.
 */
public class FirstRound extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Supplies the stored "userId" for the balance query and the save payload. An empty string is
     * used when no id is stored.
     */
    SharedPreferences preferences;

    Activity currentActivity;
    BaseFragment currentFragment;
    Menu menu;
    View view,customActionView;
    TextView textBookingNo, textFRTotalBettingAmt, textWalletBal;
    EditText editBookedAmount;
    Button btnNumberSubmit,btnDeposit;

    RecyclerView recyclerNumbers;

    /**
     * Wallet balance in whole units. GetWalletBalance sets it on its worker thread, and
     * updateWalletAndTotalBetBalance lowers it after a successful save.
     */
    int netBalance=0;
    String bettingTimeUrl;
    /**
     * Deadline parsed in FetchingBettingMaxTime and compared with the current time there.
     */
    Date maxDateTimeForBetting;


    /**
     * One entry per betting number, indexed so that number n sits at position n. onClick and
     * SaveFirstRoundPrefs both rely on that mapping.
     */
    List<UserBettingModel> bettingList;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    FirstRoundAdapter firstRoundAdapter;

    /**
     * Packs both parameters into the argument bundle, so they are restored from the framework's
     * saved arguments when onCreate runs again.
     */
    public static FirstRound newInstance(String param1, String param2) {
        FirstRound fragment = new FirstRound();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which is the only place the menu holding the
        // wallet balance view is captured.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated looks up every child view through it.
        view = inflater.inflate(R.layout.fragment_first_round, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        currentActivity = getActivity();
        currentFragment=this;

        // Endpoint queried for the latest allowed betting time before any save.
        bettingTimeUrl = "https://betting-api.example/api/v1/index.php//getTimeSettings";

        ((AppCompatActivity) currentActivity).getSupportActionBar().setTitle("First Round");

        preferences = currentActivity.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE);


        textFRTotalBettingAmt = (TextView) view.findViewById(R.id.textFRTotalBettingAmt);
        recyclerNumbers = (RecyclerView) view.findViewById(R.id.recyclerFRNumbers);
        btnDeposit = (Button) view.findViewById(R.id.btnDeposit);
        btnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Balance and deadline both come from the network, so nothing is checked without a
                // connection.
                if(Validator.isNetworkAvailable(currentActivity))
                {
                    // The total is read back from its label. For example, a total of 150 with a
                    // balance of 100 shows the low-balance toast, and a total of 100 or less goes
                    // on to the deadline check.
                    if(Integer.parseInt(textFRTotalBettingAmt.getText().toString())<=netBalance)
                    {
                        // Saving happens only in this task's onPostExecute, after the deadline is
                        // confirmed.
                        new FetchingBettingMaxTime().execute(bettingTimeUrl);
                    }
                    else
                    {
                        Toast.makeText(currentActivity, getResources().getString(R.string.messageLessBalance), Toast.LENGTH_LONG).show();

                    }
                }
                else
                {
                    alert(currentActivity, "", getString(R.string.messageNetwork), getString(R.string.ok), getString(R.string.cancel), false, false);
                }


            }
        });


        // Four columns, so the 100 numbers form 25 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(currentActivity, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerNumbers.setLayoutManager(gridLayoutManager);

        // Must produce at least 100 entries, because the success handler in SaveFirstRoundPrefs
        // resets indexes 0 to 99 by a fixed count.
        bettingList = BettingUtil.generateBettingNos(100);

        firstRoundAdapter = new FirstRoundAdapter(currentActivity, bettingList, this);
        // Spacing decoration for the grid cells. The 2 is passed as-is to
        // EventCategoryItemDecoration.
        recyclerNumbers.addItemDecoration(new EventCategoryItemDecoration(currentActivity, 2));
        recyclerNumbers.setAdapter(firstRoundAdapter);

        // Starts the total at "0" so the integer parsing in the deposit handler and in
        // getRemainingWalletBal has a number to read before any bet is made.
        textFRTotalBettingAmt.setText("0");

        if(Validator.isNetworkAvailable(currentActivity)) {

            // The balance is requested for this user and today's date in yyyy-MM-dd form, both
            // sent as query parameters.
            String getBalancesUrl="https://betting-api.example/api/v1/index.php/getBalances" + "?user_id=" + preferences.getString("userId", "") + "&date=" + Helper.getCurrentDate("yyyy-MM-dd");
            GetWalletBalance walletBalance = new GetWalletBalance();
            walletBalance.execute(getBalancesUrl);
        }
        else
        {
            alert(currentActivity, "", getString(R.string.messageNetwork), getString(R.string.ok), getString(R.string.cancel), false, false);
        }
    }

    /*--------------------------method to create custom action bar--------------------------*/
    private void initCustomActionBar(){

        customActionView= LayoutInflater.from(currentActivity).inflate(R.layout.action_view_first_round,null);
        ((BaseActivity)currentActivity).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseActivity)currentActivity).getSupportActionBar().setCustomView(customActionView);

    }

    /*--------------------------method to update Total Amount Betted----------------------------------*/
    public void updateTotalBettingAmtText(List<UserBettingModel> bettingModels)
    {
        // Sums the amounts across the whole list, skipping null slots. For example, entries of 10,
        // 0 and 25 give "35". Because it re-sums everything, changing one entry never
        // double-counts.
        int totalAmt=0;
        for (UserBettingModel bettingModel: bettingModels)
        {
            if(bettingModel!=null)
            {
                totalAmt+=bettingModel.getBettingAmt();
            }
        }
        textFRTotalBettingAmt.setText(""+totalAmt);
    }

    /*--------------------------method to save User Betted Entries----------------------------------*/
    private void saveBettedEntry()
    {
        // Only the entries returned by the filter are sent. A null or empty result shows the
        // zero-bet alert and nothing is posted.
        List<UserBettingModel> filteredList = BettingUtil.filterBettingNoWithAmtGreaterThanZero(bettingList);
        if(filteredList!=null && filteredList.size()>0)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                JSONArray jsonArray = new JSONArray();
                for(UserBettingModel bettingModel:filteredList)
                {
                    JSONObject obj = new JSONObject();
                    obj.put("betting_no", bettingModel.getBettingNo());
                    obj.put("betting_amt", bettingModel.getBettingAmt());
                    jsonArray.put(obj);
                }
                // Payload shape: user_id, date, remainWallet and an array of {betting_no,
                // betting_amt} objects.
                jsonObject.put("user_id", preferences.getString("userId", ""));
                jsonObject.put("date",Helper.getCurrentDate("yyyy-MM-dd"));
                // Computed here, while the label still holds the current total, because a
                // successful save later clears it.
                jsonObject.put("remainWallet", getRemainingWalletBal());
                jsonObject.put("betting_nums", jsonArray);
            }
            catch(JSONException e)
            {
                Log.e("ERROR_PUT_JSON_OBJ",e.toString());
            }
            // The post runs off the UI thread. Its result decides whether the grid and balance are
            // reset.
            SaveFirstRoundPrefs saveFRPrefs = new SaveFirstRoundPrefs();
            saveFRPrefs.execute(jsonObject);
        }
        else
        {
            alert(currentActivity, "", getString(R.string.errorZeroBettingNo), getString(R.string.ok), getString(R.string.cancel), false, false);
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
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.btnNumberSubmit:

                // An empty amount just closes the dialog and leaves the entry unchanged.
                if(!editBookedAmount.getText().toString().isEmpty())
                {
                    // The dialog label holds the number given to showBettingPopup, and that number
                    // is used directly as the list index, so it must lie within the list's bounds.
                    int bookingNo=Integer.parseInt(textBookingNo.getText().toString());
                    int bookingAmount=Integer.parseInt(editBookedAmount.getText().toString());
                    // Replaces any earlier amount rather than adding to it. Entering 20 and then
                    // 30 for the same number leaves 30, and the total reflects 30.
                    bettingList.get(bookingNo).setBettingAmt(bookingAmount);
                    // Redraws only the changed cell. The total is then recomputed from the full
                    // list.
                    firstRoundAdapter.notifyItemChanged(bookingNo);
                    updateTotalBettingAmtText(bettingList);
                    ((BaseActivity)currentActivity).cancelCustomDialog();
                }
                else
                {
                    ((BaseActivity)currentActivity).cancelCustomDialog();
                }

                break;
        }

    }



    /**
     * Deducts the saved total from netBalance and shows the new balance in the menu. For example,
     * a balance of 500 and a total of 120 leave 380. The label is cleared only after it has been
     * read for the deduction.
     */
    private void updateWalletAndTotalBetBalance()
    {
        netBalance-=Integer.parseInt(textFRTotalBettingAmt.getText().toString());
        if(menu!=null)
        {
            // The balance text lives inside the action view of the walletBalance menu item, not in
            // the fragment layout.
            TextView walletBalance = (TextView) menu.findItem(R.id.walletBalance).getActionView().findViewById(R.id.textWalletBalance);
            walletBalance.setText("\u20B9 "+String.valueOf(netBalance));
        }
        textFRTotalBettingAmt.setText("");
    }

    public void showBettingPopup(int bettingNumber)
    {
        // A fresh dialog view is inflated on each call, and the fields below are reassigned to it.
        // onClick therefore always reads the most recently opened dialog.
        View bettingAmountView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_enter_betting_amount,null);

        textBookingNo = (TextView) bettingAmountView.findViewById(R.id.textBookingNo);
        editBookedAmount = (EditText) bettingAmountView.findViewById(R.id.editBookedAmount);
        btnNumberSubmit = (Button) bettingAmountView.findViewById(R.id.btnNumberSubmit);
        // Routes the submit tap to this fragment's onClick, which switches on the button's id.
        btnNumberSubmit.setOnClickListener(this);

        textBookingNo.setText(""+bettingNumber);

        ((BaseActivity)currentActivity).creatingDialog(currentActivity,false,true,bettingAmountView,250,300);
    }


    /**
     * Callback for passing interactions in this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The balance fetch and menu creation can finish in either order, so both the fetch result
        // and menu creation call setBalance. Whichever happens second shows the value.
        this.menu=menu;
        setBalance();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setBalance()
    {
        // Before the menu exists there is nothing to update. The later onCreateOptionsMenu call
        // fills in the value.
        if(menu!=null) {

            TextView walletBalance = (TextView) menu.findItem(R.id.walletBalance).getActionView().findViewById(R.id.textWalletBalance);
            walletBalance.setText("\u20B9 "+String.valueOf(netBalance));
        }
    }

    private int getRemainingWalletBal()
    {
        // Balance minus the current total. For example, 500 minus 120 gives 380, sent as
        // remainWallet.
        return (netBalance-Integer.parseInt(textFRTotalBettingAmt.getText().toString()));
    }

    /**
     * Returns a three-way result: null when the deadline could not be fetched, true when betting
     * time remains, and false when it has passed.
     */
    class FetchingBettingMaxTime extends AsyncTask<String,Boolean,Boolean>
    {


        @Override
        protected void onPreExecute() {

            progressDialog(currentActivity,"Loading...","Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(String... strings)
        {


            MaxTimingsUtil maxTimingsUtil=new MaxTimingsUtil();
            // Receives this fragment along with the URL, so the helper has the fragment available
            // while it works.
            String maxTime=maxTimingsUtil.toGetMaxBettingTime(strings[0],FirstRound.this);
            if(maxTime==null)
            {
                // A null result becomes the fetch-error alert in onPostExecute, rather than the
                // time-over message.
                return null;
            }
            DateUtils dateUtils=new DateUtils();
            maxDateTimeForBetting=dateUtils.makeDate(maxTime);
            Log.e("max bet time",maxDateTimeForBetting.toString());

            return dateUtils.isBettingTimeRemaining(maxDateTimeForBetting);
        }

        @Override
        protected void onPostExecute(Boolean timeRemaining) {
            super.onPostExecute(timeRemaining);
            // The dialog opened in onPreExecute is closed before any outcome is shown, so the
            // alerts are not hidden behind it.
            cancelProgressDialog();

            if(timeRemaining==null)
            {
                alert(currentActivity, "", "Error occurred in fetching betting time", getString(R.string.ok), getString(R.string.cancel), false, false);
            }
            else if(timeRemaining)
            {
                Log.e("betting time"," remaining");
                saveBettedEntry();
            }
            else
            {
                alert(currentActivity, "", getString(R.string.textBettingTimeNotRemaining), getString(R.string.ok), getString(R.string.cancel), false, false);
                Log.e("betting time"," not remaining");
            }
        }
    }


    /*--------------------------------- Class for fetching user wallet balance ---------------------------------*/
    private class GetWalletBalance extends AsyncTask<String,String,Boolean>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog(currentActivity,"Loading...","Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String urlString = params[0];
            // If the connection gives no stream, the empty string fails JSON parsing and the task
            // ends in the catch with false.
            String result = "";
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                if(inputStream!=null)
                {
                    result = IOUtils.toString(inputStream);
                }
                JSONObject jsonObject = new JSONObject(result);
                // The server reports failure through an "error" flag. Only when it is false is
                // "net_balance" read, as a string holding an integer.
                if(!jsonObject.getBoolean("error"))
                {
                    // Written on the worker thread. onPostExecute and later UI handlers read it on
                    // the main thread once the task has finished.
                    netBalance=Integer.parseInt(jsonObject.getString("net_balance"));
                   return true;
                }

            }
            catch (Exception e)
            {
                Log.e("ERROR_GET_WALLET_BAL",e.toString());
            }
            finally
            {
                if(urlConnection!=null) urlConnection.disconnect();
            }

            // Reached for a server error flag or any exception, including network, JSON or
            // number-format failures. Each of these shows the same fetch-error alert.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bolResult) {
            super.onPostExecute(bolResult);
            cancelProgressDialog();

            // On success, only the menu display is refreshed. The deposit check reads netBalance
            // directly.
            if(bolResult)
            {
                setBalance();
            }
            else
            {
                alert(currentActivity, "", "Error occurred in fetching wallet balance", getString(R.string.ok), getString(R.string.cancel), false, false);
            }
        }
    }


    /*--------------------------------- Class for saving first round bettings ---------------------------------*/
    private class  SaveFirstRoundPrefs extends AsyncTask<JSONObject,String,Boolean>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog(currentActivity,"Loading...","Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... objs) {

            HttpURLConnection urlConnection = null;
            try
            {

                // The bets are posted as a JSON body, declared UTF-8 in the Content-Type header.
                URL url = new URL("https://betting-api.example/api/v1/index.php/saveFRNumbers");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type","application/json; charset=UTF-8");
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                OutputStream os = urlConnection.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                // The whole payload is written and the writer closed before the response is read.
                // getInputStream then waits for the server's reply.
                osw.write(objs[0].toString());
                osw.flush();
                osw.close();


                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String line = null;
                // Reads the full response line by line, then parses it as a single JSON object.
                while ((line = br.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                br.close();
                JSONObject result_obj = new JSONObject(sb.toString());
                // Success depends only on the server's "error" flag being false. Any other outcome
                // returns false below.
                if (result_obj.getBoolean("error") == false)
                {
                    return true;
                }

            }
            catch (Exception e)
            {
                Log.e("ERROR_SAVE_FR_PREFS",e.toString());
            }
            finally
            {
                if(urlConnection!=null) urlConnection.disconnect();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean bolResult) {
            super.onPostExecute(bolResult);
            cancelProgressDialog();

            if(bolResult) {
                // Clears every amount and locks editing on all 100 entries, so the saved bets
                // cannot be changed from this grid.
                for (int i = 0; i < 100; i++) {
                    bettingList.get(i).setIsEditTextEnabled(false);
                    bettingList.get(i).setBettingAmt(0);
                }
                firstRoundAdapter.notifyDataSetChanged();
                // Runs while the label still shows the saved total. Clearing the amounts above
                // does not touch the label, so the correct amount is deducted.
                updateWalletAndTotalBetBalance();
                // Disabling deposit prevents the same round from being posted again from this
                // view.
                btnDeposit.setEnabled(false);
                alert(currentActivity, "", "First Round preferences saved successfully", getString(R.string.ok), getString(R.string.cancel), false, false);
            }
            else
            {
                // Nothing is reset on failure, so the user can retry with the same entries.
                alert(currentActivity, "", "Error occurred in saving First Round preferences. Please try again.", getString(R.string.ok), getString(R.string.cancel), false, false);
            }
        }
    }


}
