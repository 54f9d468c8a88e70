package com.selvatia.selvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends StandInTest {

    /** Starts the manifest's launcher activity with its form filled in. */
    private SignUp launchFilled(String email, String mobile) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // Fails if the manifest's launcher activity is anything but SignUp.
        assertEquals(SignUp.class.getName(), info.activityInfo.name);
        // setup() brings the activity to the resumed state with the launcher intent.
        SignUp signUp = (SignUp) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(SignUp.class), launcher).setup().get();
        // The ids and values are paired by index, thirteen of each, and both passwords are
        // "secret".
        int[] ids = {R.id.editFirstName, R.id.editLastName, R.id.editEmailAddress, R.id.editPassword, R.id.editReEnterPassword,
                R.id.editMobileNumber, R.id.editState, R.id.editDistrict, R.id.editCity, R.id.editBankName,
                R.id.editBranchName, R.id.editIfscCode, R.id.editAccountNumber};
        String[] values = {"Asha", "Rao", email, "secret", "secret", mobile, "Kerala", "Ernakulam", "Kochi", "Union", "Fort",
                "UNI0001", "123456"};
        for (int i = 0; i < ids.length; i++) {
            field(signUp, ids[i]).setText(values[i]);
        }
        return signUp;
    }

    private static EditText field(SignUp signUp, int id) {
        return (EditText) signUp.findViewById(id);
    }

    @Test
    public void signUpCreatesTheUserSavesTheSessionAndOpensDashboard() throws Exception {
        SignUp signUp = launchFilled("asha@example.com", "9876543210");
        signUp.findViewById(R.id.btnsignUp).performClick();
        // The next activity only starts after the background request returns, so the test waits
        // for it.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);

        SharedPreferences session = signUp.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE);
        assertTrue(session.getBoolean("loggedIn", false));
        assertEquals("1", session.getString("userId", null));
        assertEquals("asha@example.com", session.getString("email", null));
        assertEquals("User created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Dashboard.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signUp.isFinishing());
        assertTrue(call("GET", "https://api.example/api/v1/index.php/getUserDetails?user_id=1", null).contains("\"city\":\"Kochi\""));
    }

    @Test
    public void eachInvalidFieldStopsTheRequestWithItsError() throws Exception {
        // Each row lists the field to change, its new value, the field expected to show the error,
        // and the error string. For example, "987654321" has nine digits, "asha@" fails the email
        // pattern, and "other" does not match "secret".
        Object[][] cases = {
                {R.id.editFirstName, "", R.id.editFirstName, R.string.errorFirstName},
                {R.id.editEmailAddress, "asha@", R.id.editEmailAddress, R.string.errorIncorrectEmail},
                {R.id.editReEnterPassword, "other", R.id.editReEnterPassword, R.string.errorReenterPassword},
                {R.id.editMobileNumber, "987654321", R.id.editMobileNumber, R.string.errorValidMobileNo},
                {R.id.editIfscCode, "", R.id.editIfscCode, R.string.errorIFSCCode},
                {R.id.editCity, "", R.id.editCity, R.string.errorCity},
        };
        for (Object[] c : cases) {
            SignUp signUp = launchFilled("asha@example.com", "9876543210");
            field(signUp, (Integer) c[0]).setText((String) c[1]);
            signUp.findViewById(R.id.btnsignUp).performClick();
            // getError() returns a CharSequence; String.valueOf compares its text, and a missing
            // error would become "null" and fail.
            assertEquals(signUp.getString((Integer) c[3]), String.valueOf(field(signUp, (Integer) c[2]).getError()));
            // A rejected form must not start another activity.
            assertNull(shadowOf(signUp).getNextStartedActivity());
        }
        // No user 1 exists after all the cases, so no invalid form reached createUser.
        assertTrue(call("GET", "https://api.example/api/v1/index.php/getUserDetails?user_id=1", null).contains("\"error\":true"));
    }

    @Test
    public void aRegisteredEmailOrMobileShowsItsOwnAlert() throws Exception {
        loggedInUser("asha@example.com", "9876543210");
        // The email was already registered above with mobile 9876543210, so only the email clashes
        // here.
        SignUp signUp = launchFilled("asha@example.com", "9000000000");
        signUp.findViewById(R.id.btnsignUp).performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals("Email Id already exists. Please try again with different email id.", alertMessage());

        // This time the email is new and the mobile number is the one already registered.
        signUp = launchFilled("other@example.com", "9876543210");
        signUp.findViewById(R.id.btnsignUp).performClick();
        // The earlier email alert stays the latest dialog until the new one shows, so the test
        // waits for the mobile alert by its first word.
        waitFor(() -> alertMessage() != null && alertMessage().startsWith("Mobile"));
        assertEquals("Mobile No already registered. Please try  with different Mobile no.", alertMessage());
        // The activity stays open after a refused sign-up.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void withoutNetworkTheNetworkAlertShows() throws Exception {
        SignUp signUp = launchFilled("asha@example.com", "9876543210");
        // With no active network, Validator.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) signUp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signUp.findViewById(R.id.btnsignUp).performClick();
        // No request is made, so the alert is already showing and no waitFor is needed.
        assertEquals("Network  not available", alertMessage());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
