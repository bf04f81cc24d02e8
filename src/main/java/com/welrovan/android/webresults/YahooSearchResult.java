package com.welrovan.android.webresults;

import com.google.gson.annotations.SerializedName;
import com.welrovan.android.AppInfo;

/**
 * One web suggestion of the suggest answer: the suggested query, shown as a row of the all-apps
 * list.
 */
public class YahooSearchResult extends AppInfo {
    @SerializedName("k")
    public String key;
}
