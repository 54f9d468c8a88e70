/*
 * Opens the Profile screen from drawer entry 0 of a freshly set-up Dashboard and checks both tabs
 * against the user who signed up last. It then checks that an id with no user behind it brings up
 * the fetch error alert instead of the fields.
 */
package com.selvatia.selvatia.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.StandInTest;
import com.selvatia.selvatia.activity.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends StandInTest {

    private static Dashboard openProfile() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        item((RecyclerView) dashboard.findViewById(R.id.left_drawerList), 0).findViewById(R.id.containerMenuItem).performClick();
        return dashboard;
    }

    @Test
    public void profileShowsThePersonalAndAccountInfoGivenAtSignUp() throws Exception {
        // A second sign-up gives asha an id other than the first user's, so the fields below match
        // only if the profile is fetched for the logged-in id.
        loggedInUser("other@example.com", "9000000000");
        String userId = loggedInUser("asha@example.com", "9876543210");
        Dashboard dashboard = openProfile();
        // The profile loads asynchronously, so no text is read until textBankName exists.
        waitFor(() -> dashboard.findViewById(R.id.textBankName) != null);

        View screen = dashboard.findViewById(android.R.id.content);
        assertEquals("Profile", dashboard.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabProfile);
        assertEquals("Personal Info", tabs.getTabAt(0).getText().toString());
        assertEquals("Account Info", tabs.getTabAt(1).getText().toString());
        // The ids and the expected strings are paired by index, so both arrays must keep the same
        // order and length.
        int[] personal = {R.id.textName, R.id.textId, R.id.textState, R.id.textDistrict, R.id.textCity, R.id.textEmailAddress,
                R.id.textMobileNumber};
        String[] shown = {"Asha Rao", userId, "Kerala", "Ernakulam", "Kochi", "asha@example.com", "9876543210"};
        for (int i = 0; i < personal.length; i++) {
            assertEquals(shown[i], text(screen, personal[i]));
        }
        assertEquals("Union", text(screen, R.id.textBankName));
        assertEquals("Fort", text(screen, R.id.textBranchName));
        assertEquals("UNI0001", text(screen, R.id.textIfscCode));
        assertEquals("123456", text(screen, R.id.textAccountNumber));
    }

    @Test
    public void anUnknownUserShowsTheErrorAlert() throws Exception {
        // Puts userId 42 straight into the app's SelvaTia preferences without a sign-up, so no
        // profile exists for it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SelvaTia", Context.MODE_PRIVATE).edit()
                .putString("userId", "42").commit();
        Dashboard dashboard = openProfile();
        waitFor(() -> "Error occurred in fetching profile".equals(alertMessage()));
        // After the error alert, the personal fields must not have been inflated.
        assertEquals(null, dashboard.findViewById(R.id.textName));
    }
}
