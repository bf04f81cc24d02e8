package velbelio;

/**
 * Gson-style model of the search response body.
 */
public class SearchResponse {

  /**
   * The results object is read from the "gossip" key.
   */
  @JsonName("gossip")
  YahooSearchResponse payload;
}
