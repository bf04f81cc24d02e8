/*
 * Typing feeds the view model's query, and the view model's result drives the suggestion list; the
 * two meet only through the view model. A tap on a suggestion ends the activity with the chosen
 * item, and the caller that used start receives it.
 */
package com.welrovan.android.myweather.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.android.myweather.R
import velbelio.Locations
import velbelio.LocationsAdapter
import velbelio.LocationSuggestionViewModel
import velbelio.Result2
import velbelio.ViewModelFactory
import velbelio.WeatherComponentProvider
import javax.inject.Inject

/**
 * The user types a place and picks one of the suggestions; the pick goes back to the sidebar as
 * result 101 of request 100, with the Locations under "locations".
 */
class LocationSearchActivity : AppCompatActivity(), LocationsAdapter.LocationSelectListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_search)
        // Must run before the next line, which reads the lateinit factory that this injection
        // sets.
        WeatherComponentProvider.getComponent(this).inject(this)
        val viewModel = ViewModelProvider(this, viewModelFactory).get(LocationSuggestionViewModel::class.java)
        val adapter = LocationsAdapter(this)
        findViewById<RecyclerView>(R.id.rv_locations).apply {
            layoutManager = LinearLayoutManager(this@LocationSearchActivity)
            this.adapter = adapter
        }
        findViewById<EditText>(R.id.et_search_location).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so a field holding only spaces sends an empty query.
                viewModel.query.tryEmit(s.toString().trim())
            }
        })
        // Results that are not SUCCESS leave the current list in place; a success without
        // locations empties it.
        viewModel.result.observe(this) { result ->
            if (result.status == Result2.Status2.SUCCESS) adapter.setLocations(result.data?.data?.locations.orEmpty())
        }
    }

    override fun onLocationSelected(location: Locations) {
        setResult(101, Intent().putExtra("locations", location))
        finish()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Only this launch sets request code 100, which the result is paired with.
            activity.startActivityForResult(Intent(activity, LocationSearchActivity::class.java), 100)
        }
    }
}
