package com.dratevex.WiFiMapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class would be receiving Broadcast event and then getting scan results,
 * filtering, building CSV scan data and showing average value to the user
 * </p>
 */
public class WiFiReceiver extends BroadcastReceiver {
    MainActivity mMainActivity;
    SharedPreferences mSharedPref;
    List<ScanResult> mResults = new ArrayList<ScanResult>();

    /**
     * Constructor that takes MainActivity as input. Using this constructor, the
     * mMainActivity would be set to current running MainActivity instance.
     *
     * @param mainActivity
     */
    public WiFiReceiver(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
        this.mSharedPref = mMainActivity.getSharedPreferences("UserDefault",
                Context.MODE_PRIVATE);
    }

    /**
     * Get filtered scan results
     */
    public List<ScanResult> getFilteredResults() {
        return mResults;
    }

    /**
     * clear filtered scan results
     */
    public void clearResults() {
        mResults.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<ScanResult> wifiList = mMainActivity.mWiFiManager.getScanResults();
        // An empty or blank filter keeps every network; otherwise the SSID must match ignoring
        // case, but without trimming.
        String filterSSID = mSharedPref.getString("FILTER_SSID", "");
        // build csv
        StringBuilder sb = new StringBuilder();
        sb.append("SSID,Level,BSSID,Frequency\n");

        int levelTotal = 0;
        int levelAverage;
        int counter = 0;

        // A fresh list replaces mResults, so a list already handed out by getFilteredResults keeps
        // the previous scan's entries.
        mResults = new ArrayList<ScanResult>(wifiList.size());

        for (ScanResult sr : wifiList) {
            // when filter not specified or filter is matched
            if (filterSSID.trim().equals("")
                    || sr.SSID.equalsIgnoreCase(filterSSID)) {
                // Levels are in dBm; adding 100 turns -70 into 30 for the CSV.
                sb.append(sr.SSID + "," + (sr.level + 100) + "," + sr.BSSID
                        + "," + sr.frequency + "\n");
                mResults.add(sr);
                levelTotal += sr.level;
                counter++;
            }
        }

        // With nothing matched, the average is reported as 0 rather than dividing by zero.
        if (counter == 0) {
            mMainActivity.setScanResults(sb.toString(),
                    "Average Signal Level = 0");
        } else {
            // The cast truncates toward zero: levels -60 and -71 give -65, shown as 35.
            levelAverage = (int) ((double) levelTotal / counter);
            mMainActivity.setScanResults(sb.toString(),
                    "Average Signal Level = "
                            + Integer.toString(levelAverage + 100));
        }
    }

}
