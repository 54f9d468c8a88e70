/*
 * Round-trips a 100-entry chart list and a Gson-built ProfileModel through a real Parcel, then
 * checks that each field comes back unchanged, including fields left at their defaults.
 */
package com.selvatia.selvatia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.selvatia.selvatia.util.BettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The chart and the profile travel in fragment arguments, which Android parcels when it saves state. */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    private static Bundle throughParcel(Bundle bundle) {
        // obtain takes a Parcel from the shared pool, so recycle hands it back once the bundle has
        // been read.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 for readBundle to start at
        // the first byte.
        parcel.setDataPosition(0);
        // The test's class loader is passed so that the bundle can find the model classes when it
        // unparcels them.
        Bundle read = parcel.readBundle(ModelParcelTest.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    @Test
    public void chartAndProfileKeepEveryFieldThroughAParcel() {
        ArrayList<MyChartBettingModel> chart = BettingUtil.generateMyChartBettingNos(100);
        // Index 5 of the generated list is number 05 in both rounds, as the assertions below
        // expect.
        MyChartBettingModel five = chart.get(5);
        five.setUserId("7");
        five.setFrBettingAmt(100);
        five.setFrAmtEarned(9000);
        five.setIsFRResultNo(true);
        // Only the first round gets earnings and a result flag, so the second round's expected 0
        // and false would expose a read order that differs from the write order.
        five.setSrBettingAmt(20);
        // The assertion below expects user_id back from getId, mobile_no from getMobileNumber and
        // account_no from getAccountNumber, so these keys must be the ones Gson maps onto
        // ProfileModel.
        ProfileModel profile = new Gson().fromJson("{\"user_id\":\"7\",\"first_name\":\"Asha\",\"last_name\":\"Rao\","
                + "\"state\":\"Kerala\",\"district\":\"Ernakulam\",\"city\":\"Kochi\",\"email\":\"a@b.in\",\"mobile_no\":\"9876543210\","
                + "\"bank_name\":\"Union\",\"branch_name\":\"Fort\",\"ifsc_code\":\"UNI0001\",\"account_no\":\"123456\"}", ProfileModel.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("myChartModel", chart);
        bundle.putParcelable("profileModel", profile);

        Bundle read = throughParcel(bundle);
        ArrayList<MyChartBettingModel> readChart = read.getParcelableArrayList("myChartModel");
        MyChartBettingModel readFive = readChart.get(5);
        assertEquals(100, readChart.size());
        assertEquals("7", readFive.getUserId());
        assertEquals("05", readFive.getFrBettingNo());
        assertEquals("05", readFive.getSrBettingNo());
        assertEquals(100, readFive.getFrBettingAmt());
        assertEquals(9000, readFive.getFrAmtEarned());
        assertEquals(20, readFive.getSrBettingAmt());
        assertEquals(0, readFive.getSrAmtEarned());
        assertTrue(readFive.isFRResultNo());
        assertFalse(readFive.isSRResultNo());

        ProfileModel readProfile = read.getParcelable("profileModel");
        String[] values = {readProfile.getId(), readProfile.getFirstName(), readProfile.getLastName(), readProfile.getState(),
                readProfile.getDistrict(), readProfile.getCity(), readProfile.getEmailAddress(), readProfile.getMobileNumber(),
                readProfile.getBankName(), readProfile.getBranchName(), readProfile.getIfscCode(), readProfile.getAccountNumber()};
        // Comparing all twelve values as one string shows every wrong field in a single failure
        // message.
        assertEquals("[7, Asha, Rao, Kerala, Ernakulam, Kochi, a@b.in, 9876543210, Union, Fort, UNI0001, 123456]",
                java.util.Arrays.toString(values));
    }
}
