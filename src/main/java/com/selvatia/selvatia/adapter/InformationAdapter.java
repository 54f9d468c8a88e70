/*
 * Supplies the two profile pages, personal info and account info, to a view pager. Their titles
 * come from a two-entry list matching the fixed count of 2.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvatia.selvatia.fragments.AccountInfoFragment;
import com.selvatia.selvatia.fragments.BaseFragment;
import com.selvatia.selvatia.fragments.PersonalInfoFragment;
import com.selvatia.selvatia.model.ProfileModel;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends FragmentStatePagerAdapter
{
    BaseFragment fragment;
    Bundle bundle=new Bundle();
    List<String> titleList=new ArrayList<>();
    FragmentManager fm;
    Activity currentActivity;
    ProfileModel profileModel;
    public InformationAdapter(FragmentManager fm, Activity currentActivity, ProfileModel profileModel)
    {
        super(fm);
        this.fm=fm;
        this.currentActivity=currentActivity;
        this.profileModel=profileModel;
        titleList.add("Personal Info");
        titleList.add("Account Info");

    }

    @Override
    public Fragment getItem(int position)
    {
        // The same Bundle is handed to both pages, and only position 0 stores the "profileModel"
        // parcelable in it, so the account page gets the profile once position 0 has been built.
        // Other positions return the last fragment created, or null before any.
        switch (position) {
            case 0:
                fragment = new PersonalInfoFragment();
                bundle.putParcelable("profileModel",profileModel);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment=new AccountInfoFragment();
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
