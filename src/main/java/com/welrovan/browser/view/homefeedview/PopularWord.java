package com.welrovan.browser.view.homefeedview;

import com.android.hotwords.sdk.Hotword;
import java.util.List;
import velbelio.FeedItem;

/** The popular words (hot words) fetched for a placement, with when they came; kept as JSON between starts. */
public class PopularWord implements FeedItem {
  private List<Hotword> hotWords;
  private long lastFetchTime;

  public PopularWord(List<Hotword> hotWords) {
    this.hotWords = hotWords;
  }

  public List<Hotword> getHotWords() {
    return hotWords;
  }

  public void setHotWords(List<Hotword> hotWords) {
    this.hotWords = hotWords;
  }

  public void setLastFetchTime(long lastFetchTime) {
    this.lastFetchTime = lastFetchTime;
  }
}
