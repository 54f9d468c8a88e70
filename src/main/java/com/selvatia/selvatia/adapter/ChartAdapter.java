/*
 * Supplies the two pages of the chart pager, a first-round and a second-round chart fragment.
 * Their titles come from a two-entry list that matches the fixed count of 2.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvatia.selvatia.fragments.BaseFragment;
import com.selvatia.selvatia.fragments.FirstRoundChart;
import com.selvatia.selvatia.fragments.SecondRoundChart;
import com.selvatia.selvatia.model.MyChartBettingModel;

import java.util.ArrayList;
import java.util.List;

public class ChartAdapter extends FragmentStatePagerAdapter
{
    BaseFragment fragment;
    Bundle bundle=new Bundle();
    List<String> titleList=new ArrayList<>();
    FragmentManager fm;
    Activity currentActivity;
    ArrayList<MyChartBettingModel> myChartBettingModelList;
    public ChartAdapter(FragmentManager fm, Activity currentActivity, ArrayList<MyChartBettingModel> myChartBettingModelList)
    {
        super(fm);
        this.fm=fm;
        this.currentActivity=currentActivity;
        this.myChartBettingModelList=myChartBettingModelList;
        titleList.add("1st Round");
        titleList.add("2nd Round");

    }

    @Override
    public Fragment getItem(int position)
    {
        // Both pages receive the same Bundle instance, and only position 0 puts the "myChartModel"
        // list into it, so the second page carries that list once position 0 has been built. Any
        // position other than 0 or 1 returns whatever fragment was created last, or null before
        // the first call.
        switch (position) {
            case 0:
                fragment = new FirstRoundChart();
                bundle.putParcelableArrayList("myChartModel",myChartBettingModelList);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment=new SecondRoundChart();
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  titleList.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
