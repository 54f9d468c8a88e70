/*
 * Drives the Dashboard's My Chart screen under Robolectric against bets saved over HTTP for the
 * logged-in user, and checks the day's totals, the two round tabs and the rows of each tab. Each
 * test first saves stakes with save. Then openMyChart builds the activity, taps drawer entry 4 and
 * blocks until the total stake matches. Only after that do row and assertRow read the tab
 * fragments through the dashboard field that openMyChart sets.
 */
package com.selvatia.selvatia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.StandInTest;
import com.selvatia.selvatia.activity.Dashboard;
import com.selvatia.selvatia.util.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class MyChartTest extends StandInTest {
    private Dashboard dashboard;

    /**
     * Posts to save<round>Numbers, so round is the "FR" or "SR" part of that endpoint name; bets
     * is spliced as it is between the brackets of betting_nums, so it must be zero or more
     * comma-separated JSON objects.
     */
    private static void save(String round, String userId, String date, String bets) throws Exception {
        call("POST", "https://betting-api.example/api/v1/index.php/save" + round + "Numbers",
                "{\"user_id\":\"" + userId + "\",\"date\":\"" + date + "\",\"betting_nums\":[" + bets + "]}");
    }

    /** Opens My Chart from the drawer and waits for the day's totals. */
    private View openMyChart(String totalBet) throws Exception {
        // setup() takes the activity through create, start and resume, so the drawer list is laid
        // out and clickable on the next line; the field is kept because row and assertRow read
        // fragments and resources from it.
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        item((RecyclerView) dashboard.findViewById(R.id.left_drawerList), 4).findViewById(R.id.containerMenuItem).performClick();
        // The totals arrive after an asynchronous load, so this polls until the view exists and
        // shows the expected sum; the null check keeps text from being asked about a view not yet
        // inflated.
        waitFor(() -> dashboard.findViewById(R.id.textTotalBettingAmt) != null
                && totalBet.equals(text(dashboard.findViewById(android.R.id.content), R.id.textTotalBettingAmt)));
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** The row of a number in the tab of this class, as the screen shows it. */
    private TextView[] row(Class<? extends Fragment> tab, int number) {
        RecyclerView list = null;
        // Scans every fragment the manager holds and keeps the last one of exactly this class that
        // has a view; a subclass would not match, because the classes are compared with ==.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (tab == fragment.getClass() && fragment.getView() != null) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerChart);
            }
        }
        View row = item(list, number);
        return new TextView[]{(TextView) row.findViewById(R.id.textBettingNo), (TextView) row.findViewById(R.id.textBettingAmount),
                (TextView) row.findViewById(R.id.textAmountEarned)};
    }

    private void assertRow(Class<? extends Fragment> tab, int number, String no, String stake, String earned, boolean earnedColoured) {
        TextView[] row = row(tab, number);
        assertEquals(no, row[0].getText().toString());
        assertEquals(stake, row[1].getText().toString());
        assertEquals(earned, row[2].getText().toString());
        int primary = dashboard.getResources().getColor(R.color.primarycolor);
        // A stake must be drawn in primarycolor exactly when it is not "0": "100" must be coloured
        // and "0" must not, so one boolean comparison checks both directions.
        assertEquals(!"0".equals(stake), row[1].getCurrentTextColor() == primary);
        assertEquals(earnedColoured, row[2].getCurrentTextColor() == primary);
    }

    @Test
    public void theChartShowsEachRoundsStakesAndTheDeclaredResultsEarnings() throws Exception {
        String userId = loggedInUser("asha@example.com", "9876543210");
        String today = Helper.getCurrentDate("yyyy-MM-dd");
        save("FR", userId, today, "{\"betting_no\":\"05\",\"betting_amt\":100},{\"betting_no\":\"07\",\"betting_amt\":50}");
        save("SR", userId, today, "{\"betting_no\":\"07\",\"betting_amt\":20}");
        // With 5 as the first round's result and a payout of 90, the 100 staked on 05 is expected
        // to earn 100 × 90 = 9000, and the stake on 07 nothing.
        settings.setProperty("payout", "90");
        settings.setProperty("result." + today + ".1", "5");

        // 170 is the day's total over both rounds: 100 + 50 in the first and 20 in the second.
        View screen = openMyChart("170");
        assertEquals("9000", text(screen, R.id.textTotalAmtEarned));
        assertEquals(Helper.getCurrentDate("dd-MM-yyyy"), text(screen, R.id.editPickUpDate));
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabChartRounds);
        assertEquals("1st Round", tabs.getTabAt(0).getText().toString());
        assertEquals("2nd Round", tabs.getTabAt(1).getText().toString());
        // Each tab lists all 100 numbers, not only the staked ones; the RecyclerView is reached
        // from a row's TextView through two parents, which relies on the number view sitting
        // directly in the row's root view.
        assertEquals(100, ((RecyclerView) row(FirstRoundChart.class, 0)[0].getParent().getParent()).getAdapter().getItemCount());
        assertRow(FirstRoundChart.class, 5, "05", "100", "9000", true);
        assertRow(FirstRoundChart.class, 7, "07", "50", "0", false);
        assertRow(SecondRoundChart.class, 7, "07", "20", "0", false);
        // 05 has no second-round stake, and only round 1 was given a result, so it shows 0 and 0,
        // both uncoloured; this shows the two rounds are kept apart.
        assertRow(SecondRoundChart.class, 5, "05", "0", "0", false);
        // The wallet balance must be absent or hidden while My Chart is shown.
        View wallet = dashboard.findViewById(R.id.textWalletBalance);
        assertTrue(wallet == null || !wallet.isShown());
    }

    @Test
    public void aPickedDateWithoutBetsShowsZerosNotTheEarlierDate() throws Exception {
        String userId = loggedInUser("asha@example.com", "9876543210");
        save("FR", userId, Helper.getCurrentDate("yyyy-MM-dd"), "{\"betting_no\":\"05\",\"betting_amt\":100}");
        View screen = openMyChart("100");

        screen.findViewById(R.id.editPickUpDate).performClick();
        // The picker is read straight from the fragment's field, which this test can reach because
        // it shares MyChart's package.
        DatePickerDialog picker = ((MyChart) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame)).datePickerDialog;
        assertTrue(picker.isShowing());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar.MONTH is zero-based, as updateDate expects, so the values pass through
        // unchanged.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the reload for yesterday; only today has a stake, so the total drops from 100
        // to 0.
        waitFor(() -> "0".equals(text(screen, R.id.textTotalBettingAmt)));

        assertEquals(Helper.getFormattedDate(yesterday, "dd-MM-yyyy"), text(screen, R.id.editPickUpDate));
        assertEquals("0", text(screen, R.id.textTotalAmtEarned));
        // Row 05 must lose today's 100 rather than keep the earlier date's data.
        assertRow(FirstRoundChart.class, 5, "05", "0", "0", false);
        // Confirming with the positive button must also dismiss the picker.
        assertFalse(picker.isShowing());
    }
}
