/*
 * Loads each new news response into the weather list adapter after stopping the swipe-to-refresh
 * spinner.
 */
package com.welrovan.android.myweather.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import velbelio.NewsResponse
import androidx.lifecycle.Observer
import com.welrovan.android.myweather.R

private class NewsResponseObserver(private val weatherView: WeatherView) : Observer<Any> {
    override fun onChanged(newsResponse: Any) {
        newsResponse as NewsResponse
        val swipeRefreshLayout = weatherView.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        swipeRefreshLayout.isRefreshing = false
        val adapter = weatherView.weatherItemAdapter
        adapter.news = newsResponse
        // The adapter first rebuilds its news content, then notifyDataSetChanged redraws every row
        // rather than a single range.
        adapter.updateNews()
        adapter.notifyDataSetChanged()
    }
}
