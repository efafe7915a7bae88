/*
 * Drives LoginActivity's register and sign-in forms against the server by typing into fields and
 * clicking buttons through the window's decor view. Each test checks the form's own checks (toasts
 * or field errors) and the server's rejections, then that a success starts MainActivity with the
 * right session in TokenManager. Host.follow catches the activity LoginActivity starts and starts
 * it. SocketManager is disconnected after each test, so no connection carries into the next one.
 */
package com.plugin

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.ui.LoginActivity
import com.plugin.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * A getter, so every read starts a new LoginActivity; each test reads it once.
     */
    private val login get() = Host.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
    private fun View.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Polls until the latest toast has exactly this text; returns false once Host.waitFor's
     * default 15 seconds pass.
     */
    private fun waitToast(text: String) = Host.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @After
    fun closeSocket() = SocketManager.disconnect()

    @Test
    fun registerOpensMainWithTheSessionSaved() {
        val a = login
        val v = a.window.decorView
        val name = Host.unique("reg")
        // Switches the form to registration, which shows the email, name and age fields.
        v.click(R.id.tvToggleMode)
        v.type(R.id.etUsername, name); v.type(R.id.etEmail, "$name@test.local")
        v.type(R.id.etPassword, "secret123"); v.type(R.id.etName, "Reg"); v.type(R.id.etAge, "22")
        v.click(R.id.btnAction)
        // Only a successful registration makes LoginActivity start MainActivity.
        assertTrue(Host.follow(a) is MainActivity)
        // The saved username must be the fresh one, not a session left by an earlier test.
        assertEquals(name, TokenManager.username)
    }

    @Test
    fun registerShowsBlankShortPasswordAndServerErrors() {
        // Registering the peer first makes its username taken when typed below.
        val taken = Peer("taken")
        val v = login.window.decorView
        v.click(R.id.tvToggleMode)
        v.click(R.id.btnAction)
        assertTrue(waitToast("Please fill in all required fields"))
        v.type(R.id.etUsername, taken.username); v.type(R.id.etEmail, "new@test.local"); v.type(R.id.etPassword, "short")
        v.click(R.id.btnAction)
        // Checked without waiting, so the length check runs on the device before any request;
        // "short" has 5 characters.
        assertEquals("Password must be at least 8 characters", v.findViewById<EditText>(R.id.etPassword).error)
        v.type(R.id.etPassword, "secret123")
        v.click(R.id.btnAction)
        // With a valid password the request reaches the server, which refuses the duplicate
        // username.
        assertTrue(waitToast("Username already taken"))
        // A refused registration saves no session.
        assertTrue(!TokenManager.isLoggedIn())
    }

    @Test
    fun signInShowsErrorsThenOpensMain() {
        val peer = Peer("signin")
        val a = login
        val v = a.window.decorView
        // Sign-in is the form's starting mode, and its empty-form toast text differs from
        // registration's.
        v.click(R.id.btnAction)
        assertTrue(waitToast("Please fill in all fields"))
        v.type(R.id.etUsernameOrEmail, peer.username); v.type(R.id.etPassword, "wrongpass1")
        v.click(R.id.btnAction)
        val til = v.findViewById<TextInputLayout>(R.id.tilUsernameOrEmail)
        // Polled, since the wrong-password error is set on the layout only after the server
        // answers.
        assertTrue(Host.waitFor { til.error == "Invalid username or password" })
        v.type(R.id.etPassword, "secret123")
        v.click(R.id.btnAction)
        assertTrue(Host.follow(a) is MainActivity)
        // The saved user id is the peer's, so the session belongs to the account just signed in.
        assertEquals(peer.id, TokenManager.userId)
    }
}
