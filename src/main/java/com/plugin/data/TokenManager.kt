package com.plugin.data

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import com.plugin.ui.LoginActivity

/**
 * The saved session (tokens and the signed-in user's basics) in private SharedPreferences.
 */
object TokenManager {

    /**
     * Set by init; reading any value before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        // applicationContext, so this object never holds on to an Activity.
        prefs = context.applicationContext.getSharedPreferences("plugin_session", Context.MODE_PRIVATE)
    }

    val accessToken: String?  get() = prefs.getString("access_token", null)
    val refreshToken: String? get() = prefs.getString("refresh_token", null)
    /** -1 when no one is signed in. */
    val userId: Int           get() = prefs.getInt("user_id", -1)
    val username: String?     get() = prefs.getString("username", null)
    val avatarUrl: String?    get() = prefs.getString("avatar_url", null)

    /**
     * Only the access token counts; a session holding just a refresh token reads as signed out.
     */
    fun isLoggedIn(): Boolean = accessToken != null
    fun isAdmin(): Boolean = prefs.getInt("is_admin", 0) == 1

    fun saveSession(access: String, refresh: String, id: Int, username: String, name: String?, avatarUrl: String?, isAdmin: Int) {
        prefs.edit()
            .putString("access_token", access).putString("refresh_token", refresh)
            .putInt("user_id", id).putString("username", username).putString("name", name)
            .putString("avatar_url", avatarUrl).putInt("is_admin", isAdmin)
            .apply()
    }

    /**
     * Leaves the user id, name, avatar and admin flag as they are.
     */
    fun saveTokens(access: String, refresh: String) {
        prefs.edit().putString("access_token", access).putString("refresh_token", refresh).apply()
    }

    fun saveAvatarUrl(url: String?) { prefs.edit().putString("avatar_url", url).apply() }

    /**
     * Ends the session on the server (a failure there does not stop the local sign-out), clears it
     * here, closes the socket and returns to the login screen with a fresh task.
     */
    suspend fun signOut(fragment: Fragment) {
        try { RetrofitClient.instance.logout() } catch (_: Exception) {}
        // apply writes to disk later, but the in-memory values clear at once, so isLoggedIn is
        // false straight away.
        prefs.edit().clear().apply()
        SocketManager.disconnect()
        // With no activity attached, the session is still cleared, but no screen change happens.
        val activity = fragment.activity ?: return
        activity.startActivity(
            Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
