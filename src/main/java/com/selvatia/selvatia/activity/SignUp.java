/*
 * Collects a registration form, checks it field by field, and posts it to a remote createUser
 * endpoint off the main thread. A click on the sign-up button first checks the network, then runs
 * isMandatoryFields, and only then builds the URL-encoded body and starts CreateUser. CreateUser
 * writes the parsed userId and message into the activity's fields in the background. onPostExecute
 * then reads them on the main thread and either stores the login and opens the dashboard or shows
 * an alert. init must bind the view fields before any click arrives.
 */
package com.selvatia.selvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.constants.AppConstants;
import com.selvatia.selvatia.util.Validator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class SignUp extends BaseActivity implements View.OnClickListener {
    Activity currentActivity;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    EditText editFirstName,editMiddleName,editLastName,editEmailAddress,editPassword,
            editReenterPassword,editMobileNumber,editState,editDistrict,editCity,
            editBankName,editBranchName,editIfscCode,editAccountNumber,editRenterAccountNumber,
            editRenterIfscCode;
    Button btnSignUp;
    /**
     * Filled by CreateUser on its worker thread and read in onPostExecute. message may still be
     * null when a request fails before any response is parsed, which is why the failure branch
     * tests for null.
     */
    String userId,message;
    /**
     * Binds the form widgets used by validation and submission, and must run after setContentView
     * because findViewById searches the inflated layout. It also repoints preferences at the
     * default shared preferences, which is the store onClick reads GCM_TOKEN from.
     */
    @Override
    protected void init() {
        currentActivity=this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editFirstName = (EditText) findViewById(R.id.editFirstName);
        editMiddleName = (EditText) findViewById(R.id.editMiddleName);
        editLastName = (EditText) findViewById(R.id.editLastName);
        editState = (EditText) findViewById(R.id.editState);
        editDistrict = (EditText) findViewById(R.id.editDistrict);
        editCity = (EditText) findViewById(R.id.editCity);
        editBankName = (EditText) findViewById(R.id.editBankName);
        editBranchName = (EditText) findViewById(R.id.editBranchName);
        editIfscCode = (EditText) findViewById(R.id.editIfscCode);
        editAccountNumber = (EditText) findViewById(R.id.editAccountNumber);
        editMobileNumber = (EditText) findViewById(R.id.editMobileNumber);
        editEmailAddress = (EditText) findViewById(R.id.editEmailAddress);
        editPassword = (EditText) findViewById(R.id.editPassword);
        editReenterPassword=(EditText)findViewById(R.id.editReEnterPassword);

        btnSignUp=(Button)findViewById(R.id.btnsignUp);
        // The activity itself handles the click, and onClick dispatches on the view id.
        btnSignUp.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        settingHomeButton();
        // Order matters: editor is taken from the private "SelvaTia" store before init replaces
        // preferences, so everything later written through editor lands in "SelvaTia" and not in
        // the default store.
        preferences = getSharedPreferences("SelvaTia", Context.MODE_PRIVATE);
        editor = preferences.edit();
        init();
    }

    @Override
    public boolean isActionBar() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action, and every other item falls through to the
        // superclass handler.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Clears old errors first, then walks the fields in a fixed order and stops at the first
     * problem, focusing that field and setting its error text. It returns true only when every
     * check passes. For example, a complete form with mobile "98765" fails the length check
     * because 5 is not 10, and the bank, IFSC and address fields are not examined. The length
     * check counts characters, so any 10-character text passes. The middle name is never checked.
     */
    public boolean isMandatoryFields()
    {
        boolean isValid=false;
        editFirstName.setError(null);
        editLastName.setError(null);
        editState.setError(null);
        editDistrict.setError(null);
        editCity.setError(null);
        editEmailAddress.setError(null);
        editPassword.setError(null);
        editMobileNumber.setError(null);
        editBankName.setError(null);
        editBranchName.setError(null);
        editIfscCode.setError(null);
        editAccountNumber.setError(null);
        if (editFirstName.getText().toString().isEmpty()) {
            editFirstName.requestFocus();
            editFirstName.setError(getResources().getString(R.string.errorFirstName));
        } else
            if (editLastName.getText().toString().isEmpty()) {
            editLastName.requestFocus();
            editLastName.setError(getResources().getString(R.string.errorLastName));
        } else  if (editEmailAddress.getText().toString().isEmpty()) {
                editEmailAddress.requestFocus();
                editEmailAddress.setError(getResources().getString(R.string.errorEmail));
            } else if(!Validator.isValidEmail(editEmailAddress.getText().toString()))
        {
            editEmailAddress.requestFocus();
            editEmailAddress.setError(getResources().getString(R.string.errorIncorrectEmail));
        }

            else if (editPassword.getText().toString().isEmpty()) {
                editPassword.requestFocus();
                editPassword.setError(getResources().getString(R.string.errorPassword));
            } else if (!editPassword.getText().toString().equals(editReenterPassword.getText().toString())) {
                editReenterPassword.requestFocus();
                editReenterPassword.setError(getResources().getString(R.string.errorReenterPassword));
            } else if (editMobileNumber.getText().toString().isEmpty()) {
                editMobileNumber.requestFocus();
                editMobileNumber.setError(getResources().getString(R.string.errorMobileNo));
            } else if (editMobileNumber.getText().toString().length()!=10) {
                editMobileNumber.requestFocus();
                editMobileNumber.setError(getResources().getString(R.string.errorValidMobileNo));
            }
        else if (editBankName.getText().toString().isEmpty()) {
                editBankName.requestFocus();
                editBankName.setError(getResources().getString(R.string.errorBankName));
            }
            else if (editBranchName.getText().toString().isEmpty()) {
                editBranchName.requestFocus();
                editBranchName.setError(getResources().getString(R.string.errorBranchName));
            } else if (editIfscCode.getText().toString().isEmpty()) {
                editIfscCode.requestFocus();
                editIfscCode.setError(getResources().getString(R.string.errorIFSCCode));
            } else if (editAccountNumber.getText().toString().isEmpty()) {
                editAccountNumber.requestFocus();
                editAccountNumber.setError(getResources().getString(R.string.errorAccountNo));
            }
            else if (editState.getText().toString().isEmpty()) {
                editState.requestFocus();
                editState.setError(getResources().getString(R.string.errorState));
            } else if (editDistrict.getText().toString().isEmpty()) {
                editDistrict.requestFocus();
                editDistrict.setError(getResources().getString(R.string.errorDistrict));
            } else if (editCity.getText().toString().isEmpty()) {
                editCity.requestFocus();
                editCity.setError(getResources().getString(R.string.errorCity));
            }
        else
            isValid=true; return isValid;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnsignUp:
                // Network availability is checked before validation, so with no network the user
                // sees the alert and no field errors.
                if(Validator.isNetworkAvailable(currentActivity)) {
                    if(isMandatoryFields()) {
                        String url = "https://api.example/api/v1/index.php/createUser";
                        // Each value is URL-encoded so that characters such as & or = inside a
                        // field cannot split the form into extra parameters. A missing GCM_TOKEN
                        // is sent as an empty value.
                        String form = "first_name=" + URLEncoder.encode(editFirstName.getText().toString())
                                + "&last_name=" + URLEncoder.encode(editLastName.getText().toString())
                                + "&middle_name=" + URLEncoder.encode(editMiddleName.getText().toString())
                                + "&email=" + URLEncoder.encode(editEmailAddress.getText().toString())
                                + "&password=" + URLEncoder.encode(editPassword.getText().toString())
                                + "&mobile_no=" + URLEncoder.encode(editMobileNumber.getText().toString())
                                + "&city=" + URLEncoder.encode(editCity.getText().toString())
                                + "&district=" + URLEncoder.encode(editDistrict.getText().toString())
                                + "&state=" + URLEncoder.encode(editState.getText().toString())
                                + "&bank_name=" + URLEncoder.encode(editBankName.getText().toString())
                                + "&account_no=" + URLEncoder.encode(editAccountNumber.getText().toString())
                                + "&branch_name=" + URLEncoder.encode(editBranchName.getText().toString())
                                + "&ifsc_code=" + URLEncoder.encode(editIfscCode.getText().toString())
                                + "&gcm_token=" + URLEncoder.encode(preferences.getString("GCM_TOKEN", ""));
                        // An AsyncTask instance can be executed only once, so each click builds a
                        // new one. The URL and the body travel as params 0 and 1.
                        CreateUser createUser = new CreateUser();
                        createUser.execute(url, form);
                    }
                }
                else
                {
                    alert(currentActivity,"Alert","Network  not available","Ok","Cancel",false,false);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Runs the request off the main thread. Only onPreExecute and onPostExecute touch the UI, and
     * they share results with doInBackground through the outer userId and message fields.
     */
    private class CreateUser extends AsyncTask<String, String, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog(currentActivity,"Loading...","Please Wait..",false,false);
        }

        /**
         * Returns true when the response JSON has "error" set to false. Any exception is logged,
         * and the method returns whatever userCreated held at that point. Such exceptions include
         * an HTTP error status, because getInputStream throws for codes of 400 and above, as well
         * as unreadable JSON or a missing key.
         */
        protected Boolean doInBackground(String... urls) {
            boolean userCreated = false;
            String urlString = urls[0]; // URL to call
            String resultToDisplay = "";
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // The form goes in the body, so that the password and bank details stay out of the URL
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoOutput(true);
                // Writing to the output stream sends the form as the POST body. This must happen
                // before getInputStream, which completes the request and reads the reply.
                urlConnection.getOutputStream().write(urls[1].getBytes("UTF-8"));
                inputStream = urlConnection.getInputStream();
                if (inputStream != null)
                    resultToDisplay = IOUtils.toString(inputStream);
                JSONObject jsonObject = new JSONObject(resultToDisplay);
                if (!jsonObject.getBoolean("error")) {
                    userCreated = true;
                    userId = jsonObject.getString("user_id");
                    message = jsonObject.getString("message");
                } else {
                    userCreated = false;
                    message = jsonObject.getString("message");
                }

            } catch (Exception e) {
                Log.e("ERROR_CREATE_USER", e.toString());
            } finally {
                // Disconnecting in finally releases the connection on both success and failure.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return userCreated;
        }

        protected void onPostExecute(Boolean userCreated) {
            super.onPostExecute(userCreated);
            // The progress dialog is dismissed first, whatever the outcome.
            cancelProgressDialog();
            if (userCreated) {
                // Success stores the login flag, the user id and the email through the "SelvaTia"
                // editor, and apply writes them asynchronously.
                editor.putBoolean("loggedIn", true);
                editor.putString("userId", userId);
                editor.putString("email",editEmailAddress.getText().toString());
                editor.apply();
                if(message.equals("ERROR_INSERT_BANK_DETAILS"))
                    toast(currentActivity,"User created successfully but error occurred in inserting bank details");
                else toast(currentActivity, "User created successfully");
                startActivity(currentActivity, Dashboard.class, bundle, false, 2, true, AppConstants.animation[1]);
                // finish closes sign-up, so Back from the dashboard does not return to the filled
                // form.
                finish();
            } else {
                // Failure messages are matched as exact server strings, and any other message, or
                // a missing one, falls back to the generic error alert.
                editFirstName.requestFocus();
                if(message!=null &&(message.equals("EmailId already present")))
                {
                    alert(SignUp.this,"","Email Id already exists. Please try again with different email id.",getString(R.string.ok),getString(R.string.cancel),false,false);
                }
                else if(message!=null &&(message.equals("Mobile No already present")))
                {
                    alert(SignUp.this,"","Mobile No already registered. Please try  with different Mobile no.",getString(R.string.ok),getString(R.string.cancel),false,false);
                }
                else
                alert(SignUp.this,"","Error occurred in creating new user. Please try again.",getString(R.string.ok),getString(R.string.cancel),false,false);
            }
        }
    }
}
