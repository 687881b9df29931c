/*
 * Checks SharePrefHelper's daily ad counter and limit, and DataHelper's history storage, directly
 * against the Robolectric application context.
 */
package com.aldarel.foattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldarel.foattube.Model.VideoInfo;
import com.aldarel.foattube.utils.DataHelper;
import com.aldarel.foattube.utils.SharePrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adsCountResetsOnANewDayOnly() {
        SharePrefHelper prefs = new SharePrefHelper(context);
        prefs.updateCountingAds();
        prefs.updateCountingAds();
        // A fresh helper reads the two increments back from storage.
        assertEquals(2, new SharePrefHelper(context).getCountingAds());

        // Storing a different date is expected to reset the counter to zero.
        prefs.saveCurrentDateSharePref("01-Jan-2020");
        assertEquals(0, new SharePrefHelper(context).getCountingAds());
    }

    @Test
    public void adsLimitFollowsTheChosenSpinnerEntry() {
        SharePrefHelper prefs = new SharePrefHelper(context);
        // With no stored choice the limit is reached at 10; after choosing spinner entry 0 it is
        // reached at 5.
        prefs.updateCountingAds(9);
        assertFalse(prefs.isReachLimitAds());
        prefs.updateCountingAds(10);
        assertTrue(prefs.isReachLimitAds());

        prefs.saveLimitAds(0);
        prefs.updateCountingAds(4);
        assertFalse(prefs.isReachLimitAds());
        prefs.updateCountingAds(5);
        assertTrue(prefs.isReachLimitAds());
    }

    @Test
    public void historyFindUpdateAndClear() {
        DataHelper dataHelper = new DataHelper(context);
        assertEquals("", dataHelper.findData("abc"));
        // The first row gets _id 1, which findData then returns as the string "1".
        long id = dataHelper.insertData(new VideoInfo(0, "Title", "abc", "2026-01-01"));
        dataHelper.insertData(new VideoInfo(0, "Other", "xyz", "2026-03-01"));
        assertEquals(String.valueOf(id), dataHelper.findData("abc"));

        // Only the date changes: the rows keep the title and video id given at insert, not
        // "ignored".
        dataHelper.updateData(new VideoInfo((int) id, "ignored", "ignored", "2026-05-01"));
        assertEquals("2;Other;xyz;2026-03-01\n1;Title;abc;2026-05-01\n", dataHelper.getData());

        dataHelper.clearData();
        assertEquals("", dataHelper.getData());
        // Ids keep counting after a clear, so the third insert gets 3 rather than 1.
        assertEquals(3, dataHelper.insertData(new VideoInfo("New", "n")));
    }
}
