/*
 * Wraps the app's private settings file, which holds a few user settings plus a per-day count of
 * shown interstitial ads. Each construction compares today's date with the stored one and resets
 * the count when the day has changed, so the count only covers the current day. FullAds builds a
 * new helper on each show, and that construction is what runs the check.
 */
package com.aldarel.foattube.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SharePrefHelper {
    private String sharedPrefFile = "foattube.settings";
    private String COMPATIBILITY = "compatibility";
    private String NIGHT_MODE    = "night_mode";
    private String LIMIT_ADS     = "limit_ads";
    private String TRANS_PLAYER  = "trans_player";
    private String CURRENT_DATE  = "current_date";
    private String COUNT_ADS     = "count_ads";
    private SharedPreferences mSharedPreferences;

    public SharePrefHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(sharedPrefFile, context.MODE_PRIVATE);
        Date mCurrentDate = Calendar.getInstance().getTime();
        String dateFormat = "dd-MMM-yyyy";
        SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String date = formatDate.format(mCurrentDate);
        // Dates are compared as 'dd-MMM-yyyy' strings in the default locale; on the first run no
        // date is stored, so the count also starts at 0.
        if (getCurrentDateSharePref() == null || !getCurrentDateSharePref().equals(date)) {
            saveCurrentDateSharePref(date);
            updateCountingAds(0);
        }
    }

    /**
     * The stored limit is the Settings spinner position, whose entries run from 5 to 10 ads, so
     * position 0 allows 5 ads a day. With no saved limit the default position 5 allows 10.
     */
    public boolean isReachLimitAds() {
        // For example, with position 2 the threshold is 7, so after the seventh counted ad this
        // returns true and no eighth ad is shown that day.
        return getCountingAds() >= getLimitAds() + 5;
    }

    public int getCountingAds() {
        return mSharedPreferences.getInt(COUNT_ADS, 0);
    }

    public void updateCountingAds(int value) {
        mSharedPreferences.edit().putInt(COUNT_ADS, value).apply();
    }

    /**
     * Reads the count and writes it back plus one; apply() updates the in-memory value at once and
     * writes to disk in the background, so the next read sees the new count.
     */
    public void updateCountingAds() {
        int count = getCountingAds() + 1;
        System.out.println("Counting ads: " + count);
        mSharedPreferences.edit().putInt(COUNT_ADS, count).apply();
    }

    public String getCurrentDateSharePref() {
        return mSharedPreferences.getString(CURRENT_DATE, null);
    }

    public void saveCurrentDateSharePref(String date) {
        mSharedPreferences.edit().putString(CURRENT_DATE, date).apply();
    }

    public void saveCompatibility(boolean value) {
        mSharedPreferences.edit().putBoolean(COMPATIBILITY, value).apply();
    }

    public void saveNightMode(String value) {
        mSharedPreferences.edit().putString(NIGHT_MODE, value).apply();
    }

    public void saveLimitAds(int value) {
        mSharedPreferences.edit().putInt(LIMIT_ADS, value).apply();
    }

    public void saveTransPlayer(int value) {
        mSharedPreferences.edit().putInt(TRANS_PLAYER, value).apply();
    }

    public boolean getCompatibility() {
       return mSharedPreferences.getBoolean(COMPATIBILITY, false);
    }

    public String getNightMode() {
        return mSharedPreferences.getString(NIGHT_MODE, null);
    }

    public int getLimitAds() {
        return mSharedPreferences.getInt(LIMIT_ADS, 5);
    }

    public int getTransPlayer() {
        return mSharedPreferences.getInt(TRANS_PLAYER, 100);
    }
}
