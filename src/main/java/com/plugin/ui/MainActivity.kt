package com.plugin.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.plugin.R
import com.plugin.data.SocketManager
import com.plugin.ui.fragments.ChatFragmentArgs

/**
 * Hosts the screens under the bottom navigation (Map / Plugs / Messages / Profile) and keeps the
 * socket connected for the session.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The layout must hold a NavHostFragment under nav_host_fragment, or this cast throws.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Bottom-nav items select destinations whose ids match their menu ids.
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.bottom_nav), navController)
        // Connected when the activity is created, so the socket stays up for the signed-in
        // screens.
        SocketManager.connect()
    }

    /** Opens the one-to-one chat with a user from any screen. */
    fun openDirectChat(userId: Int, username: String) {
        // The arguments bundle is built by the generated ChatFragmentArgs.
        navController.navigate(R.id.chatFragment, ChatFragmentArgs(userId, username).toBundle())
    }
}
