package com.plugin

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.plugin.data.TokenManager
import com.plugin.data.UserDto
import com.plugin.ui.MainActivity
import com.plugin.ui.AuthState
import com.plugin.ui.AuthViewModel
import io.socket.client.IO
import io.socket.client.Socket
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URI
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The host's part that Robolectric leaves to the tests: the clock, and starting what the app asks for. */
object Host {
    /** Runs the main looper in step with real time until [done] holds or [seconds] pass. */
    fun waitFor(seconds: Int = 15, done: () -> Boolean): Boolean {
        // The deadline runs on the wall clock, not Robolectric's clock, because server and socket
        // replies arrive in real time.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            // The main looper is paused, so each pass moves its clock 50 ms on and runs what fell
            // due, delayed posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            // Real time for network and socket threads to answer before the next check.
            Thread.sleep(20)
        }
        // One last check, so a condition met during the final sleep still counts.
        return done()
    }

    /** Starts an activity; the map's tile servers are out of reach here, so osmdroid is told there is no network. */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        // This runs before setup(), which calls onCreate, so the map starts with no active
        // network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // setup() takes the activity through create, start, resume and visible. The intent must
        // name a component.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** MainActivity as the app opens it after sign-in, with the saved session. */
    fun startMain() = start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

    /** Presses the positive button of the dialog on screen. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs what the click posted before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** One REST call as the signed-in user of the app. */
    fun asMe(method: String, path: String, body: JSONObject? = null) = Peer.send(method, path, body, TokenManager.accessToken)

    /** The launcher activity of the manifest, started as Android starts it. */
    fun launch(): Activity =
        start(RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.plugin")!!)

    /** Waits for [from] to start another of the app's activities and starts it; system screens (a permission request) are passed over. */
    fun follow(from: Activity, seconds: Int = 15): Activity? {
        var next: Intent? = null
        waitFor(seconds) {
            next = shadowOf(from).nextStartedActivity
            // Intents for other packages are drained and dropped, never started.
            while (next != null && next!!.component?.packageName != "com.plugin") next = shadowOf(from).nextStartedActivity
            next != null
        }
        return next?.let { start(it) }
    }

    /**
     * At most eight digits follow the prefix; "reg" gives something like "reg12345678".
     */
    fun unique(prefix: String) = prefix + System.nanoTime() % 100_000_000

    /** Registers a fresh user through the app's AuthViewModel, which saves the session. */
    fun signUp(prefix: String = "me"): UserDto {
        val name = unique(prefix)
        val vm = AuthViewModel()
        vm.register(name, "$name@test.local", "secret123", "Test $prefix", "25")
        // If the wait ends on any other state, the cast below throws and fails the test.
        waitFor { vm.state.value is AuthState.Success }
        return (vm.state.value as AuthState.Success).user
    }
}

fun MainActivity.navHost() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

/** Another user of the server stand-in, acting through its REST API and socket with its own token. */
class Peer(prefix: String = "peer") {
    val username = Host.unique(prefix)
    /**
     * Registers while the object is built, so a refused registration throws from the constructor.
     */
    private val session = JSONObject(send("POST", "/api/auth/register", JSONObject()
        .put("username", username).put("email", "$username@test.local")
        .put("password", "secret123").put("name", "Peer $prefix").put("age", 30), null))
    val token: String = session.getString("accessToken")
    val id: Int = session.getJSONObject("user").getInt("id")

    /** One REST call as this user; returns the response body, failing on a non-2xx answer. */
    fun call(method: String, path: String, body: JSONObject? = null) = send(method, path, body, token)

    /** A connected socket of this user's own. */
    fun socket(): Socket {
        // The socket carries the same "Bearer " form as the REST header.
        val s = IO.socket(URI.create(BuildConfig.SOCKET_URL), IO.Options.builder().setAuth(mapOf("token" to "Bearer $token")).build())
        s.connect()
        // Waits up to 100 × 50 ms = 5 s, and returns the socket whether or not it connected.
        repeat(100) { if (!s.connected()) Thread.sleep(50) }
        return s
    }

    companion object {
        /**
         * One client is shared by every Peer and by Host.asMe.
         */
        private val http = OkHttpClient()

        fun send(method: String, path: String, body: JSONObject?, token: String?): String {
            val req = Request.Builder().url(BuildConfig.BASE_URL + path)
                .method(method, body?.toString()?.toRequestBody("application/json".toMediaType()))
            if (token != null) req.header("Authorization", "Bearer $token")
            http.newCall(req.build()).execute().use { r ->
                val text = r.body!!.string()
                check(r.isSuccessful) { "$method $path: ${r.code} $text" }
                return text
            }
        }
    }
}
