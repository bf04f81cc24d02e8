package velbelio;

import com.welrovan.android.webresults.YahooSearchResult;

import java.util.List;

/**
 * Response fields: gprId, query, and the list of YahooSearchResult.
 */
public final class YahooSearchResponse {

    @dhz("gprid")
    private String gprId;

    @dhz("qry")
    private String query;

    @dhz("results")
    List<YahooSearchResult> results;
}
