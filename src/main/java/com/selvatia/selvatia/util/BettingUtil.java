/*
 * Builds blank betting grids and trims them down to the rows that have money on them. Both
 * generators number rows from zero to limit minus one, as two-digit text for the first ten and
 * plain decimal after that. Every amount starts at zero, so filtering a fresh list returns nothing
 * until amounts are set.
 */
package com.selvatia.selvatia.util;

import com.selvatia.selvatia.model.MyChartBettingModel;
import com.selvatia.selvatia.model.UserBettingModel;

import java.util.ArrayList;
import java.util.List;

public class BettingUtil {

    /**
     * A limit of zero or less yields an empty list; a limit of 12 yields "00" to "09", then "10"
     * and "11".
     */
    public static List<UserBettingModel> generateBettingNos(int limit) {
        List<UserBettingModel> bettingNoList = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            UserBettingModel bettingModel = new UserBettingModel();
            // Indices 0 to 9 get a leading zero so every number below 100 is two characters wide.
            if (i <= 9) {
                String strAppendZero = "0" + i;
                bettingModel.setBettingNo(strAppendZero);
            } else {
                bettingModel.setBettingNo(String.valueOf(i));
            }
            bettingModel.setBettingAmt(0);
            bettingNoList.add(bettingModel);
        }
        return bettingNoList;
    }

    /**
     * Returns a new list holding the same model objects, not copies, for the entries whose amount
     * is above zero. Null elements are skipped, but a null list throws.
     */
    public static List<UserBettingModel> filterBettingNoWithAmtGreaterThanZero(List<UserBettingModel> bettingNoList) {
        List<UserBettingModel> filteredList = new ArrayList<>();
        for (UserBettingModel bettingModel : bettingNoList) {
            if (bettingModel != null) {
                if (bettingModel.getBettingAmt() > 0) {
                    filteredList.add(bettingModel);
                }
            }
        }

        return filteredList;
    }

    /**
     * Each row uses the same number for FR and SR; user id stays null and both result flags stay
     * false.
     */
    public static ArrayList<MyChartBettingModel> generateMyChartBettingNos(int limit) {
        ArrayList<MyChartBettingModel> myChartBettingNoList = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            MyChartBettingModel myChartBettingModel = new MyChartBettingModel();
            if (i <= 9) {
                String strAppendZero = "0" + i;
                myChartBettingModel.setFrBettingNo(strAppendZero);
                myChartBettingModel.setSrBettingNo(strAppendZero);

            } else {
                myChartBettingModel.setFrBettingNo(String.valueOf(i));
                myChartBettingModel.setSrBettingNo(String.valueOf(i));
            }
            myChartBettingModel.setFrBettingAmt(0);
            myChartBettingModel.setFrAmtEarned(0);
            myChartBettingModel.setSrBettingAmt(0);
            myChartBettingModel.setSrAmtEarned(0);
            myChartBettingNoList.add(myChartBettingModel);
        }
        return myChartBettingNoList;
    }

}
