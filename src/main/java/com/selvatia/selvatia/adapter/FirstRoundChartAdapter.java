/*
 * Lists the first-round chart entries, one row per MyChartBettingModel, showing the betting
 * number, amount bet and amount earned from the Fr getters. Highlighting is decided per row from
 * two values: the bet amount colors the number and amount, and the earned amount colors its own
 * column.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.model.MyChartBettingModel;

import java.util.List;

public class FirstRoundChartAdapter  extends RecyclerView.Adapter<FirstRoundChartAdapter.ViewHolder> {
    Activity currentActivity;
    List<MyChartBettingModel> myChartBettingModelList;
    public FirstRoundChartAdapter(Activity currentActivity,List<MyChartBettingModel> myChartBettingModelList)
    {
        this.currentActivity=currentActivity;
        this.myChartBettingModelList=myChartBettingModelList;
    }
    @Override
    public FirstRoundChartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(currentActivity).inflate(R.layout.my_chart_items, parent, false);

        FirstRoundChartAdapter.ViewHolder holder = new FirstRoundChartAdapter.ViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.textBettingNo.setText(""+myChartBettingModelList.get(position).getFrBettingNo());
        holder.textBettingAmount.setText(""+myChartBettingModelList.get(position).getFrBettingAmt());
        holder.textAmountEarned.setText(""+myChartBettingModelList.get(position).getFrAmtEarned());
        // For example, a row with bet 0 and earned 50 shows the number and amount in black and the
        // earned value in the primary color. Every branch sets a color so that recycled rows do
        // not keep an earlier row's highlight.
        if(myChartBettingModelList.get(position).getFrBettingAmt()>0)
        {
            holder.textBettingAmount.setTextColor(currentActivity.getResources().getColor(R.color.primarycolor));
            holder.textBettingNo.setTextColor(currentActivity.getResources().getColor(R.color.primarycolor));
        }
        else
        {
            holder.textBettingAmount.setTextColor(currentActivity.getResources().getColor(R.color.black));
            holder.textBettingNo.setTextColor(currentActivity.getResources().getColor(R.color.black));
        }
        if(myChartBettingModelList.get(position).getFrAmtEarned()>0)
        {
            holder.textAmountEarned.setTextColor(currentActivity.getResources().getColor(R.color.primarycolor));
        }
        else
        {
            holder.textAmountEarned.setTextColor(currentActivity.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so the list passed to the constructor must not be
        // null.
        return myChartBettingModelList.size();
    }
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It only caches
     * the three text views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textBettingNo,textBettingAmount,textAmountEarned;
        public ViewHolder(View itemView) {
            super(itemView);
            textBettingNo=(TextView) itemView.findViewById(R.id.textBettingNo);
            textBettingAmount=(TextView)itemView.findViewById(R.id.textBettingAmount);
            textAmountEarned=(TextView)itemView.findViewById(R.id.textAmountEarned);
        }
    }
}
