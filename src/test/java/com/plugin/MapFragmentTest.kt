package com.plugin

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import com.plugin.Host.confirm
import com.plugin.PlugKit.mapWithFix
import com.plugin.PlugKit.markerAt
import com.plugin.PlugKit.markers
import com.plugin.PlugKit.place
import com.plugin.PlugKit.plugAnimationPlays
import com.plugin.PlugKit.plugs
import com.plugin.PlugKit.screen
import com.plugin.PlugKit.tap
import com.plugin.PlugKit.v
import com.plugin.data.SocketManager
import com.plugin.ui.MainActivity
import com.plugin.ui.fragments.MapFragment
import com.plugin.ui.views.PlugAnimationView
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Screen helpers shared by the map, plugs and profile tests. */
object PlugKit {
    /** The fragment of the current destination, once its view is up. */
    fun MainActivity.screen(): Fragment {
        val host = navHost()
        // primaryNavigationFragment can still be the outgoing fragment. Matching the destination's
        // class name with a view attached ensures it is the current screen.
        val top = { host.childFragmentManager.primaryNavigationFragment?.takeIf {
            it.view != null && it.javaClass.name == (host.navController.currentDestination as? FragmentNavigator.Destination)?.className } }
        Host.waitFor { top() != null }
        // Throws if the screen is not up within the default 15 s.
        return top()!!
    }
    fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
    fun Peer.plugs(received: Boolean) = call("GET", if (received) "/api/plugs/received" else "/api/plugs")
    fun Peer.place(lat: Double, lng: Double) = call("POST", "/api/users/location", JSONObject().put("lat", lat).put("lng", lng))
    /** Waits for the plug animation dialog to show, play and close. */
    fun plugAnimationPlays(): Boolean {
        Host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<PlugAnimationView>(R.id.plugAnimationView) != null }
        val d = ShadowDialog.getLatestDialog()
        // d is kept, so the closing is checked on that same dialog, even if another opens later.
        return d.findViewById<PlugAnimationView>(R.id.plugAnimationView) != null && Host.waitFor { !d.isShowing }
    }

    /** Grants location, opens the main screen (map first) and gives the device a fix once the socket is up. */
    fun mapWithFix(lat: Double, lng: Double): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Granted before start, so the map does not ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Host.startMain()
        // The fix goes in only once the socket is connected.
        Host.waitFor { SocketManager.isConnected() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis(); accuracy = 5f
        })
        return main
    }

    fun MapView.markers() = overlays.filterIsInstance<Marker>()
    /**
     * Matches on latitude alone, within 1e-6°. The tests give every user the same longitude and a
     * distinct latitude.
     */
    fun MapView.markerAt(lat: Double) = markers().firstOrNull { Math.abs(it.position.latitude - lat) < 1e-6 }
    /** Taps a marker as osmdroid does: its click listener with the marker and the map. */
    fun Marker.tap(map: MapView) = (Marker::class.java.getDeclaredField("mOnMarkerClickListener")
        .apply { isAccessible = true }.get(this) as Marker.OnMarkerClickListener).onMarkerClick(this, map)
}

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    private val sockets = mutableListOf<Socket>()

    @After
    fun end() { sockets.forEach { it.disconnect() }; SocketManager.disconnect() }

    private fun Peer.online() = socket().also { sockets += it }

    @Test
    fun mapShowsPeopleNearMeLiveAndPlugsFromTheCard() {
        // An area of its own, so other tests' users stay out of the radius.
        val lat = 20.0 + System.nanoTime() % 3000 / 100.0; val lng = 7.0
        // lat ranges over 20.00 to 49.99 in 0.01° steps.
        val me = Host.signUp("map")
        val (a, b, c) = List(3) { Peer("mapp") }
        a.place(lat + 0.0005, lng); b.place(lat + 0.0006, lng); c.place(lat + 0.01, lng)   // a, b 11 m apart; c 1.1 km off
        // c's socket is kept so c can be taken offline later.
        a.online(); b.online(); val cs = c.online()
        val main = mapWithFix(lat, lng)
        val map = main.screen() as MapFragment
        val mv = map.v<MapView>(R.id.mapView)
        val count = map.v<TextView>(R.id.tvOnlineCount)

        // My fix goes to the server, my marker is drawn, a and b form one cluster and c has a marker of its own.
        assertTrue(Host.waitFor { JSONObject(a.call("GET", "/api/users/${me.id}")).optDouble("latitude") == lat })
        // Four online: me, a, b and c. Three markers: me, the a+b cluster and c.
        assertTrue(Host.waitFor { count.text == "4 online" && mv.markers().size == 3 })
        assertTrue(mv.markerAt(lat) != null)
        // The cluster sits between a (+0.0005) and b (+0.0006), so this range picks it alone.
        mv.markers().single { it.position.latitude in lat + 0.0004..lat + 0.0007 }.tap(mv)
        assertEquals(5, mv.markers().size)   // the cluster fans out into a and b

        // c's card: plug (confirm, request, animation), then unplug.
        mv.markerAt(lat + 0.01)!!.tap(mv)
        assertEquals(View.VISIBLE, map.v<View>(R.id.cardUserPopup).visibility)
        assertEquals("@${c.username}", map.v<TextView>(R.id.tvPopupUsername).text)
        map.v<View>(R.id.btnPopupPlug).performClick()
        confirm()
        // c sees the request among its received plugs once the server has it.
        assertTrue(Host.waitFor { c.plugs(true).contains(me.username) })
        assertTrue(plugAnimationPlays())
        // A second press on the same button unplugs.
        map.v<View>(R.id.btnPopupPlug).performClick()
        assertTrue(Host.waitFor { !c.plugs(true).contains(me.username) })

        // Live: c moves, then goes offline; d comes online; e shows up on refresh.
        c.place(lat + 0.02, lng)
        assertTrue(Host.waitFor { mv.markerAt(lat + 0.02) != null && mv.markerAt(lat + 0.01) == null })
        cs.disconnect()
        // c is no longer plugged, so going offline removes its marker.
        assertTrue(Host.waitFor { mv.markerAt(lat + 0.02) == null })
        // e is hidden before it places itself and connects, so no live event draws it.
        val e = Peer("mapp").apply { call("PUT", "/api/users/me", JSONObject().put("mapVisibility", "hidden")); place(lat - 0.01, lng); online() }
        val d = Peer("mapp").apply { place(lat + 0.03, lng) }
        d.online()
        assertTrue(Host.waitFor { mv.markerAt(lat + 0.03) != null })
        e.call("PUT", "/api/users/me", JSONObject().put("mapVisibility", "anytime"))
        // Becoming visible sends no live update, so e is still absent right away, without a wait.
        assertEquals(null, mv.markerAt(lat - 0.01))
        // The button is disabled at once, while the refresh runs.
        map.v<View>(R.id.btnRefresh).apply { performClick(); assertTrue(!isEnabled) }
        assertTrue(Host.waitFor { mv.markerAt(lat - 0.01) != null })

        // The card opens the profile.
        mv.markerAt(lat + 0.03)!!.tap(mv)
        map.v<View>(R.id.btnPopupProfile).performClick()
        assertEquals(R.id.userProfileFragment, main.navHost().navController.currentDestination?.id)
        assertEquals(d.id, main.navHost().navController.currentBackStackEntry?.arguments?.getInt("userId"))
    }
}
