/*
 * Hosts the app's screens in a content frame next to a navigation drawer. The drawer is toggled
 * from the action bar. displayView maps a drawer position to a fragment and replaces the content
 * frame with it, while position 9 logs out instead. The drawer toggle has to be synced in
 * onPostCreate and told about configuration changes. It also gets the first chance to handle each
 * options item, so that the home button opens and closes the drawer.
 */
package com.selvatia.selvatia.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.fragments.FirstRound;
import com.selvatia.selvatia.fragments.MyChart;
import com.selvatia.selvatia.fragments.Profile;
import com.selvatia.selvatia.fragments.SecondRound;

/** Hosts the app's screens in a content frame beside the navigation drawer. */
public class Dashboard extends BaseActivity {
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle listens to the drawer so that the action bar icon follows the drawer as it
        // opens and closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settingHomeButton();
        // Only on a fresh start: after recreation the fragment manager restores the screen that
        // was showing, and replacing it here would throw that screen away.
        if (savedInstanceState == null) {
            // Position 2 is FirstRound, the screen shown first.
            displayView(2);
        }
    }

    @Override
    public boolean isActionBar() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator after the state is restored, so it matches a drawer that was
        // restored open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home button taps; any other item falls through to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /** Shows the screen of the drawer entry at this position and closes the drawer. */
    public void displayView(int position) {
        Fragment fragment = null;
        // Positions with no case, such as 1 or 5 to 8, leave fragment null, so the current screen
        // stays and the drawer just closes.
        switch (position) {
            case 0:
                fragment = new Profile();
                break;
            case 2:
                fragment = new FirstRound();
                break;
            case 3:
                fragment = new SecondRound();
                break;
            case 4:
                fragment = new MyChart();
                break;
            case 9:
                // Returns before closing the drawer, because logout finishes this activity.
                logout();
                return;
            default:
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** Clears the session that SignUp saved and returns to SignUp. */
    private void logout() {
        // clear() removes every key in the "SelvaTia" preferences, including loggedIn and userId;
        // apply() writes the change in the background.
        getSharedPreferences("SelvaTia", Context.MODE_PRIVATE).edit().clear().apply();
        startActivity(this, SignUp.class, null, false, 0, false, 0);
        // Finishing means Back from SignUp cannot return to the logged-out dashboard.
        finish();
    }
}
