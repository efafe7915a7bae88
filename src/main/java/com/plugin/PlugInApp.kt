/*
 * At process start, initializes TokenManager with this context and configures osmdroid, before any
 * activity is created.
 */
package com.plugin

import android.app.Application
import com.plugin.data.TokenManager
import org.osmdroid.config.Configuration

class PlugInApp : Application() {

    override fun onCreate() {
        super.onCreate()
        TokenManager.init(this)

        // osmdroid: load configuration and set user agent
        Configuration.getInstance().apply {
            load(this@PlugInApp, getSharedPreferences("osm_prefs", MODE_PRIVATE))
            // The package name becomes the osmdroid user agent.
            userAgentValue = this@PlugInApp.packageName
        }
    }
}
