/*
 * Covers the group chat screen. The first test checks history, an optimistic send, live messages,
 * typing and image messages. The second runs the admin actions: group photo, the sender menu,
 * rename, member removal and delete. The third checks what a plain member may do and leaving the
 * group. Groups are set up over REST, either as the signed-in user through ChatKit.api or as a
 * peer through Peer.call, and every result is checked both on screen and on the server.
 */
package com.plugin

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.plugin.data.CreateGroupRequest
import com.plugin.ui.MainActivity
import com.plugin.ui.fragments.GroupChatFragment
import com.plugin.ui.fragments.GroupChatFragmentArgs
import com.plugin.ui.fragments.GroupChatViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupChatFragmentTest {
    @After fun close() = ChatKit.closeAll()

    /**
     * Returns the fragment's own GroupChatViewModel, the one its views observe.
     */
    private val GroupChatFragment.model get() = ViewModelProvider(this)[GroupChatViewModel::class.java]
    /**
     * Only the latest toast counts, and it must match the text exactly.
     */
    private fun toast(text: String) = Host.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Returns the screen only after its group has loaded, so later clicks act on a known group.
     */
    private fun openGroup(main: MainActivity, gid: Int, name: String): GroupChatFragment =
        ChatKit.open<GroupChatFragment>(main, R.id.groupChatFragment, GroupChatFragmentArgs(gid, name).toBundle())
            .also { f -> assertTrue(Host.waitFor { f.model.group.value != null }) }

    @Test
    fun historySendImageLiveMessagesAndTyping() {
        Host.signUp("gc")
        val p1 = Peer("ga")
        val ps = ChatKit.PeerSocket(p1)
        // Created as the signed-in user, who is therefore the admin, with p1 as a member.
        val gid = ChatKit.api { createGroup(CreateGroupRequest("Chat", listOf(p1.id))) }.id
        ps.group(gid, "earlier")
        val main = ChatKit.main()
        val f = openGroup(main, gid, "Chat")
        val v = f.requireView()
        assertTrue(Host.waitFor { f.model.messages.value.any { it.content == "earlier" } })

        v.findViewById<EditText>(R.id.etMessage).setText("hello all")
        assertTrue(Host.waitFor { ps.has("typing") { it.getInt("groupId") == gid && it.getBoolean("isTyping") } })
        v.findViewById<View>(R.id.btnSend).performClick()
        // The optimistic copy has id 0 until group_message_sent arrives.
        assertEquals(0L, f.model.messages.value.last().id)
        assertTrue(Host.waitFor { ps.has("new_group_message") { it.getString("content") == "hello all" } })
        assertTrue(Host.waitFor { f.model.messages.value.last().id > 0 })
        assertEquals(1, f.model.messages.value.count { it.content == "hello all" })

        val live = ps.group(gid, "live").getLong("id")
        assertTrue(Host.waitFor { f.model.messages.value.any { it.id == live } })
        // The live message reaches the chat without a sender avatar.
        assertNull(f.model.messages.value.first { it.id == live }.senderAvatar)

        ps.emit("typing_start", "groupId" to gid)
        val typing = v.findViewById<TextView>(R.id.tvTyping)
        assertTrue(Host.waitFor { typing.visibility == View.VISIBLE })
        assertEquals("${p1.username} is typing…", typing.text.toString())
        ps.emit("typing_stop", "groupId" to gid)
        assertTrue(Host.waitFor { typing.visibility == View.GONE })

        v.findViewById<View>(R.id.btnAttach).performClick()
        ChatKit.pick(main)
        assertTrue(Host.waitFor { ps.has("new_group_message") { it.getString("message_type") == "image" } })
        assertTrue(Host.waitFor { f.model.messages.value.last().let { it.id > 0 && it.messageType == "image" } })
    }

    @Test
    fun adminPhotoSenderMenuRenameMembersAndDelete() {
        Host.signUp("gd")
        val p1 = Peer("gp")
        val p2 = Peer("gq")
        val gid = ChatKit.api { createGroup(CreateGroupRequest("Band", listOf(p1.id, p2.id))) }.id
        ChatKit.PeerSocket(p1).group(gid, "from p1")
        val main = ChatKit.main()
        var f = openGroup(main, gid, "Band")
        val v = f.requireView()

        // As admin, tapping the photo goes straight to the picker.
        v.findViewById<View>(R.id.groupAvatarContainer).performClick()
        ChatKit.pick(main)
        assertTrue(toast("Group photo updated"))
        assertNotNull(ChatKit.api { getGroup(gid) }.avatarUrl)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ivGroupAvatar).visibility)

        // Tapping a sender: plug, block, profile.
        val rv = v.findViewById<RecyclerView>(R.id.recyclerMessages)
        // Waits for p1's message row, taps its avatar, checks that the menu holds exactly these
        // three items in order, then picks one.
        val tapSender = { item: String ->
            assertTrue(Host.waitFor { ChatKit.rows(rv).any { "from p1" in ChatKit.texts(it) } })
            ChatKit.rows(rv).first { "from p1" in ChatKit.texts(it) }.findViewById<View>(R.id.ivAvatar).performClick()
            assertEquals(listOf("View profile", "Plug", "Block"), ChatKit.items())
            ChatKit.choose(item)
        }
        tapSender("Plug")
        assertTrue(toast("Plugged @${p1.username}"))
        assertTrue(ChatKit.api { getMyPlugs() }.any { it.id == p1.id })
        tapSender("Block")
        assertTrue(toast("Ignoring @${p1.username}"))
        assertTrue(ChatKit.api { getBlocked() }.any { it.id == p1.id })

        // The settings menu of the header button.
        val settings = { item: String ->
            val b = ChatKit.current<GroupChatFragment>(main).requireView().findViewById<View>(R.id.btnGroupSettings)
            assertTrue(b.isShown)
            b.performClick()
            ChatKit.choose(item)
        }
        settings("Rename group")
        ChatKit.enter("Band 2")
        assertTrue(Host.waitFor { v.findViewById<TextView>(R.id.tvGroupName).text == "Band 2" })
        assertEquals("Band 2", ChatKit.api { getGroup(gid) }.name)
        settings("View members")
        // Picks p2 in the members dialog; the removal needs the confirmation that follows.
        ChatKit.choose(p2.username)
        Host.confirm()
        assertTrue(toast("Removed @${p2.username}"))
        assertFalse(ChatKit.api { getGroup(gid) }.members.any { it.id == p2.id })

        tapSender("View profile")
        assertTrue(Host.waitFor { ChatKit.nav(main).currentDestination?.id == R.id.userProfileFragment })
        assertEquals(p1.id, ChatKit.nav(main).currentBackStackEntry!!.arguments!!.getInt("userId"))
        ChatKit.nav(main).navigateUp()
        // After navigating back, the group chat is fetched again and its group reloaded before the
        // settings menu is used.
        f = ChatKit.current(main)
        assertTrue(Host.waitFor { f.model.group.value != null })
        settings("Delete group")
        Host.confirm()
        // Deleting the group returns to the map, and the user is left with no groups.
        assertTrue(Host.waitFor { ChatKit.nav(main).currentDestination?.id == R.id.mapFragment })
        assertTrue(ChatKit.api { getGroups() }.isEmpty())
    }

    @Test
    fun memberCannotChangeThePhotoAndLeaves() {
        val me = Host.signUp("gm")
        val p1 = Peer("gr")
        // p1 creates the group with me as a member, so me is not its admin.
        val gid = JSONObject(p1.call("POST", "/api/groups", JSONObject().put("name", "Theirs").put("memberIds", JSONArray(listOf(me.id))))).getInt("id")
        val main = ChatKit.main()
        val v = openGroup(main, gid, "Theirs").requireView()
        v.findViewById<View>(R.id.groupAvatarContainer).performClick()
        assertTrue(toast("Only group admins can change the photo"))
        v.findViewById<View>(R.id.btnGroupSettings).performClick()
        // A member's menu has no delete entry; its labels carry emoji prefixes, which choose
        // matches by substring.
        assertEquals(listOf("✏️  Rename group", "👥  View members", "🚪  Leave group"), ChatKit.items())
        ChatKit.choose("Leave group")
        Host.confirm()
        assertTrue(Host.waitFor { ChatKit.nav(main).currentDestination?.id == R.id.mapFragment })
        // After me leaves, only p1, the creator, remains in the member list.
        assertEquals(1, JSONObject(p1.call("GET", "/api/groups/$gid")).getJSONArray("members").length())
    }
}
