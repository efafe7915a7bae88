/*
 * Keeps one Socket.IO connection for the whole app, authenticated with the access token held by
 * TokenManager. connect() builds the socket and binds each incoming server event to one of the
 * nullable callback fields, which callers assign to receive messages, typing, read receipts,
 * presence and location updates. The send methods build JSON payloads and pass them through the
 * private emit(), which writes to the socket only while it is connected. The mapOpen flag is
 * shared between the map methods and the connect handler, so that map state outlives reconnects.
 */
package com.plugin.data

import android.util.Log
import com.plugin.BuildConfig
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton, so the socket, the flag and every callback are shared process-wide; assigning a
 * callback replaces any earlier listener rather than adding another.
 */
object SocketManager {

    private const val TAG = "GhostSocket"
    /**
     * Null until connect() succeeds in building a socket, and reset to null by disconnect().
     */
    private var socket: Socket? = null
    /**
     * Set by emitMapOpened() even when offline, so the connect handler can send map_opened once a
     * connection comes up.
     */
    private var mapOpen = false

    // ── Callbacks ───────────────────────────────────────────────────────────────
    var onDmReceived:           ((JSONObject) -> Unit)? = null
    var onDmSent:               ((JSONObject) -> Unit)? = null
    var onGroupMessage:         ((JSONObject) -> Unit)? = null
    var onGroupMessageSent:     ((JSONObject) -> Unit)? = null
    var onTyping:               ((JSONObject) -> Unit)? = null
    var onMessagesRead:         ((JSONObject) -> Unit)? = null
    var onPlugReceived:         ((JSONObject) -> Unit)? = null
    var onUserOnline:           ((String) -> Unit)?     = null
    var onUserOffline:          ((String) -> Unit)?     = null
    var onLocationUpdate:       ((JSONObject) -> Unit)? = null
    var onConnected:            (() -> Unit)?           = null
    var onDisconnected:         (() -> Unit)?           = null

    // ── Connect ─────────────────────────────────────────────────────────────────

    fun connect() {
        // Calling connect() again while already connected keeps the existing socket and its
        // listeners.
        if (socket?.connected() == true) return

        // With no access token, nothing changes: any previous socket stays as it was and no
        // connection is attempted.
        val token = TokenManager.accessToken ?: return

        // Automatic reconnection allows up to 20 attempts, waiting between 2000 ms and a cap of
        // 10000 ms between them.
        val opts = IO.Options.builder()
            .setAuth(mapOf("token" to "Bearer $token"))
            .setReconnection(true)
            .setReconnectionAttempts(20)
            .setReconnectionDelay(2000)
            .setReconnectionDelayMax(10000)
            .build()

        // A socket still connecting or reconnecting is closed first, so it cannot deliver events a
        // second time.
        socket?.disconnect()
        socket = IO.socket(URI.create(BuildConfig.SOCKET_URL), opts).apply {

            // Runs on the first connect and on each successful reconnect.
            on(Socket.EVENT_CONNECT) {
                onConnected?.invoke()
                // Re-open map if it was open before reconnect
                if (mapOpen) emit("map_opened", JSONObject())
                Log.i(TAG, "Connected")
            }

            on(Socket.EVENT_DISCONNECT) {
                onDisconnected?.invoke()
            }

            on(Socket.EVENT_CONNECT_ERROR) { args ->
                Log.e(TAG, "Error: ${args.firstOrNull()}")
            }

            // New DM received
            on("new_dm") { args ->
                val msg = args.firstOrNull() as? JSONObject ?: return@on
                onDmReceived?.invoke(msg)
            }

            // DM echo back to sender
            on("dm_sent") { args ->
                val msg = args.firstOrNull() as? JSONObject ?: return@on
                onDmSent?.invoke(msg)
            }

            // New group message
            on("new_group_message") { args ->
                val msg = args.firstOrNull() as? JSONObject ?: return@on
                onGroupMessage?.invoke(msg)
            }

            // Group message echo back to sender
            on("group_message_sent") { args ->
                val msg = args.firstOrNull() as? JSONObject ?: return@on
                onGroupMessageSent?.invoke(msg)
            }

            // Typing indicator
            on("typing") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onTyping?.invoke(data)
            }

            // Messages read
            on("messages_read") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onMessagesRead?.invoke(data)
            }

            // Plug received
            on("plug_received") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onPlugReceived?.invoke(data)
            }

            // Online/offline
            on("user_online") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                // optString yields an empty string when the payload has no userId, so callbacks
                // may receive "".
                onUserOnline?.invoke(data.optString("userId"))
            }

            on("user_offline") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onUserOffline?.invoke(data.optString("userId"))
            }

            // Location update
            on("location_update") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onLocationUpdate?.invoke(data)
            }
        }

        socket?.connect()
    }

    // ── Disconnect ───────────────────────────────────────────────────────────────

    fun disconnect() {
        // Clearing the field makes isConnected() false and makes the next connect() build a fresh
        // socket with a new token.
        socket?.disconnect()
        socket = null
    }

    // ── Send events ──────────────────────────────────────────────────────────────

    fun sendDm(recipientId: Int, content: String, tempId: String, messageType: String = "text") {
        // tempId travels with the message so that the dm_sent echo can be matched to the locally
        // shown copy.
        emit("send_dm", JSONObject().apply {
            put("recipientId", recipientId)
            put("content", content)
            put("tempId", tempId)
            put("messageType", messageType)
        })
    }

    fun sendGroupMessage(groupId: Int, content: String, tempId: String, messageType: String = "text") {
        emit("send_group", JSONObject().apply {
            put("groupId", groupId)
            put("content", content)
            put("tempId", tempId)
            put("messageType", messageType)
        })
    }

    /**
     * Only non-null ids are written; for example, recipientId = 4 with groupId left null sends
     * {"recipientId":4}, and passing neither sends {}.
     */
    fun sendTypingStart(recipientId: Int? = null, groupId: Int? = null) {
        emit("typing_start", JSONObject().apply {
            recipientId?.let { put("recipientId", it) }
            groupId?.let { put("groupId", it) }
        })
    }

    fun sendTypingStop(recipientId: Int? = null, groupId: Int? = null) {
        emit("typing_stop", JSONObject().apply {
            recipientId?.let { put("recipientId", it) }
            groupId?.let { put("groupId", it) }
        })
    }

    fun markRead(messageIds: List<Long>, senderId: Int) {
        emit("mark_read", JSONObject().apply {
            // The list becomes a JSON array, so listOf(5L, 7L) is sent as [5,7].
            put("messageIds", JSONArray(messageIds))
            put("senderId", senderId)
        })
    }

    fun markGroupRead(groupId: Int) {
        emit("mark_group_read", JSONObject().apply {
            put("groupId", groupId)
        })
    }

    fun updateLocation(lat: Double, lng: Double) {
        emit("update_location", JSONObject().apply {
            put("lat", lat)
            put("lng", lng)
        })
    }

    fun emitMapOpened() {
        // The flag is set before the emit, so a call made while disconnected still takes effect on
        // the next connect.
        mapOpen = true
        emit("map_opened", JSONObject())
    }

    fun emitMapClosed() {
        mapOpen = false
        emit("map_closed", JSONObject())
    }

    fun isConnected(): Boolean = socket?.connected() == true

    // ── Internal ─────────────────────────────────────────────────────────────────

    private fun emit(event: String, data: JSONObject) {
        // Every send method goes through this check, so while the socket is null or not connected,
        // nothing is written for that event.
        if (socket?.connected() != true) {
            Log.w(TAG, "Socket not connected, queuing: $event")
            return
        }
        socket?.emit(event, data)
    }
}
