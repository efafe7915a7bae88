/*
 * Builds a read-only browser of another user's threads in two panes that share one layout and are
 * swapped by visibility. On view creation it fetches that user's conversations and groups, then
 * fills the list pane with hand-built labels and tappable rows. Each row holds a suspending fetch
 * that openThread runs to fill the thread pane. At most one thread load is tracked in threadJob,
 * cancelled whenever another thread opens or the list is shown again. Each coroutine runs in the
 * view lifecycle scope and returns early if the binding was dropped while it waited.
 */
package com.plugin.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.plugin.R
import com.plugin.data.MessageDto
import com.plugin.data.RetrofitClient
import com.plugin.databinding.FragmentAdminInspectBinding
import com.plugin.ui.adapters.MessagesAdapter
import com.plugin.utils.TimeUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Admin view of one user's conversations and groups. Tapping one shows its messages as that user
 * sees them (their own on the right); the thread's back button returns to the list.
 */
class AdminInspectFragment : Fragment() {

    /**
     * _b holds the binding only between onCreateView and onDestroyView; reading b outside that
     * window throws.
     */
    private var _b: FragmentAdminInspectBinding? = null
    private val b get() = _b!!

    private val api = RetrofitClient.instance
    /**
     * Read lazily on first use, with an empty Bundle when the fragment has no arguments.
     */
    private val args by lazy { AdminInspectFragmentArgs.fromBundle(arguments ?: Bundle()) }
    private lateinit var adapter: MessagesAdapter
    /**
     * The running thread fetch, if any. It is cancelled before a new one starts, so a slow earlier
     * reply cannot fill the pane with the wrong thread.
     */
    private var threadJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        _b = FragmentAdminInspectBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.tvInspectTitle.text = "Inspect · @${args.username}"
        b.btnInspectBack.setOnClickListener { findNavController().navigateUp() }
        b.btnThreadBack.setOnClickListener { showList() }

        // The adapter gets the inspected user's id, not the admin's, and that is what lays
        // messages out from that user's side.
        adapter = MessagesAdapter(args.uid)
        // stackFromEnd keeps a short thread pinned to the bottom, like a chat.
        b.recyclerThread.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        b.recyclerThread.adapter = adapter

        showList()
        loadThreads()
    }

    private fun loadThreads() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The two requests run one after the other. A thrown exception and a non-success
            // response (Retrofit's body() is null then) both become null, which the list shows as
            // a load failure rather than as an empty list.
            val convs  = try { api.adminInspectConversations(args.uid).body() } catch (e: Exception) { null }
            val groups = try { api.adminInspectGroups(args.uid).body() } catch (e: Exception) { null }
            // The view may have been destroyed while the requests were running.
            if (_b == null) return@launch
            b.llThreads.removeAllViews()

            b.llThreads.addView(label("Conversations", true))
            // A failed load and an empty result get different messages, and forEach on a null list
            // adds no rows.
            if (convs == null) b.llThreads.addView(label("Couldn't load conversations.", false))
            else if (convs.isEmpty()) b.llThreads.addView(label("No conversations.", false))
            convs?.forEach { c ->
                b.llThreads.addView(pickerRow("@${c.contactUsername}", null, "${c.lastMessage}  ·  ${TimeUtils.formatRelative(c.lastMessageAt)}") {
                    // Each row captures its own contact id in the fetch lambda; the request runs
                    // only when the row is tapped.
                    openThread("@${args.username} ↔ @${c.contactUsername}") { api.adminInspectDm(args.uid, c.contactId) }
                })
            }

            b.llThreads.addView(label("Groups", true))
            if (groups == null) b.llThreads.addView(label("Couldn't load groups.", false))
            else if (groups.isEmpty()) b.llThreads.addView(label("No groups.", false))
            groups?.forEach { g ->
                b.llThreads.addView(pickerRow("# ${g.name}", null, "${g.memberCount} members" + (g.lastMessage?.let { "  ·  $it" } ?: "")) {
                    openThread("# ${g.name}") { api.adminInspectGroupMessages(args.uid, g.id) }
                })
            }
        }
    }

    /**
     * Switches to the thread pane at once, then loads. Because fetch is just a suspending request,
     * the same pane serves direct and group threads.
     */
    private fun openThread(title: String, fetch: suspend () -> Response<List<MessageDto>>) {
        b.tvThreadTitle.text = title
        // Clearing first keeps the previous thread's messages from showing while this one loads.
        adapter.submitList(emptyList())
        b.listView.visibility = View.GONE
        b.threadView.visibility = View.VISIBLE
        threadJob?.cancel()
        threadJob = viewLifecycleOwner.lifecycleScope.launch {
            val msgs = try { fetch().body() } catch (e: Exception) { null }
            if (_b == null) return@launch
            // On failure the title gets a suffix and the list is submitted empty.
            if (msgs == null) b.tvThreadTitle.text = "$title  (couldn't load)"
            // Scrolling happens in the callback given to submitList, after the new list is in
            // place, so itemCount already counts the loaded messages.
            adapter.submitList(msgs.orEmpty()) {
                if (adapter.itemCount > 0) b.recyclerThread.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    /**
     * Cancelling here stops a pending thread load from writing into the hidden thread pane.
     */
    private fun showList() {
        threadJob?.cancel()
        b.threadView.visibility = View.GONE
        b.listView.visibility = View.VISIBLE
    }

    /**
     * Builds a plain TextView: headers are bold, 14sp, in the primary colour and with more top
     * padding, while status lines are 13sp and muted.
     */
    private fun label(text: String, header: Boolean) = TextView(requireContext()).apply {
        this.text = text
        setTextColor(ContextCompat.getColor(context, if (header) R.color.gp_text_primary else R.color.gp_text_muted))
        textSize = if (header) 14f else 13f
        if (header) setTypeface(typeface, Typeface.BOLD)
        setPadding(0, dp(if (header) 14 else 6), 0, dp(6))
    }

    /**
     * Dropping the binding here is what the _b == null checks in the coroutines rely on.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
