/*
 * Creates a group through the UI. Two peers are plugged first, so they are the only candidates on
 * the create screen, which is reached from the Groups tab of Messages. The screen rejects a
 * missing name and then a missing member. With one member picked it creates the group, opens its
 * chat, and leaves the create screen off the back stack. The server's copy is checked over REST.
 */
package com.plugin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.plugin.ui.fragments.CreateGroupFragment
import com.plugin.ui.fragments.GroupChatFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateGroupFragmentTest {
    @After fun close() = ChatKit.closeAll()

    @Test
    fun nameAndMembersCreateTheGroupAndOpenItsChat() {
        val me = Host.signUp("cg")
        val p1 = Peer("ca")
        val p2 = Peer("cb")
        // Plugging both peers is what fills the member list with exactly two entries.
        ChatKit.api { plugIn(p2.id) }
        ChatKit.api { plugIn(p1.id) }
        val main = ChatKit.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.messagesFragment
        val messages = ChatKit.current<com.plugin.ui.fragments.MessagesFragment>(main).requireView()
        messages.findViewById<View>(R.id.tabGroups).performClick()
        messages.findViewById<View>(R.id.btnNewGroup).performClick()
        val v = ChatKit.current<CreateGroupFragment>(main).requireView()
        val rv = v.findViewById<RecyclerView>(R.id.rvPlugs)
        // Waits for both the adapter data and laid-out rows, since rows are clicked by their text
        // later.
        assertTrue(Host.waitFor { rv.adapter!!.itemCount == 2 && rv.childCount > 0 })
        // Waits for the text to appear anywhere shown in the window, which covers the validation
        // messages.
        val snack = { text: String -> Host.waitFor { text in ChatKit.texts(main.window.decorView) } }

        // Its checks: a name, then at least one member.
        v.findViewById<View>(R.id.btnCreate).performClick()
        assertTrue(snack("Enter a group name"))
        v.findViewById<TextView>(R.id.etGroupName).text = "Friends"
        v.findViewById<View>(R.id.btnCreate).performClick()
        assertTrue(snack("Select at least one member"))

        // Picks p1's row by its @username text; p2 stays unselected and so is not a member.
        ChatKit.rows(rv).first { "@${p1.username}" in ChatKit.texts(it) }.performClick()
        assertEquals("1 selected", v.findViewById<TextView>(R.id.tvSelectedCount).text.toString())
        v.findViewById<View>(R.id.btnCreate).performClick()
        assertTrue(Host.waitFor { ChatKit.nav(main).currentDestination?.id == R.id.groupChatFragment })
        val chat = ChatKit.current<GroupChatFragment>(main)
        assertEquals("Friends", chat.requireView().findViewById<TextView>(R.id.tvGroupName).text.toString())
        val g = ChatKit.api { getGroups() }.single()
        assertEquals("Friends" to "admin", g.name to g.role)
        // The creator joins the group as its admin alongside the chosen member.
        assertEquals(setOf(me.id, p1.id), g.members.map { it.id }.toSet())

        // The create screen is left behind: back goes to the messages list.
        ChatKit.nav(main).navigateUp()
        assertEquals(R.id.messagesFragment, ChatKit.nav(main).currentDestination?.id)
    }
}
