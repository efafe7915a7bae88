/*
 * Drives the admin console's inspect screen in Robolectric. A peer first sends one DM and one
 * group message over its socket. The console then opens the inspect screen for that peer, and the
 * test opens each conversation from the thread list and returns. AdminKit supplies the peers,
 * console and navigation, and ChatKit supplies the sockets.
 */
package com.plugin

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.adapters.MessagesAdapter
import com.plugin.ui.fragments.AdminFragment
import com.plugin.ui.fragments.AdminInspectFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminInspectFragmentTest {
    /**
     * Both helpers are reset after every test, so the admin session and any socket opened by
     * PeerSocket do not carry into the next test.
     */
    @After fun tearDown() { AdminKit.tearDown(); ChatKit.closeAll() }

    @Test
    fun inspectListsConversationsAndGroupsAndReadsThem() = with(AdminKit) {
        val a = Peer("insA")
        val b = Peer("insB")
        val sa = ChatKit.PeerSocket(a)
        sa.dm(b.id, "hi from a")
        // The group is created over REST by a, with b as its only listed member, and its returned
        // id addresses the socket message; the inspect list shows it as "# Insp <a.id>", while DM
        // rows are named "@username".
        val g = JSONObject(a.call("POST", "/api/groups", JSONObject().put("name", "Insp ${a.id}").put("memberIds", JSONArray().put(b.id))))
        sa.group(g.getInt("id"), "hi group")

        val nav = open()
        val f = nav.console()
        f.pick(a)
        f.b.btnInspectUser.performClick()
        // The click only starts navigation, so the test waits for the inspect fragment to be on
        // top before reading its view.
        assertTrue(Host.waitFor { nav.top() is AdminInspectFragment })
        val fr = nav.top()!!
        val v = fr.requireView()
        fun <T : View> find(id: Int) = v.findViewById<T>(id)
        assertEquals("Inspect · @${a.username}", find<TextView>(R.id.tvInspectTitle).text.toString())
        val threads = find<LinearLayout>(R.id.llThreads)
        // Thread rows load asynchronously; waiting for the group row means the list is filled
        // before any row is clicked.
        assertTrue(Host.waitFor { threads.row("# Insp ${a.id}") != null })
        val adapter = find<RecyclerView>(R.id.recyclerThread).adapter as MessagesAdapter
        // Reads the content of every message in the thread adapter, in order, so each assertion
        // compares the whole thread.
        fun read() = adapter.currentList.map { it.content }

        threads.row("@${b.username}")!!.performClick()
        // Opening a row switches from the list view to the thread view inside the same fragment,
        // and back hides the thread again.
        assertEquals(View.VISIBLE, find<View>(R.id.threadView).visibility)
        assertEquals("@${a.username} ↔ @${b.username}", find<TextView>(R.id.tvThreadTitle).text.toString())
        assertTrue(Host.waitFor { read() == listOf("hi from a") })
        find<View>(R.id.btnThreadBack).performClick()
        assertEquals(View.VISIBLE, find<View>(R.id.listView).visibility)
        assertEquals(View.GONE, find<View>(R.id.threadView).visibility)

        threads.row("# Insp ${a.id}")!!.performClick()
        assertTrue(Host.waitFor { read() == listOf("hi group") })
        find<View>(R.id.btnThreadBack).performClick()
        assertEquals(View.VISIBLE, find<View>(R.id.listView).visibility)
        // The inspect screen's own back button returns to the console fragment.
        find<View>(R.id.btnInspectBack).performClick()
        assertTrue(Host.waitFor { nav.top() is AdminFragment })
    }
}
