/*
 * Shows three lists of users (plugs the user made, plugs received, and search results), each in
 * its own RecyclerView, and switches between them with a toggle button group. The view model
 * exposes flows for each list plus search loading and penalty state. The fragment collects these
 * while its view exists and pushes them into the adapters and empty-state views. A refresh is
 * requested on every resume and whenever the socket reports a received plug. Adapters are created
 * before the collectors that feed them, because the lateinit fields would throw if a collector ran
 * first.
 */
package com.plugin.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.plugin.R
import com.plugin.data.SocketManager
import com.plugin.data.UserDto
import com.plugin.databinding.FragmentPlugsBinding
import com.plugin.ui.adapters.UsersAdapter
import com.plugin.utils.confirmPlug
import com.plugin.utils.penaltyLabel
import kotlinx.coroutines.launch

class PlugsFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, and b throws outside that window. The
     * collectors run in viewLifecycleOwner's scope, so they are cancelled with the view before the
     * binding is cleared.
     */
    private var _b: FragmentPlugsBinding? = null
    private val b get() = _b!!
    /**
     * viewModels() scopes the view model to this fragment, so its state survives view recreation
     * while the binding does not.
     */
    private val vm: PlugsViewModel by viewModels()

    private lateinit var myPlugsAdapter:   UsersAdapter
    private lateinit var receivedAdapter:  UsersAdapter
    private lateinit var searchAdapter:    UsersAdapter

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): LinearLayout {
        _b = FragmentPlugsBinding.inflate(i, c, false)
        return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        setupAdapters()
        setupTabs()
        setupSearch()
        observeViewModel()
    }

    private fun setupAdapters() {
        // Only the user id is passed, under the "userId" key, which the profile destination must
        // read.
        val onProfile: (UserDto) -> Unit = { user ->
            findNavController().navigate(
                R.id.action_plugs_to_user_profile,
                bundleOf("userId" to user.id)
            )
        }

        // A user whose iPluggedThem equals 1 is unplugged at once, with no prompt. Any other
        // value, including 0, goes through the confirmation dialog first.
        val onPlug: (UserDto) -> Unit = { user ->
            if (user.iPluggedThem == 1) {
                // Already plugged → unplug
                vm.unplug(user.id)
            } else {
                // Not plugged → confirm
                requireContext().confirmPlug(user.username) {
                    vm.plugIn(user.id)
                }
            }
        }

        // All three adapters share the same callbacks, so a row behaves the same in whichever list
        // it appears.
        myPlugsAdapter  = UsersAdapter(onProfile, onPlug)
        receivedAdapter = UsersAdapter(onProfile, onPlug)
        searchAdapter   = UsersAdapter(onProfile, onPlug)

        b.rvMyPlugs.apply { layoutManager = LinearLayoutManager(this@PlugsFragment.context); adapter = myPlugsAdapter }
        b.rvReceived.apply { layoutManager = LinearLayoutManager(this@PlugsFragment.context); adapter = receivedAdapter }
        b.rvSearch.apply  { layoutManager = LinearLayoutManager(this@PlugsFragment.context); adapter = searchAdapter }
    }

    private fun setupTabs() {
        // Show My Plugs first
        showTab(0)

        b.tabGroup.addOnButtonCheckedListener { _, id, checked ->
            if (!checked) return@addOnButtonCheckedListener
            when (id) {
                R.id.btnTabMyPlugs  -> showTab(0)
                R.id.btnTabReceived -> showTab(1)
                R.id.btnTabSearch   -> showTab(2)
            }
        }
        // Checking the button after the listener is registered fires it, so showTab(0) runs again.
        // It also makes btnTabSearch.isChecked, which the search collector reads, match the
        // visible tab.
        b.btnTabMyPlugs.isChecked = true
    }

    /**
     * Tab 0 is my plugs, 1 is received and 2 is search. For example, showTab(2) shows the search
     * box and its list and hides both other lists, while any other value hides all of them.
     */
    private fun showTab(tab: Int) {
        b.rvMyPlugs.visibility   = if (tab == 0) View.VISIBLE else View.GONE
        b.rvReceived.visibility  = if (tab == 1) View.VISIBLE else View.GONE
        b.searchContainer.visibility = if (tab == 2) View.VISIBLE else View.GONE
        b.rvSearch.visibility     = if (tab == 2) View.VISIBLE else View.GONE
    }

    private fun setupSearch() {
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke starts a new search; the view model cancels the previous one, so
                // only the newest query can finish and publish results.
                // A null text is sent as an empty query rather than skipped.
                vm.search(s?.toString().orEmpty())
            }
        })
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            vm.myPlugs.collect { list ->
                myPlugsAdapter.submitList(list)
                // The list's own visibility is left to showTab; only the empty label follows the
                // list size.
                b.tvMyPlugsEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.received.collect { list ->
                receivedAdapter.submitList(list)
                b.tvReceivedEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.searchRes.collect { list ->
                searchAdapter.submitList(list)
                // The search list is also hidden when results are empty. This can hide it even
                // while the search tab is selected, and it stays hidden on the other tabs.
                b.rvSearch.visibility = if (list.isEmpty() || !b.btnTabSearch.isChecked) View.GONE else View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.loadingSearch.collect { loading ->
                b.searchProgress.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.penalty.collect { p ->
                b.cardPenalty.visibility = if (p.isNullOrBlank()) View.GONE else View.VISIBLE
                // penaltyLabel is called only with a non-blank value. A null or blank value hides
                // the card and clears the text.
                b.tvPenaltyMsg.text = if (p.isNullOrBlank()) "" else "⚡ Penalty active — ${penaltyLabel(p)} remaining"
            }
        }

        // The event argument is ignored, and every received plug triggers a full refresh.
        // Assigning here replaces any callback held before.
        SocketManager.onPlugReceived = { _ -> vm.refresh() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the lists update after returning from a profile screen.
        vm.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared together with the binding, so socket events stop reaching this view model once
        // the view is gone.
        SocketManager.onPlugReceived = null
        _b = null
    }
}
