/*
 * Shows a chart list from the fragment arguments. The layout's root is the RecyclerView itself.
 * Once the activity exists, the list gets a vertical layout manager and the adapter returned by
 * createAdapter. SecondRoundChart overrides only that method.
 */
package com.selvatia.selvatia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.adapter.FirstRoundChartAdapter;
import com.selvatia.selvatia.model.MyChartBettingModel;

import java.util.List;

/** ChartAdapter's first tab: the chart under "myChartModel" in the arguments, first round fields. */
public class FirstRoundChart extends BaseFragment {
    RecyclerView recyclerChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, or this cast fails.
        recyclerChart = (RecyclerView) inflater.inflate(R.layout.fragment_round_chart, container, false);
        return recyclerChart;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The chart list must be stored in the arguments under "myChartModel".
        List<MyChartBettingModel> chart = getArguments().getParcelableArrayList("myChartModel");
        recyclerChart.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerChart.setAdapter(createAdapter(chart));
    }

    /**
     * Subclasses override this to pick which round's fields the rows show.
     */
    protected RecyclerView.Adapter createAdapter(List<MyChartBettingModel> chart) {
        return new FirstRoundChartAdapter(getActivity(), chart);
    }
}
