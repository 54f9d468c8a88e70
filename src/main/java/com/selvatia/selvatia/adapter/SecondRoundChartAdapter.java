/*
 * Reuses FirstRoundChartAdapter's rows and holder but fills them from the second-round getters.
 * Each value is coloured by whether it is positive.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.model.MyChartBettingModel;

import java.util.List;

/** Shows the sr fields of each number as FirstRoundChartAdapter shows the fr ones. */
public class SecondRoundChartAdapter extends FirstRoundChartAdapter {

    public SecondRoundChartAdapter(Activity currentActivity, List<MyChartBettingModel> myChartBettingModelList) {
        super(currentActivity, myChartBettingModelList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyChartBettingModel model = myChartBettingModelList.get(position);
        // The number and the amount are highlighted when an amount was bet. For example, an amount
        // of 50 with 0 earned shows the number and the amount in primarycolor and the earnings in
        // black.
        show(holder.textBettingNo, model.getSrBettingNo(), model.getSrBettingAmt() > 0);
        show(holder.textBettingAmount, "" + model.getSrBettingAmt(), model.getSrBettingAmt() > 0);
        // Earnings turn primarycolor only when they are above 0.
        show(holder.textAmountEarned, "" + model.getSrAmtEarned(), model.getSrAmtEarned() > 0);
    }

    private void show(TextView textView, String text, boolean highlighted) {
        textView.setText(text);
        // Every field is given a colour each time, so a recycled row never keeps the highlight of
        // its previous position.
        textView.setTextColor(currentActivity.getResources().getColor(highlighted ? R.color.primarycolor : R.color.black));
    }
}
