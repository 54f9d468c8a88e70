/*
 * Inflates the account info layout and, once the activity exists, fills the bank name, branch,
 * IFSC code and account number from the ProfileModel in its arguments.
 */
package com.selvatia.selvatia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.model.ProfileModel;

/**
 * Shows the bank details of the ProfileModel under "profileModel" in the fragment arguments.
 */
public class AccountInfoFragment extends BaseFragment {

    /**
     * Kept from onCreateView so that onActivityCreated can find the text views.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_info, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment needs arguments holding a ProfileModel under "profileModel". If the key is
        // missing, profileModel is null and the next line throws a NullPointerException.
        ProfileModel profileModel = getArguments().getParcelable("profileModel");
        ((TextView) view.findViewById(R.id.textBankName)).setText(profileModel.getBankName());
        ((TextView) view.findViewById(R.id.textBranchName)).setText(profileModel.getBranchName());
        ((TextView) view.findViewById(R.id.textIfscCode)).setText(profileModel.getIfscCode());
        ((TextView) view.findViewById(R.id.textAccountNumber)).setText(profileModel.getAccountNumber());
    }
}
