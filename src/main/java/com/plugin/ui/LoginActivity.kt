/*
 * Runs one form in two modes: registerMode decides which fields are visible and whether the action
 * button calls register or login on the view model. A coroutine in the activity's lifecycleScope
 * collects the view model's state for as long as the activity lives. It shows a spinner and
 * disables the button while loading, routes each error to a field and a toast, and moves on to
 * MainActivity on success. Every error is handed back through reset once it has been shown.
 */
package com.plugin.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.plugin.R
import com.plugin.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

/**
 * Sign in, or register with the toggle below the button. AuthViewModel checks the fields, calls
 * the server and saves the session; this screen shows its errors and opens MainActivity on success.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or the state collector can read it.
     */
    private lateinit var b: ActivityLoginBinding
    private val vm: AuthViewModel by viewModels()
    /**
     * False means the sign-in field is shown. It is not saved in the Bundle, so a recreated
     * activity starts in sign-in mode again.
     */
    private var registerMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)

        // Applied once before the listeners are attached, so the first layout already matches
        // registerMode.
        showMode()
        b.tvToggleMode.setOnClickListener { registerMode = !registerMode; showMode() }
        b.btnAction.setOnClickListener {
            // Errors from the previous attempt are cleared first, so only this attempt's result is
            // shown.
            b.tilUsernameOrEmail.error = null
            b.etPassword.error = null
            // Null text becomes an empty string, and both branches share the same password value.
            val password = b.etPassword.text?.toString().orEmpty()
            // Register passes username, email, password, name and age as raw strings; age is not
            // parsed here.
            if (registerMode) vm.register(
                b.etUsername.text?.toString().orEmpty(), b.etEmail.text?.toString().orEmpty(), password,
                b.etName.text?.toString().orEmpty(), b.etAge.text?.toString().orEmpty()
            ) else vm.login(b.etUsernameOrEmail.text?.toString().orEmpty(), password)
        }

        // The collector is tied to lifecycleScope, so it ends when the activity is destroyed.
        lifecycleScope.launch {
            vm.state.collect { s ->
                val loading = s is AuthState.Loading
                b.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
                b.btnAction.isEnabled = !loading
                when (s) {
                    is AuthState.Success -> {
                        // Finishing LoginActivity after starting MainActivity keeps Back from
                        // returning to the form.
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }
                    is AuthState.Error -> {
                        // Errors are routed by message text. One starting with "Password" goes to
                        // the password field; any other goes to the username/email field only in
                        // sign-in mode, because that field is hidden while registering. Every
                        // error is also toasted.
                        if (s.msg.startsWith("Password")) b.etPassword.error = s.msg
                        else if (!registerMode) b.tilUsernameOrEmail.error = s.msg
                        Toast.makeText(this@LoginActivity, s.msg, Toast.LENGTH_LONG).show()
                        // Moves the state off Error once it has been shown, so the next attempt
                        // starts clean.
                        vm.reset()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Swaps the two field groups, the button label and the toggle text to match registerMode. It
     * clears the sign-in field's error because that error belongs to the other mode.
     */
    private fun showMode() {
        b.tilUsernameOrEmail.visibility = if (registerMode) View.GONE else View.VISIBLE
        b.tilRegisterFields.visibility  = if (registerMode) View.VISIBLE else View.GONE
        b.btnAction.text    = getString(if (registerMode) R.string.sign_up else R.string.sign_in)
        b.tvToggleMode.text = if (registerMode) "Already have an account? Sign in" else "New here? Create an account"
        b.tilUsernameOrEmail.error = null
    }
}
