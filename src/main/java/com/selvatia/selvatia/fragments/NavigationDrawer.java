/*
 * Fills the navigation drawer with a vertical RecyclerView list backed by a NavigationAdapter,
 * built once the host activity exists. The inner click listener forwards a tapped row's position
 * to Dashboard.displayView.
 */
package com.selvatia.selvatia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.activity.Dashboard;
import com.selvatia.selvatia.adapter.NavigationAdapter;

public class NavigationDrawer extends BaseFragment implements View.OnClickListener {

    View view;
    private RecyclerView navList;
    Activity currentActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.nav_drawer, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentActivity = getActivity();
        // The view field set in onCreateView must already exist here, so this lookup relies on the
        // framework calling onCreateView before onActivityCreated.
        navList = (RecyclerView) view.findViewById(R.id.left_drawerList);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        navList.setLayoutManager(manager);

        NavigationAdapter navigationAdapter = new NavigationAdapter(getActivity());
        navList.setAdapter(navigationAdapter);

    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls to the default case and does nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    private class NavDrawerItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Passes the tapped row position straight to displayView, so row positions must match the
         * positions Dashboard expects. The cast requires the host activity to be Dashboard.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((Dashboard) NavigationDrawer.this.getActivity()).displayView(position);
        }
    }
}
