/*
 * Shows a splash screen that checks whether the server answers a GET on its health path. The check
 * runs on an IO thread while a progress bar eases toward 70% over six seconds. On success the bar
 * finishes to 100% and the status turns green. Half a second later the activity opens the main or
 * login screen, depending on login state, and finishes. On failure the animation stops, the status
 * turns red and a retry button reruns the same sequence; currentProgress lets the finishing
 * animation start where the first one stopped.
 */
package com.plugin.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.plugin.BuildConfig
import com.plugin.data.TokenManager
import com.plugin.databinding.ActivitySplashBinding
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class SplashActivity : AppCompatActivity() {

    private lateinit var b: ActivitySplashBinding
    /**
     * Connect and read timeouts of 8 seconds each keep a dead server from hanging the check for
     * long before the retry button appears.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    private var progressAnimator: ValueAnimator? = null
    private var currentProgress: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        b = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnRetry.setOnClickListener { startLoading() }

        startLoading()
    }

    /**
     * Resets the button, status, bar and currentProgress on every call, so a retry starts from a
     * clean state just like the first launch.
     */
    private fun startLoading() {
        b.btnRetry.visibility    = View.GONE
        b.tvStatus.text          = "Connecting to server…"
        b.tvStatus.setTextColor(0xFF8AB48A.toInt())
        b.progressBar.progress   = 0
        currentProgress          = 0f

        // Cancels any earlier animator before replacing it, so two animators never write to the
        // bar at once.
        progressAnimator?.cancel()
        // Stops at 70 rather than 100, so the bar never looks complete before the server has
        // answered.
        progressAnimator = ValueAnimator.ofFloat(0f, 70f).apply {
            duration      = 6000
            interpolator  = DecelerateInterpolator()
            addUpdateListener { anim ->
                currentProgress = anim.animatedValue as Float
                b.progressBar.progress = currentProgress.toInt()
            }
            start()
        }

        lifecycleScope.launch {
            // A non-2xx response or any thrown exception, such as a timeout or DNS failure, counts
            // as unreachable; use closes the response body.
            val reachable = withContext(Dispatchers.IO) {
                try {
                    client.newCall(
                        Request.Builder().url("${BuildConfig.BASE_URL}/health").build()
                    ).execute().use { it.isSuccessful }
                } catch (e: Exception) {
                    false
                }
            }
            // Runs back on the main thread, because lifecycleScope dispatches on Main; the
            // coroutine is cancelled if the activity is destroyed first.
            if (reachable) onConnected() else onFailed()
        }
    }

    private fun onConnected() {
        progressAnimator?.cancel()

        // Finish race → 100%
        ValueAnimator.ofFloat(currentProgress, 100f).apply {
            duration     = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener { b.progressBar.progress = (it.animatedValue as Float).toInt() }
            start()
        }

        b.tvStatus.text = "Connected"
        b.tvStatus.setTextColor(0xFF52C752.toInt())   // green

        // The 500 ms delay keeps "Connected" on screen briefly; finish removes the splash so Back
        // does not return to it.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, if (TokenManager.isLoggedIn()) MainActivity::class.java else LoginActivity::class.java))
            finish()
        }, 500)
    }

    private fun onFailed() {
        progressAnimator?.cancel()
        b.tvStatus.text = "Cannot reach server"
        b.tvStatus.setTextColor(0xFFC45252.toInt())   // red
        b.btnRetry.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        progressAnimator?.cancel()
    }
}
