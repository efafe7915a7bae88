/*
 * Checks the map's rules for which users it draws and when markers cluster, and the score
 * functions behind the radius and tiers. map() sets a fresh user's score to 0 through the server's
 * admin endpoint, opens the map in MainActivity and puts my marker at 0,0. Tests then pass
 * hand-built UserDto lists to drawAll, so every distance is exact. The score tests call the
 * top-level functions with no screen at all.
 */
package com.plugin

import android.widget.TextView
import com.plugin.Host.asMe
import com.plugin.PlugKit.markers
import com.plugin.PlugKit.screen
import com.plugin.Host.startMain
import com.plugin.PlugKit.v
import com.plugin.data.SocketManager
import com.plugin.data.UserDto
import com.plugin.ui.fragments.MapFragment
import com.plugin.ui.fragments.computeHiddenScore
import com.plugin.ui.fragments.effectiveScore
import com.plugin.ui.fragments.scoreTier
import com.plugin.ui.fragments.scoreToRadiusKm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.RobolectricTestRunner
import kotlin.math.exp

@RunWith(RobolectricTestRunner::class)
class MapRulesTest {
    @After
    fun end() = SocketManager.disconnect()

    /**
     * Multiplying by a km count gives a point that many km north of 0,0 along longitude 0.
     */
    private val km = 1 / 111.195   // degrees of latitude per km
    /**
     * Longitude is 0.0 only when a latitude is given, so a user without a position has neither
     * coordinate.
     */
    private fun user(id: Int, lat: Double?, online: Int = 1, iPlugged: Int = 0, pluggedMe: Int = 0) =
        UserDto(id, "u$id", latitude = lat, longitude = lat?.let { 0.0 }, isOnline = online, iPluggedThem = iPlugged, theyPluggedMe = pluggedMe)

    /** The map of a fresh user whose score an admin set to 0 (radius 5 km), standing at 0,0. */
    private fun map(): MapFragment {
        val me = Host.signUp("rule")
        // Logs in as the server's admin account; only its token may set another user's score.
        val admin = JSONObject(Peer.send("POST", "/api/auth/login", JSONObject().put("usernameOrEmail", "admin").put("password", "admin123"), null))
        Peer.send("POST", "/api/admin/users/score", JSONObject().put("user_id", me.id).put("hidden_score", 0), admin.getString("accessToken"))
        val map = startMain().screen() as MapFragment
        // updateMyMarker takes my loaded user, so it waits for the load first.
        Host.waitFor { map.vm.myUser.value != null }
        map.updateMyMarker(map.vm.myUser.value!!, 0.0, 0.0)
        return map
    }

    @Test
    fun visibleArePluggedAnywhereAndOnlineInsideMyRadius() {
        val map = map()
        assertEquals(0.0, JSONObject(asMe("GET", "/api/users/me")).getDouble("hidden_score"), 0.0)
        map.drawAll(listOf(
            user(1, 4.9 * km), user(2, 5.1 * km), user(3, 1 * km, online = 0), user(4, null),
            user(5, 300 * km, online = 0, iPlugged = 1), user(6, 200 * km, pluggedMe = 1)))
        assertEquals("4 online", map.v<TextView>(R.id.tvOnlineCount).text)   // 1, 5, 6 and me
        // -1 and 0.99 both give 5 km and 1.0 gives 8 km, so each step starts at its lower bound;
        // NaN gets the top step's 50 km.
        assertEquals(listOf(5.0, 5.0, 8.0, 12.0, 18.0, 28.0, 40.0, 50.0, 50.0),
            listOf(-1.0, 0.99, 1.0, 2.5, 4.0, 5.5, 7.0, 8.5, Double.NaN).map { scoreToRadiusKm(it) })
    }

    @Test
    fun clusterThresholdFollowsTheZoom() {
        val map = map()
        val mv = map.v<MapView>(R.id.mapView)
        // Sets the zoom, redraws two users apartKm apart and counts markers besides mine: 1 means
        // they merged into one cluster.
        fun othersAt(zoom: Double, apartKm: Double): Int {
            mv.controller.setZoom(zoom)
            map.drawAll(listOf(user(1, 1 * km), user(2, (1 + apartKm) * km)))
            return mv.markers().size - 1   // without my own marker
        }
        // At zoom 15, 50 m apart merge but at 17 they don't; at zoom 10, 3 km merge but at 12 they
        // don't, so the merge distance shrinks as zoom rises.
        assertEquals(listOf(1, 2, 1, 2), listOf(othersAt(15.0, 0.05), othersAt(17.0, 0.05), othersAt(10.0, 3.0), othersAt(12.0, 3.0)))
    }

    @Test
    fun scoreTiersAndComputedScore() {
        // Tiers start at 1.0, 2.5, 4.0 and 6.0; 0.99 is tier 0 and 5.99 stays in tier 3.
        assertEquals(listOf(0, 1, 1, 2, 3, 3, 4), listOf(0.99, 1.0, 2.49, 2.5, 4.0, 5.99, 6.0).map { scoreTier(it) })
        // A new, unrated, offline user: 2.5 × √1 × 1.5 = 3.75 raw.
        val fresh = UserDto(1, "a")
        // The raw value goes through 10 × (1 − e^(−raw/40)): 3.75 / 40 = 0.09375, giving about
        // 0.895 on the 0 to 10 scale.
        assertEquals(10 * (1 - exp(-3.75 / 40)), computeHiddenScore(fresh), 1e-9)
        // Plugs and being online raise it, unplugs lower it, never below 0; a stored score wins.
        assertEquals(10 * (1 - exp(-(3.75 + 2 * 0.8 + 1.0) / 40)), computeHiddenScore(fresh.copy(plugCount = 2, isOnline = 1)), 1e-9)
        // Five unplugs push the raw value below zero, which gives exactly 0.0; a stored 7.5 comes
        // back as is, not put through the curve.
        assertEquals(0.0, computeHiddenScore(fresh.copy(unplugCount = 5)), 0.0)
        assertEquals(7.5, effectiveScore(fresh.copy(hiddenScore = 7.5)), 0.0)
    }
}
