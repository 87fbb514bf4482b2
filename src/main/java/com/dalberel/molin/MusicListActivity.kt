/*
 * Shows the local song list with a text filter driven by a search box, and returns the tapped
 * position to the activity that started it. onCreate wires the views and listeners first, then
 * builds the adapter over the shared localSongs and scrolls to the selected index.
 */
package com.dalberel.molin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.SearchView
import com.nicesongs.music2021.R
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.ui.musiclist.MusicListAdapter

class MusicListActivity : Activity() {
    private val appState = AppConfig.appConfig
    private var listView: ListView? = null
    private var searchView: SearchView? = null
    private var adapter: MusicListAdapter? = null
    private var backButton: ImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_musiclist)
        bindViews()
        setupAdapter()
    }

    private fun bindViews() {
        searchView = findViewById<SearchView>(R.id.search_palyer_list)
        searchView!!.setOnQueryTextListener(queryListener)
        backButton = findViewById<ImageButton>(R.id.btn_playlist_back)
        backButton!!.setOnClickListener(backClickListener)
        listView = findViewById(R.id.listview_musiclist)
        listView!!.isTextFilterEnabled = true
        listView!!.onItemClickListener = itemClickListener
    }

    /**
     * Builds the adapter once; a later call only refreshes it. Either way the list scrolls to the
     * shared selectedIndex.
     */
    private fun setupAdapter() {
        if (adapter == null) {
            adapter = MusicListAdapter(
                appState.localSongs,
                this,
                null,
                false,
                null
            )
            listView!!.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
        listView!!.setSelection(appState.selectedIndex)
    }

    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }
        // An empty query removes the filter so the full list returns; returning false leaves
        // default handling in place.
        override fun onQueryTextChange(newText: String): Boolean {
            if (newText.isEmpty()) {
                listView!!.clearTextFilter()
            } else {
                listView!!.setFilterText(newText)
            }
            return false
        }
    }

    private val backClickListener = object : View.OnClickListener {
        // Only the back button uses this listener, and it just closes the screen.
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_playlist_back -> finish()
            }
        }
    }

    private val itemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
            val playMainIntent = Intent(this@MusicListActivity, PlayerActivity::class.java)
            // The clicked position goes back as songIndex with result code 100, and finish hands
            // it to the caller.
            playMainIntent.putExtra("songIndex", i)
            setResult(100, playMainIntent)
            finish()
        }
    }
}
