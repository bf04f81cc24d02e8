/*
 * Gson target for a search response, mapping the JSON keys gprid, qry and results onto its fields.
 */
package velbelio;

import com.google.gson.annotations.SerializedName;

import com.welrovan.android.webresults.YahooSearchResult;

import java.util.List;

public final class YahooSearchResponse {

    @SerializedName("gprid")
    private String gprId;

    @SerializedName("qry")
    private String query;

    @SerializedName("results")
    List<YahooSearchResult> results;
}
