/*
 * Binds each number exactly as FirstRoundAdapter does, then makes a tap on its container open
 * SecondRound's betting popup for that position.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selvatia.selvatia.fragments.SecondRound;
import com.selvatia.selvatia.model.UserBettingModel;

import java.util.List;

/** SecondRound's grid of numbers: shown as FirstRoundAdapter shows them, a tap opens SecondRound's popup. */
public class SecondRoundAdapter extends FirstRoundAdapter {
    private final SecondRound secondRound;

    public SecondRoundAdapter(Activity currentActivity, List<UserBettingModel> bettingNoList, Fragment fragment) {
        super(currentActivity, bettingNoList, fragment);
        // The fragment passed in must be a SecondRound, or this cast throws when the adapter is
        // built.
        secondRound = (SecondRound) fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A new listener is set on every bind, replacing the one left by the holder's previous
        // position. It captures the position the holder was bound to.
        holder.containerBettingNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondRound.showBettingPopup(position);
            }
        });
    }
}
