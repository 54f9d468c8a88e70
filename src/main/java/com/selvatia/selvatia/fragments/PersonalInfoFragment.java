/*
 * Displays a user's profile read from the fragment arguments. onActivityCreated takes the
 * ProfileModel parcelable, finds the text views and calls init, which copies each profile field
 * into its view.
 */
package com.selvatia.selvatia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.model.ProfileModel;

public class PersonalInfoFragment extends BaseFragment {

    View view;
    Activity currentActivity;
    TextView textName, textId, textState, textDistrict, textCity, textEmailAddress, textMobileNumber;
    ProfileModel profilemodel = null;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentActivity = getActivity();
        // The arguments must hold a ProfileModel under "profileModel". init dereferences it
        // without a null check, so a missing bundle or key ends in an exception here or in init.
        profilemodel = getArguments().getParcelable("profileModel");
        textName = (TextView) view.findViewById(R.id.textName);
        textId = (TextView) view.findViewById(R.id.textId);
        textState = (TextView) view.findViewById(R.id.textState);
        textDistrict = (TextView) view.findViewById(R.id.textDistrict);
        textCity = (TextView) view.findViewById(R.id.textCity);
        textEmailAddress = (TextView) view.findViewById(R.id.textEmailAddress);
        textMobileNumber = (TextView) view.findViewById(R.id.textMobileNumber);


        // init must run after the views above are found, since it writes into them directly.
        init();
    }

    public void init() {
        // The name is the first and last names joined by one space.
        textName.setText(profilemodel.getFirstName() + " " + profilemodel.getLastName());
        textId.setText(profilemodel.getId());
        textState.setText(profilemodel.getState());
        textDistrict.setText(profilemodel.getDistrict());
        textCity.setText(profilemodel.getCity());
        textEmailAddress.setText(profilemodel.getEmailAddress());
        textMobileNumber.setText(profilemodel.getMobileNumber());
    }
}
