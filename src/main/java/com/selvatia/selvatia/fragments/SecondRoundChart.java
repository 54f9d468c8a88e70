/*
 * Keeps FirstRoundChart's layout and argument handling and swaps in SecondRoundChartAdapter, so
 * the same chart list shows its second-round fields.
 */
package com.selvatia.selvatia.fragments;

import android.support.v7.widget.RecyclerView;

import com.selvatia.selvatia.adapter.SecondRoundChartAdapter;
import com.selvatia.selvatia.model.MyChartBettingModel;

import java.util.List;

/** ChartAdapter's second tab: the same chart, second round fields. */
public class SecondRoundChart extends FirstRoundChart {

    @Override
    protected RecyclerView.Adapter createAdapter(List<MyChartBettingModel> chart) {
        return new SecondRoundChartAdapter(getActivity(), chart);
    }
}
