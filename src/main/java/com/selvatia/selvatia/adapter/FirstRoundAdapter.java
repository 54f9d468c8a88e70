/*
 * Shows the first-round betting numbers as a list, one row per UserBettingModel. Each row has the
 * number, the amount bet, and an amount field that each model enables or disables. Tapping a row
 * passes its position back to the owning fragment's showBettingPopup, so the fragment given to the
 * constructor must be a FirstRound. The list is held in a static field, so every instance reads
 * whichever list the most recent constructor stored.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.fragments.FirstRound;
import com.selvatia.selvatia.model.UserBettingModel;

import java.util.List;

public class FirstRoundAdapter extends RecyclerView.Adapter<FirstRoundAdapter.ViewHolder> {
        Activity currentActivity;
         /**
          * Static, so it is shared by all instances of this adapter, and creating a second adapter
          * replaces the list the first one shows.
          */
         static List<UserBettingModel> bettingNoList;
    public Fragment fragment;
    public FirstRoundAdapter(Activity currentActivity,List<UserBettingModel> bettingNoList, Fragment fragment)
    {
            this.currentActivity=currentActivity;
        this.bettingNoList=bettingNoList;
        this.fragment=fragment;
    }
        public static class ViewHolder extends RecyclerView.ViewHolder {
             TextView textAmountBet,textNumber;
            EditText editAmount;
            LinearLayout containerBettingNumber;
            public ViewHolder(View itemView) {
                super(itemView);
                containerBettingNumber=(LinearLayout)itemView.findViewById(R.id.containerBettingNumber);
                textNumber = (TextView) itemView.findViewById(R.id.textNumber);
                textAmountBet=(TextView)itemView.findViewById(R.id.textAmountBet);
                editAmount=(EditText)itemView.findViewById(R.id.editAmount);
            }
        }

   
    @Override
    public FirstRoundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(currentActivity).inflate(R.layout.round_items, parent, false);

        ViewHolder holder = new ViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Both branches set the enabled state because row views are recycled and would otherwise
        // keep the state of the row they showed before.
        if(bettingNoList.get(position).isEditTextEnabled()) {
            holder.editAmount.setEnabled(true);
        }
        else
        {
            holder.editAmount.setEnabled(false);
        }
        // Concatenating with "" turns the number into a String, so setText shows it as text rather
        // than treating an int as a string resource id.
        holder.textNumber.setText(""+bettingNoList.get(position).getBettingNo());
        holder.editAmount.setText(""+bettingNoList.get(position).getBettingAmt());
        // A positive amount marks the row in the primary color, and zero or less resets it to
        // black. Both branches set a color so that recycled views are reset.
        if(bettingNoList.get(position).getBettingAmt()>0)
        {
            holder.textAmountBet.setTextColor(currentActivity.getResources().getColor(R.color.primarycolor));
            holder.textNumber.setTextColor(currentActivity.getResources().getColor(R.color.primarycolor));
        }
        else
        {
            holder.textAmountBet.setTextColor(currentActivity.getResources().getColor(R.color.black));
            holder.textNumber.setTextColor(currentActivity.getResources().getColor(R.color.black));
        }
        holder.textAmountBet.setText(""+bettingNoList.get(position).getBettingAmt());

        // The listener captures the row position as it was when the row was bound.
        holder.containerBettingNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((FirstRound)fragment).showBettingPopup(position);
            }
        });

    }
    @Override
    public int getItemCount() {
        return bettingNoList.size();
    }
    }
