/*
 * ChatKit gathers helpers for the chat tests: peer sockets that record server events, a
 * MainActivity with its socket connected, navigation, REST calls through the app's own client, and
 * driving dialogs and the content picker. ChatFragmentTest uses these helpers to cover the
 * one-to-one chat screen: history, sending with an optimistic copy, live messages, typing, read
 * marks, images, a per-device chat photo, and filtering of socket payloads. closeAll has to run
 * after every test, because every PeerSocket joins a shared list and SocketManager's callbacks are
 * global.
 */
package com.plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.plugin.data.ApiService
import com.plugin.data.RetrofitClient
import com.plugin.data.SocketManager
import com.plugin.ui.MainActivity
import com.plugin.ui.fragments.ChatFragment
import com.plugin.ui.fragments.ChatFragmentArgs
import com.plugin.ui.fragments.ChatViewModel
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Response

/** Shared by the chat, messages and group tests: the app's screens in MainActivity, dialogs, peers' sockets. */
object ChatKit {
    /**
     * Every PeerSocket adds itself here when it is built, so closeAll can disconnect all of them.
     */
    private val open = CopyOnWriteArrayList<PeerSocket>()

    /** A peer's socket that records what the server sends it. */
    class PeerSocket(val peer: Peer) {
        val s = peer.socket()
        // Each recorded event name paired with its first argument, in arrival order; socket
        // callbacks may append to it while the test thread reads it.
        val got = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        init {
            open += this
            // Only these six events are recorded, so has and send can see nothing else.
            for (e in listOf("new_dm", "dm_sent", "typing", "messages_read", "new_group_message", "group_message_sent"))
                s.on(e) { a -> got += e to (a[0] as JSONObject) }
        }
        // The pairs become one JSON object; if a key appears twice, toMap keeps the last value.
        fun emit(event: String, vararg kv: Pair<String, Any>) { s.emit(event, JSONObject(kv.toMap())) }
        // With the default condition, any payload of the named event counts.
        fun has(event: String, cond: (JSONObject) -> Boolean = { true }) = got.any { it.first == event && cond(it.second) }
        /** Sends a DM and waits for the server's echo; returns the stored message. */
        fun dm(to: Int, text: String, type: String = "text"): JSONObject = send("send_dm", "dm_sent", "recipientId" to to, text, type)
        fun group(gid: Int, text: String): JSONObject = send("send_group", "group_message_sent", "groupId" to gid, text, "text")
        // A unique tempId ties the echo to this one send; check throws if no matching echo arrives
        // in time, and last returns the newest match.
        private fun send(ev: String, echo: String, to: Pair<String, Any>, text: String, type: String): JSONObject {
            val t = Host.unique("t")
            emit(ev, to, "content" to text, "tempId" to t, "messageType" to type)
            check(Host.waitFor { has(echo) { it.optString("tempId") == t } })
            return got.last { it.first == echo && it.second.optString("tempId") == t }.second
        }
    }

    /**
     * Disconnects every peer socket and empties the list, then clears SocketManager's six
     * callbacks before disconnecting the app socket, so no handler from a finished test stays set.
     */
    fun closeAll() {
        open.forEach { it.s.disconnect() }; open.clear()
        SocketManager.run { onDmReceived = null; onDmSent = null; onGroupMessage = null; onGroupMessageSent = null; onTyping = null; onMessagesRead = null; disconnect() }
    }

    /** MainActivity with the saved session, its socket connected. */
    fun main(): MainActivity {
        val main = Host.startMain()
        // Fails the test early if the app socket does not connect in time.
        check(Host.waitFor { SocketManager.isConnected() })
        return main
    }

    fun nav(main: MainActivity) = main.navHost().navController

    /** The screen shown, once it is a [T] with its view. */
    inline fun <reified T : Fragment> current(main: MainActivity): T {
        // Waits up to 5 for the primary navigation fragment to be a T with its view created.
        check(Host.waitFor(5) { (main.navHost().childFragmentManager.primaryNavigationFragment as? T)?.view != null })
        return main.navHost().childFragmentManager.primaryNavigationFragment as T
    }

    /**
     * Navigates, then returns the new screen only once current has seen it with a view.
     */
    inline fun <reified T : Fragment> open(main: MainActivity, dest: Int, args: Bundle): T { nav(main).navigate(dest, args); return current(main) }

    /** The app's REST client, signed in as the test's user. */
    fun <T> api(call: suspend ApiService.() -> Response<T>): T = runBlocking { RetrofitClient.instance.call() }.also { check(it.isSuccessful) }.body()!!

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Lists the item labels of the dialog, or returns an empty list when it has no list view or
     * adapter.
     */
    fun items(d: AlertDialog = dialog()) = d.listView?.adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }.orEmpty()

    /** Taps the item of the latest dialog that contains [label]. */
    fun choose(label: String) {
        val lv = dialog().listView
        // A substring match lets items with emoji prefixes be chosen by their words, and the first
        // match wins.
        val i = items().indexOfFirst { it.contains(label) }
        check(i >= 0) { "no '$label' in ${items()}" }
        // The click gets a row view built by the adapter, as the list's item click listener
        // expects.
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
    }

    /** Types [text] into the latest dialog's input and presses [button]. */
    fun enter(text: String, button: Int = AlertDialog.BUTTON_POSITIVE) {
        val d = dialog()
        // Fills the first EditText found depth-first in the dialog's window.
        all(d.window!!.decorView, EditText::class.java).first().setText(text)
        d.getButton(button).performClick()
    }

    /**
     * Pre-order search: the view itself comes before its descendants, and hidden views are
     * included.
     */
    fun <T : View> all(v: View, c: Class<T>): List<T> =
        (if (c.isInstance(v)) listOf(c.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), c) } else emptyList())

    /**
     * Keeps only TextViews whose isShown is true, meaning they and all their ancestors are
     * visible.
     */
    fun texts(v: View) = all(v, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    /**
     * Only rows currently attached to the RecyclerView are returned; rows scrolled out are not.
     */
    fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** A small image file on the device, as a picker returns it. */
    fun png(): Uri = File(RuntimeEnvironment.getApplication().cacheDir, "pick.png").apply {
        // Each call writes the same cache file again, so every pick hands back the same Uri.
        writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0))
    }.let(Uri::fromFile)

    /** Answers the content picker the app just opened with [uri]. */
    fun pick(main: Activity, uri: Uri = png()) {
        // Takes the next activity started for a result; the check fails unless it was a
        // GET_CONTENT picker, and the result then carries uri as its data with RESULT_OK.
        val req = shadowOf(main).nextStartedActivityForResult
        check(req.intent.action == Intent.ACTION_GET_CONTENT)
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
}

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    @After fun close() = ChatKit.closeAll()

    private fun openChat(peer: Peer): Pair<MainActivity, ChatFragment> {
        val main = ChatKit.main()
        return main to ChatKit.open(main, R.id.chatFragment, ChatFragmentArgs(peer.id, peer.username).toBundle())
    }

    /**
     * ViewModelProvider(this) returns the fragment's existing ChatViewModel, so the test reads the
     * same state the screen shows.
     */
    private val ChatFragment.vm get() = androidx.lifecycle.ViewModelProvider(this)[ChatViewModel::class.java]

    @Test
    fun historySendReceiveTypingAndReadMarks() {
        val me = Host.signUp("chat")
        val peer = Peer("pc")
        val ps = ChatKit.PeerSocket(peer)
        // Sent before the chat opens, so it has to come back through history and be marked read
        // once it is shown.
        val old = ps.dm(me.id, "hello from before").getLong("id")
        val (_, chat) = openChat(peer)
        val v = chat.requireView()
        // History, and the contact's unread message is marked read on the server.
        assertTrue(Host.waitFor { chat.vm.messages.value.any { it.content == "hello from before" } })
        assertTrue(Host.waitFor { ps.has("messages_read") { it.getJSONArray("messageIds").getLong(0) == old } })

        // Typing is sent, the optimistic copy shows at once and dm_sent replaces it.
        v.findViewById<EditText>(R.id.etMessage).setText("hi there")
        assertTrue(Host.waitFor { ps.has("typing") { it.getBoolean("isTyping") } })
        v.findViewById<View>(R.id.btnSend).performClick()
        // The optimistic copy has id 0 until the server's dm_sent echo arrives.
        assertEquals(0L, chat.vm.messages.value.last().id)
        assertTrue(Host.waitFor { ps.has("new_dm") { it.getString("content") == "hi there" } })
        assertTrue(Host.waitFor { chat.vm.messages.value.last().id > 0 })
        // The echo replaced the optimistic copy instead of adding a second message.
        assertEquals(1, chat.vm.messages.value.count { it.content == "hi there" })
        val mine = chat.vm.messages.value.last()

        // A live DM from the contact shows and is marked read.
        val live = ps.dm(me.id, "live one").getLong("id")
        assertTrue(Host.waitFor { chat.vm.messages.value.any { it.id == live } })
        assertTrue(Host.waitFor { ps.has("messages_read") { it.getJSONArray("messageIds").getLong(0) == live } })

        // The contact's typing indicator.
        ps.emit("typing_start", "recipientId" to me.id)
        val typing = v.findViewById<TextView>(R.id.tvTyping)
        assertTrue(Host.waitFor { typing.visibility == View.VISIBLE })
        assertEquals("${peer.username} is typing…", typing.text.toString())
        ps.emit("typing_stop", "recipientId" to me.id)
        assertTrue(Host.waitFor { typing.visibility == View.GONE })

        // The contact reads my message: its read mark shows.
        ps.emit("mark_read", "messageIds" to JSONArray(listOf(mine.id)), "senderId" to me.id)
        assertTrue(Host.waitFor { chat.vm.messages.value.first { it.id == mine.id }.readAt != null })
        val rv = v.findViewById<RecyclerView>(R.id.recyclerMessages)
        // Only attached rows are checked, so the read receipt has to be visible on screen.
        assertTrue(Host.waitFor { ChatKit.rows(rv).any { it.findViewById<View>(R.id.ivReadReceipt)?.visibility == View.VISIBLE } })
    }

    @Test
    fun imageMessageChatPhotoAndProfile() {
        Host.signUp("chim")
        val peer = Peer("pi")
        val ps = ChatKit.PeerSocket(peer)
        val (main, chat) = openChat(peer)
        val v = chat.requireView()
        // An image: uploaded first, then sent as an image message.
        v.findViewById<View>(R.id.btnAttach).performClick()
        ChatKit.pick(main)
        assertTrue(Host.waitFor { ps.has("new_dm") { it.getString("message_type") == "image" } })
        // The image is uploaded first, and the message's content is the server path, starting with
        // /uploads/.
        assertTrue(Host.waitFor { chat.vm.messages.value.lastOrNull()?.let { it.id > 0 && it.messageType == "image" && it.content.startsWith("/uploads/") } == true })

        // A chat photo kept on this device.
        v.findViewById<View>(R.id.avatarContainer).performClick()
        assertEquals(listOf("View profile", "Change chat photo"), ChatKit.items())
        ChatKit.choose("Change chat photo")
        ChatKit.pick(main)
        // The chat photo is stored only on this device, under chat_avatars/dm_<peer id>.jpg in the
        // app's files directory.
        val file = File(main.filesDir, "chat_avatars/dm_${peer.id}.jpg")
        assertTrue(Host.waitFor { file.exists() })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ivChatAvatar).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvChatAvatarInitials).visibility)
        v.findViewById<View>(R.id.avatarContainer).performClick()
        ChatKit.choose("Remove chat photo")
        // Removing the photo deletes the file at once; no wait is needed before the check.
        assertFalse(file.exists())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvChatAvatarInitials).visibility)

        v.findViewById<View>(R.id.avatarContainer).performClick()
        ChatKit.choose("View profile")
        assertTrue(Host.waitFor { ChatKit.nav(main).currentDestination?.id == R.id.userProfileFragment })
        assertEquals(peer.id, ChatKit.nav(main).currentBackStackEntry!!.arguments!!.getInt("userId"))
    }

    @Test
    fun socketPayloadsOnlyFromTheContactAndWellFormedAreShown() {
        val me = Host.signUp("chrl")
        val peer = Peer("pr")
        val other = ChatKit.PeerSocket(Peer("po"))
        val ps = ChatKit.PeerSocket(peer)
        val (_, chat) = openChat(peer)
        // Waits for the empty history and for the chat to register onDmReceived, because the next
        // lines call that callback directly.
        assertTrue(Host.waitFor { chat.vm.messages.value.isEmpty() && SocketManager.onDmReceived != null })
        // A DM from a different peer must not show in this chat.
        other.dm(me.id, "not this chat")
        // A payload without an id is dropped.
        SocketManager.onDmReceived!!(JSONObject().put("sender_id", peer.id).put("content", "broken"))
        val id = ps.dm(me.id, "parsed").getLong("id")
        assertTrue(Host.waitFor { chat.vm.messages.value.isNotEmpty() })
        // single() proves that both the other peer's DM and the payload without an id were
        // dropped.
        val m = chat.vm.messages.value.single()
        // Id, sender and recipient come from the server's stored message, converted to Long for a
        // single comparison.
        assertEquals(listOf(id, peer.id.toLong(), me.id.toLong()), listOf(m.id, m.senderId.toLong(), m.recipientId!!.toLong()))
        assertEquals(listOf("parsed", "text", peer.username), listOf(m.content, m.messageType, m.senderUsername))
        assertNull(m.groupId)
        assertNull(m.senderAvatar)
    }
}
