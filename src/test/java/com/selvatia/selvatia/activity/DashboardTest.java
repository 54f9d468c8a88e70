package com.selvatia.selvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.StandInTest;
import com.selvatia.selvatia.fragments.FirstRound;
import com.selvatia.selvatia.fragments.MyChart;
import com.selvatia.selvatia.fragments.SecondRound;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends StandInTest {

    /**
     * item() lays out the drawer list first, so that the view holder at that position exists.
     */
    private static View entry(Dashboard dashboard, int position) {
        return item((RecyclerView) dashboard.findViewById(R.id.left_drawerList), position);
    }

    @Test
    public void theDrawerListsTenEntriesAndOpensEachScreen() throws Exception {
        loggedInUser("asha@example.com", "9876543210");
        // setup() runs the lifecycle through onResume, so FirstRound is already showing from
        // displayView(2).
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        String[] names = {"Profile", "Transaction", "Play First Round", "Play Second Round", "My Chart", "Recharge",
                "About Us", "Terms And conditions", "Call Us", "Logout"};
        RecyclerView drawer = (RecyclerView) dashboard.findViewById(R.id.left_drawerList);
        assertEquals(10, drawer.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(entry(dashboard, i), R.id.menu_text));
            assertNotNull(((ImageView) entry(dashboard, i).findViewById(R.id.menu_image)).getDrawable());
        }

        // Each row holds a drawer position, the fragment class it should show and the action bar
        // title. FirstRound comes last so that the test switches back to it after leaving it; it
        // was already showing at the start.
        Object[][] screens = {{3, SecondRound.class, "Second Round"}, {4, MyChart.class, "My Chart"},
                {2, FirstRound.class, "First Round"}};
        for (Object[] screen : screens) {
            entry(dashboard, (Integer) screen[0]).findViewById(R.id.containerMenuItem).performClick();
            // the screen's progress dialog, which holds the drawer until its request ends, is gone too
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && ((Class<?>) screen[1]).isInstance(
                    dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
            // The title is checked only after the fragment has replaced the content frame.
            assertEquals(screen[2], dashboard.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToSignUp() throws Exception {
        loggedInUser("asha@example.com", "9876543210");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Position 9 calls logout, which shows no fragment.
        entry(dashboard, 9).findViewById(R.id.containerMenuItem).performClick();

        // clear() removed both userId and loggedIn.
        assertFalse(dashboard.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE).contains("userId"));
        assertFalse(dashboard.getSharedPreferences("SelvaTia", Context.MODE_PRIVATE).getBoolean("loggedIn", false));
        assertEquals(SignUp.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // logout finished the dashboard after starting SignUp.
        assertTrue(dashboard.isFinishing());
    }
}
