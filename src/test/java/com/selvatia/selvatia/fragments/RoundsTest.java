/*
 * Plays the first and second betting rounds on the Dashboard. Stakes are entered number by number
 * through the grid's popup and deposited. The result is then checked on screen, in the wallet
 * balance and in the HTTP balance and daily-chart answers. openRound sets the dashboard field that
 * the other helpers read, so it must run before stake or deposit. playsAndSaves holds the steps
 * both rounds share, taking the drawer position, grid and total view ids, success message and
 * round_type.
 */
package com.selvatia.selvatia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.StandInTest;
import com.selvatia.selvatia.activity.Dashboard;
import com.selvatia.selvatia.util.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoundsTest extends StandInTest {
    private Dashboard dashboard;

    /** Opens Dashboard, then the drawer entry at this position, and waits for the wallet balance. */
    private View openRound(int drawerPosition) throws Exception {
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        waitFor(() -> "\u20B9 1000".equals(text(dashboard, R.id.textWalletBalance)));
        item((RecyclerView) dashboard.findViewById(R.id.left_drawerList), drawerPosition)
                .findViewById(R.id.containerMenuItem).performClick();
        // Waits until the round has loaded with no alert up and the balance still at 1000, the
        // figure that the 850 checked after a deposit is measured from.
        waitFor(() -> alertMessage() == null && "\u20B9 1000".equals(text(dashboard, R.id.textWalletBalance)));
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Returns null while the view is not yet inflated, so waitFor can poll it without a
     * NullPointerException.
     */
    private static String text(Dashboard dashboard, int id) {
        TextView view = (TextView) dashboard.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Taps a number of the grid and enters the amount in the stake popup. */
    private static void stake(View screen, int gridId, int number, String amount) {
        item((RecyclerView) screen.findViewById(gridId), number).findViewById(R.id.containerBettingNumber).performClick();
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.btnNumberSubmit).getRootView();
        // The popup shows the plain number, String.valueOf(5) giving "5", while the grid shows the
        // padded "05".
        assertEquals(String.valueOf(number), text(popup, R.id.textBookingNo));
        ((EditText) popup.findViewById(R.id.editBookedAmount)).setText(amount);
        popup.findViewById(R.id.btnNumberSubmit).performClick();
        // Submitting must close the popup, even with an empty amount.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void deposit(View screen, String expectedAlert) throws Exception {
        screen.findViewById(R.id.btnDeposit).performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals(expectedAlert, alertMessage());
    }

    private void playsAndSaves(int drawerPosition, int gridId, int totalId, String saved, int roundType) throws Exception {
        String userId = loggedInUser("asha@example.com", "9876543210");
        View screen = openRound(drawerPosition);
        RecyclerView grid = (RecyclerView) screen.findViewById(gridId);
        assertEquals(100, grid.getAdapter().getItemCount());
        assertEquals("00", text(item(grid, 0), R.id.textNumber));
        assertEquals("99", text(item(grid, 99), R.id.textNumber));

        stake(screen, gridId, 5, "100");
        stake(screen, gridId, 7, "50");
        // An empty amount leaves number 6 at 0 and adds nothing to the total.
        stake(screen, gridId, 6, "");
        TextView amount = (TextView) item(grid, 5).findViewById(R.id.textAmountBet);
        assertEquals("100", amount.getText().toString());
        assertEquals(dashboard.getResources().getColor(R.color.primarycolor), amount.getCurrentTextColor());
        assertEquals("0", text(item(grid, 6), R.id.textAmountBet));
        // 150 = 100 on 05 + 50 on 07.
        assertEquals("150", text(screen, totalId));

        deposit(screen, saved);
        // 1000 − 150 = 850; after saving, deposit must be disabled and the grid's stakes cleared
        // to 0.
        assertEquals("\u20B9 850", text(dashboard, R.id.textWalletBalance));
        assertFalse(screen.findViewById(R.id.btnDeposit).isEnabled());
        assertEquals("0", text(item(grid, 5), R.id.textAmountBet));
        String date = Helper.getCurrentDate("yyyy-MM-dd");
        assertTrue(call("GET", "https://betting-api.example/api/v1/index.php/getBalances?user_id=" + userId + "&date=" + date, null)
                .contains("\"net_balance\":\"850\""));
        String chart = call("GET", "https://betting.example/api/v1/index.php/getDailyBettingChart?user_id=" + userId + "&date=" + date, null);
        // Both stakes must come back with amount_earned 0 and the round_type passed in, 1 for the
        // first round and 2 for the second.
        assertTrue(chart, chart.contains("{\"betting_no\":\"05\",\"betting_amt\":100,\"amount_earned\":0,\"round_type\":" + roundType + "}"));
        assertTrue(chart, chart.contains("{\"betting_no\":\"07\",\"betting_amt\":50,\"amount_earned\":0,\"round_type\":" + roundType + "}"));
    }

    @Test
    public void firstRoundStakesAreSavedAndTakenOffTheWallet() throws Exception {
        // Drawer position 2 opens the first round and 3 the second.
        playsAndSaves(2, R.id.recyclerFRNumbers, R.id.textFRTotalBettingAmt, "First Round preferences saved successfully", 1);
    }

    @Test
    public void secondRoundStakesAreSavedAndTakenOffTheWallet() throws Exception {
        playsAndSaves(3, R.id.recyclerSRNumbers, R.id.textSRTotalBettingAmt, "Second Round preferences saved successfully", 2);
    }

    @Test
    public void depositIsRefusedOverTheBalanceAfterTheRoundsEndTimeAndWithoutStakes() throws Exception {
        loggedInUser("asha@example.com", "9876543210");
        View screen = openRound(2);
        // With no stake entered, the deposit is refused with errorZeroBettingNo.
        deposit(screen, dashboard.getString(R.string.errorZeroBettingNo));

        stake(screen, R.id.recyclerFRNumbers, 3, "1001");
        screen.findViewById(R.id.btnDeposit).performClick();
        // 1001 is more than the balance of 1000; this refusal comes as a toast right away rather
        // than as an alert, so nothing is waited for.
        assertEquals(dashboard.getString(R.string.messageLessBalance), ShadowToast.getTextOfLatestToast());

        stake(screen, R.id.recyclerFRNumbers, 3, "10");
        // An end time of 00:00:00 lies before any later time of the day, so the round is over when
        // deposit checks it.
        settings.setProperty("fr_end_time", "00:00:00");
        deposit(screen, dashboard.getString(R.string.textBettingTimeNotRemaining));

        // the second round goes by its own end time
        settings.setProperty("fr_end_time", "23:59:59");
        settings.setProperty("sr_end_time", "00:00:00");
        // A new Dashboard opens the second round afresh under the changed end times.
        screen = openRound(3);
        stake(screen, R.id.recyclerSRNumbers, 3, "10");
        deposit(screen, dashboard.getString(R.string.textBettingTimeNotRemaining));
        // A refused deposit leaves the button enabled, unlike a saved one.
        assertTrue(screen.findViewById(R.id.btnDeposit).isEnabled());

        // without an answer on the end time the deposit stops with an error
        server.stop();
        // Once server is stopped, the end-time fetch fails and the deposit ends on this error
        // alert.
        deposit(screen, "Error occurred in fetching betting time");
    }
}
