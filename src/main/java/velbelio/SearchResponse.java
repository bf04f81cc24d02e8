/*
 * A Gson model whose JSON key "gossip" holds the search payload.
 */
package velbelio;

import com.google.gson.annotations.SerializedName;

public class SearchResponse {

  @SerializedName("gossip")
  YahooSearchResponse payload;
}
