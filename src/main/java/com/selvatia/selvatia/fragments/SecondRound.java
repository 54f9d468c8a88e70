/*
 * Runs the second betting round screen, where the user puts amounts on a grid of numbers and
 * submits them in one deposit. When the screen is set up, it fetches the wallet balance in the
 * background and shows it in the app bar. Tapping a number opens a dialog, and the amount entered
 * is stored in the shared betting list and added to the running total. Pressing deposit checks the
 * total against the balance, then fetches the betting cut-off time, and only then posts the
 * non-zero bets. A successful post locks the grid, zeroes the amounts, disables deposit and
 * deducts the total from the shown balance.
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
import com.selvatia.selvatia.adapter.SecondRoundAdapter;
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
 * Hosts the grid and the three background tasks, which report back on the UI thread through
 * onPostExecute and share the fields below.
 */
public class SecondRound extends BaseFragment implements View.OnClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View view;
    RecyclerView recyclerNumbers;
    TextView textSRTotalBettingAmt, textBookingNo;
    EditText editBookedAmount;
    Button btnNumberSubmit, btnDeposit;
    SecondRoundAdapter secondRoundAdapter;
    SharedPreferences preferences;
    /**
     * Static, so it is shared by every instance of this fragment, and the inner tasks reach it as
     * SecondRound.bettingList; its index is also used as the betting number in onClick.
     */
    static List<UserBettingModel> bettingList;
    Activity currentActivity;
    String bettingTimeUrl;
    /**
     * Written by FetchingBettingMaxTime on its background thread; nothing else in this class reads
     * it.
     */
    Date maxDateTimeForBetting;
    /**
     * Stays 0 until GetWalletBalance succeeds, so a deposit attempted before then passes the
     * balance check only with a total of 0; it is lowered after each successful save.
     */
    int netBalance = 0;
    int remainingWalletBal = 0;
    TextView textWalletBal;
    /**
     * Kept from onCreateOptionsMenu so that the balance can be redrawn later, once the background
     * fetch or a save finishes.
     */
    Menu menu;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores the two strings in the arguments Bundle, and onCreate reads them back from there.
     */
    public static SecondRound newInstance(String param1, String param2) {
        SecondRound fragment = new SecondRound();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so menu stays null and the
        // balance is never shown.
        setHasOptionsMenu(true);// Enable option menu in app bar
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_second_round, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentActivity = getActivity();
        bettingTimeUrl = "https://api.example/game_api/v1/index.php//getTimeSettings";
        ((AppCompatActivity) currentActivity).getSupportActionBar().setTitle("Second Round");
        preferences = currentActivity.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE);
        textSRTotalBettingAmt = (TextView) view.findViewById(R.id.textSRTotalBettingAmt);
        recyclerNumbers = (RecyclerView) view.findViewById(R.id.recyclerSRNumbers);
        btnDeposit = (Button) view.findViewById(R.id.btnDeposit);
        btnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Validator.isNetworkAvailable(currentActivity)) {
                    // The total text is always a number here because onActivityCreated sets it to
                    // "0" and updateTotalBettingAmtText writes integers; an equal amount is
                    // allowed, for example a total of 500 against a balance of 500.
                    if (Integer.parseInt(textSRTotalBettingAmt.getText().toString()) <= netBalance) {
                        // Saving is not started here directly; the cut-off time check must pass
                        // first, and its onPostExecute calls saveBettedEntry.
                        new FetchingBettingMaxTime().execute(bettingTimeUrl);
                    } else {
                        Toast.makeText(currentActivity, getResources().getString(R.string.messageLessBalance), Toast.LENGTH_LONG).show();
                    }
                }else{
                    alert(currentActivity,"",getString(R.string.messageNetwork),getString(R.string.ok),getString(R.string.cancel),false,false);
                }
            }
        });

        // Lay out the 100 betting numbers in a 4-column grid
        GridLayoutManager gridLayoutManager = new GridLayoutManager(currentActivity, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerNumbers.setLayoutManager(gridLayoutManager);
        // Rebuilt on every activity creation, which replaces any amounts held in the static list
        // by an earlier instance.
        bettingList = BettingUtil.generateBettingNos(100);

        secondRoundAdapter = new SecondRoundAdapter(currentActivity, bettingList, this);
        recyclerNumbers.addItemDecoration(new EventCategoryItemDecoration(currentActivity, 2));
        recyclerNumbers.setAdapter(secondRoundAdapter);

        // Starts at "0" so the Integer.parseInt calls in the deposit handler and
        // getRemainingWalletBal have a number to read before any bet is placed.
        textSRTotalBettingAmt.setText("0");

        // Get wallet balance on the basis of the user id
        if (Validator.isNetworkAvailable(currentActivity)) {
            // The user id comes from the same "SelvaTia" preferences, with "" as the default, and
            // the date is today's in yyyy-MM-dd format.
            String url = "https://api.example/game_api/v1/index.php/getBalances?user_id=" + preferences.getString("userId","") + "&date=" + Helper.getCurrentDate("yyyy-MM-dd");
            SecondRound.GetWalletBalance getWalletBalance = new SecondRound.GetWalletBalance();
            getWalletBalance.execute(url);
        }else {
            alert(currentActivity,"",getString(R.string.messageNetwork),getString(R.string.ok),getString(R.string.cancel),false,false);
        }
    }

    /**
     * Builds a new dialog view on each call and keeps its widgets in fields, so onClick reads the
     * number and amount from the dialog that is currently open.
     */
    public void showBettingPopup(int bettingNumber){
        View numberDialogView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_enter_betting_amount, null);
        textBookingNo = (TextView) numberDialogView.findViewById(R.id.textBookingNo);
        editBookedAmount = (EditText) numberDialogView.findViewById(R.id.editBookedAmount);
        btnNumberSubmit = (Button) numberDialogView.findViewById(R.id.btnNumberSubmit);
        btnNumberSubmit.setOnClickListener(this);
        // The number is stored as text, and onClick parses it back to find the list index.
        textBookingNo.setText(bettingNumber+"");
        ((BaseActivity)currentActivity).creatingDialog(currentActivity,false,true,numberDialogView,250,300);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Adds up every non-null entry; for example, 50 on one number and 30 on another shows 80, and
     * an empty list shows 0.
     */
    public void updateTotalBettingAmtText(List<UserBettingModel> bettingModels){
        int totalAmt = 0;
        for (UserBettingModel bettingModel : bettingModels){
            if(bettingModel!=null) {
                totalAmt += bettingModel.getBettingAmt();
            }
        }
        textSRTotalBettingAmt.setText(totalAmt+"");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nothing in this class sets mListener, so onButtonPressed does nothing unless a subclass
        // assigns it.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnNumberSubmit:
                // An empty amount simply closes the dialog and leaves the earlier amount for that
                // number as it was.
                if(!editBookedAmount.getText().toString().isEmpty()){
                    int bookingNo = Integer.parseInt(textBookingNo.getText().toString());
                    int bookingAmount = Integer.parseInt(editBookedAmount.getText().toString());
                    // The booking number is used directly as the list index, so number 7 updates
                    // bettingList.get(7); a new amount replaces the old one rather than adding to
                    // it.
                    bettingList.get(bookingNo).setBettingAmt(bookingAmount);
                    secondRoundAdapter.notifyItemChanged(bookingNo);
                    // The total is recomputed over the whole list instead of adjusted, so
                    // replacing an amount of 50 with 20 lowers the total by 30.
                    updateTotalBettingAmtText(bettingList);
                    // Cancel the dialog
                    ((BaseActivity)currentActivity).cancelCustomDialog();
                }else{
                    ((BaseActivity)currentActivity).cancelCustomDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before the total text is cleared, because it subtracts that total; for example, a
     * balance of 500 and a total of 120 show 380.
     */
    private void updateWalletAndTotalBetBalance(){
        netBalance -= Integer.parseInt(textSRTotalBettingAmt.getText().toString());
        if(menu != null){
            TextView walletBalance = (TextView) menu.findItem(R.id.walletBalance).getActionView().findViewById(R.id.textWalletBalance);
            walletBalance.setText("\u20B9 "+String.valueOf(netBalance));
        }
        textSRTotalBettingAmt.setText("");
    }

    /**
     * Only entries with an amount above zero are sent; if there are none, the user gets an error
     * message and no request is made.
     */
    private void saveBettedEntry(){
        List<UserBettingModel> filteredList = BettingUtil.filterBettingNoWithAmtGreaterThanZero(bettingList);
        if(filteredList != null && filteredList.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (UserBettingModel bettingModel : filteredList) {
                    JSONObject obj = new JSONObject();
                    obj.put("betting_no", bettingModel.getBettingNo());
                    obj.put("betting_amt", bettingModel.getBettingAmt());
                    jsonArray.put(obj);
                }
                // Put the objects into root json Object
                jsonObject.put("user_id", preferences.getString("userId",""));
                jsonObject.put("date", Helper.getCurrentDate("yyyy-MM-dd"));
                // Computed from the current total before the post, for example 500 − 120 = 380,
                // while netBalance itself changes only after the server confirms.
                jsonObject.put("remainWallet", getRemainingWalletBal());
                jsonObject.put("betting_nums", jsonArray);
            } catch (JSONException e) {
                Log.e("ERROR_PUT_JSON_OBJ", e.toString());
            }
            SaveSecondRoundPrefs saveSRPrefs = new SaveSecondRoundPrefs();
            // Sends the root object even if a put failed above, in which case some keys may be
            // absent.
            saveSRPrefs.execute(jsonObject);
        }else{
            alert(currentActivity,"",getString(R.string.errorZeroBettingNo),getString(R.string.ok),getString(R.string.cancel),false,false);
        }
    }

    // Set the netbalance in the action bar/app bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        // The menu may be created before or after GetWalletBalance finishes; because setBalance is
        // called both here and in that task's onPostExecute, whichever runs last shows the fetched
        // value.
        this.menu = menu;
        setBalance();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Does nothing while the menu has not been created yet.
     */
    private void setBalance(){
        if(menu != null){
            TextView walletBalance = (TextView) menu.findItem(R.id.walletBalance).getActionView().findViewById(R.id.textWalletBalance);
            walletBalance.setText("\u20B9 "+String.valueOf(netBalance));
        }
    }

    /**
     * Shows what would be left after this deposit, without changing netBalance.
     */
    private int getRemainingWalletBal(){
        return netBalance - Integer.parseInt(textSRTotalBettingAmt.getText().toString());
    }

    // Checks if the betting is happening before a particular time
    // If the betting time is over then the betting will not take place else will takes place
    class FetchingBettingMaxTime extends AsyncTask<String,Boolean,Boolean>{

        @Override
        protected void onPreExecute() {
            progressDialog(currentActivity, "Loading...", "Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            MaxTimingsUtil maxTimingsUtil = new MaxTimingsUtil();
            // Passes this fragment along with the URL; a null result means the time could not be
            // fetched.
            String maxTime = maxTimingsUtil.toGetMaxBettingTime(strings[0],SecondRound.this);
            if (maxTime == null) {
                // Returning null rather than false lets onPostExecute tell a failed fetch apart
                // from a cut-off that has already passed.
                return null;
            }
            DateUtils dateUtils = new DateUtils();
            maxDateTimeForBetting = dateUtils.makeDate(maxTime);
            Log.e("max bet time",maxDateTimeForBetting.toString());
            // True means there is still time to bet; this decides whether saveBettedEntry runs.
            return dateUtils.isBettingTimeRemaining(maxDateTimeForBetting);
        }

        @Override
        protected void onPostExecute(Boolean timeRemaining) {
            super.onPostExecute(timeRemaining);
             cancelProgressDialog();
            // Handles three cases: null for a fetch error, true to save, and false to show the
            // time-over message.
            if(timeRemaining == null){
                alert(currentActivity,"","Error occurred in fetching betting time",getString(R.string.ok),getString(R.string.cancel),false,false);
            }else if(timeRemaining){
                // Betting time remaining
                Log.e("betting time", " remaining");
                // If more than 0 numbers then perform the API call.
                saveBettedEntry();
            }else{
               // Betting time has exceeded
                alert(currentActivity, "",getString(R.string.textBettingTimeNotRemaining),getString(R.string.ok),getString(R.string.cancel),false,false);
                Log.e("betting time", " not remaining");
            }
        }
    }

    // AsyncTask for fetching wallet balance from the server
    private class GetWalletBalance extends AsyncTask<String,String,Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog(currentActivity, "Loading...", "Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A GET request to the balance URL built in onActivityCreated.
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

                JSONObject jsonObject = new JSONObject(result);

                // Success requires the response's "error" flag to be false and "net_balance" to
                // parse as an integer; any exception along the way, including a missing key,
                // returns false.
                if (!jsonObject.getBoolean("error")) {
                    // Put the net wallet balance into global variable netBalance
                    netBalance = Integer.parseInt(jsonObject.getString("net_balance"));
                    return true;
                }
            } catch (Exception e) {
                Log.e("ERROR_GET_WALLET_BAL", e.toString());
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean bolResult) {
            super.onPostExecute(bolResult);
            cancelProgressDialog();
            // On failure the balance keeps its earlier value, 0 if it was never fetched.
            if(bolResult){
                // The net wallet balance is updated in the action bar
                setBalance();
            }else{
                // Display the error occurred in retrieving the wallet balance
                alert(currentActivity,"","Error occurred in fetching wallet balance",getString(R.string.ok),getString(R.string.cancel),false,false);
            }
        }
    }

    // AsyncTask for saving the second round preferences
    private class SaveSecondRoundPrefs extends AsyncTask<JSONObject, String, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog(currentActivity, "Loading...", "Please Wait..", false, false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... objs) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("https://api.example/game_api/v1/index.php/saveSRNumbers");
                urlConnection = (HttpURLConnection) url.openConnection();
                // The headers and doOutput are set before connect, because HttpURLConnection does
                // not allow request properties or the method to be changed once it is connected.
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                // Write data
                OutputStream os = urlConnection.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os,"UTF-8");
                // The body is the JSON built in saveBettedEntry: user_id, date, remainWallet, and
                // betting_nums as an array of betting_no and betting_amt pairs.
                osw.write(objs[0].toString());
                osw.flush();
                osw.close();

                // Read Response
                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String line = null;

                // Read Server Response
                while((line = br.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }
                br.close();

                // The response lines are joined with newlines, which JSON parsing ignores; a
                // response that is not JSON or has no "error" key ends up in the catch and returns
                // false.
                JSONObject jsonObject = new JSONObject(sb.toString());
                if(!jsonObject.getBoolean("error")){
                    return true;
                }
            } catch (Exception e) {
                Log.e("ERROR_SAVE_SR_PREFS", e.toString());
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bolResult) {
            super.onPostExecute(bolResult);
            cancelProgressDialog();
            // On failure the amounts are kept, so the user can press deposit again.
            if(bolResult){
                    // The values of the text boxes of each numbers should now be disabled
                    for (int i=0; i<100; i++){
                        SecondRound.bettingList.get(i).setIsEditTextEnabled(false);
                        SecondRound.bettingList.get(i).setBettingAmt(0);
                    }
                    secondRoundAdapter.notifyDataSetChanged();
                    btnDeposit.setEnabled(false);
                    // Called after the amounts are zeroed but still reads the total text, which at
                    // this point holds the submitted total.
                    updateWalletAndTotalBetBalance();
                    alert(currentActivity,"","Second Round preferences saved successfully",getString(R.string.ok),getString(R.string.cancel),false,false);
            }else{
                // Display the error occurred in saving the second round preference
                alert(currentActivity,"","Error occurred in saving Second Round preferences. Please try again",getString(R.string.ok),getString(R.string.cancel),false,false);
            }
        }
    }
}
