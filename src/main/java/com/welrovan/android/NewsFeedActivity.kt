package com.welrovan.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import velbelio.FeedObserver
import velbelio.NewsFeedActivityViewModel
import velbelio.NewsFeedAdapter2
import velbelio.NewsFeedBigItem
import velbelio.NewsFeedFetcher
import velbelio.NewsItem
import velbelio.Placeholder

/**
 * The home screen's news feed: the stored top news, fetched again once the last sync is older than
 * the refresh threshold (remote config browser_news_feed_refresh_threshold, in ms). A tap opens the
 * article in the browser.
 */
class NewsFeedActivity : AppCompatActivity() {

    private lateinit var viewModel: NewsFeedActivityViewModel
    private lateinit var adapter: NewsFeedAdapter2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_feed)
        viewModel = ViewModelProvider(this)[NewsFeedActivityViewModel::class.java]
        adapter = NewsFeedAdapter2(this)
        adapter.onItemClickListener = object : NewsFeedAdapter2.OnItemClickListener {
            override fun onItemClick(url: String) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        findViewById<RecyclerView>(R.id.rv_news_feed).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        viewModel.feedLiveData.observe(this) { showNews(it) }
        // A view model kept across a configuration change already has its feed.
        if (viewModel.feedLiveData.value == null) loadNews()
    }

    private fun loadNews() {
        val lastSync = viewModel.repository.getLongPreference("news_last_sync_timestamp")
        val threshold = FirebaseRemoteConfig.getInstance().getLong("browser_news_feed_refresh_threshold")
        if (lastSync != -1L && System.currentTimeMillis() - lastSync <= threshold) {
            viewModel.feedLiveData.addSource(viewModel.repository.getNewsFeed()!!, FeedObserver(viewModel))
        } else {
            // NewsFeedFetcher shows the stored news after the fetch, fetched or not.
            lifecycleScope.launch { NewsFeedFetcher(viewModel).invokeSuspend() }
        }
    }

    /** Every LARGE_EVERY-th article from the first is a large row; an ad slot follows every AD_AFTER. */
    private fun showNews(items: List<NewsItem>?) {
        val rows = ArrayList<Any>()
        items.orEmpty().forEachIndexed { index, item ->
            if (adapter.inFeedAdEnabled && index > 0 && index % AD_AFTER == 0) rows.add(Placeholder())
            rows.add(if (index % LARGE_EVERY == 0) NewsFeedBigItem(item) else item)
        }
        adapter.newsList = rows
        adapter.notifyDataSetChanged()
    }

    private companion object {
        const val LARGE_EVERY = 5
        const val AD_AFTER = 4
    }
}
