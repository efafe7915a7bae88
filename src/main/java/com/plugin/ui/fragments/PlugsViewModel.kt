/*
 * Holds the plug lists, search results, loading flag and penalty date as state flows, all filled
 * from ApiService calls. refresh() loads the user's plugs, received plugs and penalty one after
 * another, and it runs once at creation. search() keeps the latest query and a handle to its job
 * so that a newer query can cancel it. plugIn() and unplug() send the change, reload the lists and
 * re-run the last non-blank query. Errors are swallowed, and a failed response leaves the earlier
 * value in place.
 */
package com.plugin.ui.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plugin.data.ApiService
import com.plugin.data.RetrofitClient
import com.plugin.data.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlugsViewModel : ViewModel() {
    private val api: ApiService = RetrofitClient.instance

    private val _myPlugs = MutableStateFlow<List<UserDto>>(emptyList())
    val myPlugs: StateFlow<List<UserDto>> = _myPlugs

    private val _received = MutableStateFlow<List<UserDto>>(emptyList())
    val received: StateFlow<List<UserDto>> = _received

    private val _searchRes = MutableStateFlow<List<UserDto>>(emptyList())
    val searchRes: StateFlow<List<UserDto>> = _searchRes

    private val _loadingSearch = MutableStateFlow(false)
    val loadingSearch: StateFlow<Boolean> = _loadingSearch

    private val _penalty = MutableStateFlow<String?>(null)
    val penalty: StateFlow<String?> = _penalty

    private var lastQuery: String = ""
    private var searchJob: Job? = null

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // If one call throws, the calls after it are skipped and their flows keep their old
            // values.
            try {
                val myRes = api.getMyPlugs()
                if (myRes.isSuccessful) _myPlugs.value = myRes.body() ?: emptyList()
                val recRes = api.getReceivedPlugs()
                if (recRes.isSuccessful) _received.value = recRes.body() ?: emptyList()
                val penRes = api.getPenalty()
                // A null body sets the penalty to null, which clears any earlier date.
                if (penRes.isSuccessful) _penalty.value = penRes.body()?.penaltyUntil
            } catch (_: Exception) {}
        }
    }

    fun search(q: String) {
        lastQuery = q
        // The previous search is cancelled, so only the newest query can publish results.
        searchJob?.cancel()
        // A blank query clears results at once without a request and without touching the loading
        // flag.
        if (q.isBlank()) { _searchRes.value = emptyList(); return }
        searchJob = viewModelScope.launch {
            _loadingSearch.value = true
            try {
                val res = api.searchUsers(q)
                if (res.isSuccessful) _searchRes.value = res.body() ?: emptyList()
            } catch (_: Exception) {}
            _loadingSearch.value = false
        }
    }

    fun plugIn(userId: Int) {
        viewModelScope.launch {
            // refresh() and search() start their own coroutines, so this returns without waiting
            // for them, and the plugIn response is not checked.
            try { api.plugIn(userId); refresh(); if (lastQuery.isNotBlank()) search(lastQuery) } catch (_: Exception) {}
        }
    }

    fun unplug(userId: Int) {
        viewModelScope.launch {
            try { api.unplug(userId); refresh(); if (lastQuery.isNotBlank()) search(lastQuery) } catch (_: Exception) {}
        }
    }
}
