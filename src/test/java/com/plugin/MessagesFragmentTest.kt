/*
 * Drives MessagesFragment inside MainActivity against the server, with peers acting over REST and
 * through ChatKit's peer sockets. The first test sets up a DM, a group and a plug before opening
 * the screen. It then checks unread counts, the group tab, swipe refresh, leaving a group, the
 * new-DM search and a live update. The second walks a group's long-press and manage menus through
 * rename, member removal, ranks, nicknames, rules, reminder and deletion, checking most changes
 * against the server. ChatKit.closeAll runs after every test.
 */
package com.plugin

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.plugin.data.CreateGroupRequest
import com.plugin.ui.MainActivity
import com.plugin.ui.fragments.MessagesFragment
import com.plugin.ui.fragments.MessagesViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessagesFragmentTest {
    @After fun close() = ChatKit.closeAll()

    /**
     * Selecting the tab makes the app navigate; ChatKit.current then returns the fragment shown.
     */
    private fun messages(main: MainActivity): MessagesFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.messagesFragment
        return ChatKit.current(main)
    }

    /**
     * The first row whose texts include the given text, or null when none does.
     */
    private fun row(rv: RecyclerView, text: String) = ChatKit.rows(rv).firstOrNull { text in ChatKit.texts(it) }
    private fun toast(text: String) = Host.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun tabsWithUnreadCountsSwipeRefreshLeaveAndNewDm() {
        val me = Host.signUp("msg")
        val p1 = Peer("pm")
        val p2 = Peer("pn")
        val ps = ChatKit.PeerSocket(p1)
        // A DM from p1 and a message in p1's new group give me one unread in each tab.
        ps.dm(me.id, "hey")
        val gid = JSONObject(p1.call("POST", "/api/groups", JSONObject().put("name", "Club").put("memberIds", JSONArray(listOf(me.id))))).getInt("id")
        ps.group(gid, "welcome")
        // Plugging p2 puts them in the new-DM picker further down, without any conversation yet.
        ChatKit.api { plugIn(p2.id) }
        val main = ChatKit.main()
        val f = messages(main)
        val convs = f.requireView().findViewById<RecyclerView>(R.id.recyclerConversations)
        // Polled because the list fills after an asynchronous load.
        assertTrue(Host.waitFor { row(convs, "@${p1.username}")?.findViewById<TextView>(R.id.tvUnread)?.text == "1" })

        val v = f.requireView()
        v.findViewById<View>(R.id.tabGroups).performClick()
        val groups = v.findViewById<RecyclerView>(R.id.recyclerGroups)
        // Switching to the groups tab hides the conversations list.
        assertEquals(View.GONE, convs.visibility)
        assertTrue(Host.waitFor { row(groups, "Club")?.findViewById<TextView>(R.id.tvUnread)?.text == "1" })

        // Swipe refresh picks up a change no socket event announced.
        p1.call("PUT", "/api/groups/$gid", JSONObject().put("name", "Club 2"))
        // onRefresh is called on the layout's private listener, the same call a completed pull
        // makes, so the reload runs without a gesture.
        val swipe = v.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(Host.waitFor { row(groups, "Club 2") != null })

        // A member's long-press menu: no management, leave.
        row(groups, "Club 2")!!.performLongClick()
        // A plain member's menu has no manage or delete entries; the labels must match in order,
        // emoji included.
        assertEquals(listOf("✏️  Rename group", "👥  View members", "🚪  Leave group"), ChatKit.items())
        ChatKit.choose("Leave group")
        Host.confirm()
        // After leaving, the group list is empty and the empty-state text shows.
        assertTrue(Host.waitFor { groups.adapter!!.itemCount == 0 })
        assertEquals("No groups yet.\nTap + to create one.", v.findViewById<TextView>(R.id.tvEmpty).text.toString())

        // New DM: search my plugs, open the chat.
        v.findViewById<View>(R.id.tabDirect).performClick()
        // On the direct tab this button opens the new-DM picker, listing my plugs.
        v.findViewById<View>(R.id.btnNewGroup).performClick()
        val root = ChatKit.dialog().window!!.decorView
        assertTrue("@${p2.username}" in ChatKit.texts(root))
        // A query matching no one hides p2; the upper-case username below still finds them, so the
        // search ignores case.
        ChatKit.all(root, android.widget.EditText::class.java).first().setText("zzz")
        assertFalse("@${p2.username}" in ChatKit.texts(root))
        ChatKit.all(root, android.widget.EditText::class.java).first().setText(p2.username.uppercase())
        (ChatKit.all(root, TextView::class.java).first { it.text == "@${p2.username}" }.parent.parent as View).performClick()
        // Tapping the row opens the chat with p2 as its contactId argument.
        assertTrue(Host.waitFor { ChatKit.nav(main).currentDestination?.id == R.id.chatFragment })
        assertEquals(p2.id, ChatKit.nav(main).currentBackStackEntry!!.arguments!!.getInt("contactId"))

        // Back on the list, a new DM refreshes it live.
        ChatKit.nav(main).navigateUp()
        // Waits for the list screen to be shown again after navigating up.
        val back = ChatKit.current<MessagesFragment>(main)
        val list = back.requireView().findViewById<RecyclerView>(R.id.recyclerConversations)
        // Waiting until it is resumed and done loading means p2's row can only come from the live
        // update, not the reload on return.
        assertTrue(Host.waitFor { back.isResumed && !ViewModelProvider(back)[MessagesViewModel::class.java].loading.value })
        // p2 had no conversation with me before this message, so a new row proves the list
        // refreshed live.
        ChatKit.PeerSocket(p2).dm(me.id, "yo")
        assertTrue(Host.waitFor { row(list, "@${p2.username}") != null })
    }

    @Test
    fun adminMenuRenamesRemovesManagesRanksRulesRemindersAndDeletes() {
        Host.signUp("madm")
        val p1 = Peer("ma")
        val p2 = Peer("mb")
        // The group holds me, p1 and p2.
        val gid = ChatKit.api { createGroup(CreateGroupRequest("Team", listOf(p1.id, p2.id))) }.id
        val main = ChatKit.main()
        val f = messages(main)
        f.requireView().findViewById<View>(R.id.tabGroups).performClick()
        val groups = f.requireView().findViewById<RecyclerView>(R.id.recyclerGroups)
        // Waits for the single group row, long-presses it and picks an entry.
        fun menu(item: String) {
            assertTrue(Host.waitFor { groups.childCount == 1 })
            groups.getChildAt(0).performLongClick()
            ChatKit.choose(item)
        }
        // Opens the manage submenu and waits until some entry contains the text, since labels
        // carry emoji and state.
        fun manage(item: String) {
            menu("Manage group")
            assertTrue(Host.waitFor { ChatKit.items().any { item in it } })
            ChatKit.choose(item)
        }
        // Fetches the group anew on every call, so checks see the server's current state.
        val server = { ChatKit.api { getGroup(gid) } }

        menu("Rename group")
        // ChatKit.enter fills the rename dialog with the new name.
        ChatKit.enter("Crew")
        assertTrue(Host.waitFor { row(groups, "Crew") != null })

        menu("View members")
        assertTrue(Host.waitFor { p2.username in ChatKit.items() })
        // Picking a member offers removal, confirmed in a dialog; the row then shows 2 members.
        ChatKit.choose(p2.username)
        Host.confirm()
        assertTrue(toast("Removed"))
        assertTrue(Host.waitFor { row(groups, "2 members") != null })

        // Ranks toggle: a member is offered "Make admin", an admin "Make member".
        val p1Label = "@${p1.username}"
        manage("Members & ranks")
        ChatKit.choose(p1Label)
        // The first option follows the member's rank: member offers promotion, admin offers
        // demotion.
        assertEquals("⬆️  Make admin", ChatKit.items()[0])
        ChatKit.choose("Make admin")
        // The crown marks an admin in the list, and the server stores the role as "admin".
        assertTrue(Host.waitFor { "$p1Label  👑" in ChatKit.items() })
        assertEquals("admin", server().members.first { it.id == p1.id }.role)
        ChatKit.choose(p1Label)
        assertEquals("⬇️  Make member", ChatKit.items()[0])
        ChatKit.choose("Make member")
        assertTrue(Host.waitFor { p1Label in ChatKit.items() })
        ChatKit.choose(p1Label)
        ChatKit.choose("Set nickname")
        ChatKit.enter("Bobby")
        // A nickname is shown in parentheses after the username.
        assertTrue(Host.waitFor { "$p1Label (Bobby)" in ChatKit.items() })
        // A change the server refuses (the member has just left) is told, not reported as saved.
        p1.call("DELETE", "/api/groups/$gid/members/${p1.id}")
        ChatKit.choose("$p1Label (Bobby)")
        ChatKit.choose("Set nickname")
        ChatKit.enter("Rob")
        // p1 has left, so the server refuses the nickname and the screen shows "Failed" rather
        // than a success.
        assertTrue(toast("Failed"))

        manage("Group rules")
        ChatKit.enter("Be kind")
        assertTrue(toast("Rules saved"))
        // The rules text is saved on the server.
        assertEquals("Be kind", server().rules)

        // Reminder: its text, then one of the fixed intervals in minutes.
        manage("Auto-reminder")
        // The reminder text comes first, then a fixed list of intervals; "Every hour" is stored as
        // 60 minutes.
        ChatKit.enter("Drink water")
        val intervals = listOf("Off", "Every 30 minutes", "Every hour", "Every 6 hours", "Every 12 hours", "Every 24 hours")
        assertTrue(Host.waitFor { ChatKit.items() == intervals })
        ChatKit.choose("Every hour")
        assertTrue(toast("Reminder set"))
        assertEquals("Drink water" to 60, server().let { it.reminderText to it.reminderIntervalMinutes })
        // While a reminder is set, its menu label ends in "(on)".
        manage("Auto-reminder (on)")
        // The neutral button turns the reminder off: the server clears its text and sets the
        // interval to 0.
        ChatKit.enter("Drink water", AlertDialog.BUTTON_NEUTRAL)
        assertTrue(toast("Reminder off"))
        assertNull(server().reminderText)
        assertEquals(0, server().reminderIntervalMinutes)

        menu("Delete group")
        // Deleting asks for confirmation; p1's empty group list shows the group is gone for other
        // members too.
        Host.confirm()
        assertTrue(Host.waitFor { groups.adapter!!.itemCount == 0 })
        assertEquals("[]", p1.call("GET", "/api/groups"))
    }
}
