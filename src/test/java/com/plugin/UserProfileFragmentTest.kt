/*
 * Opens another user's profile and runs through its actions in order against the server. It covers
 * the details the peer saved, opening a link only after a confirm, rating, plugging and
 * unplugging, starting a chat, and blocking then unblocking. Each action is checked on screen and
 * also on the server, through the peer's calls or my own.
 */
package com.plugin

import android.view.View
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.plugin.Host.asMe
import com.plugin.Host.confirm
import com.plugin.PlugKit.plugAnimationPlays
import com.plugin.PlugKit.plugs
import com.plugin.PlugKit.screen
import com.plugin.Host.startMain
import com.plugin.PlugKit.v
import com.plugin.data.SocketManager
import com.plugin.ui.fragments.UserProfileFragmentArgs
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {
    @After
    fun end() = SocketManager.disconnect()

    @Test
    fun profileDetailsPlugRateMessageBlockAndLink() {
        val me = Host.signUp("upr")
        val p = Peer("uprp").apply {
            call("PUT", "/api/users/me", JSONObject().put("name", "Ana Peer").put("age", 30).put("bio", "Hi there").put("statusText", "busy").put("lookingFor", "chess")
                .put("tags", JSONArray(listOf("go"))).put("links", JSONArray(listOf("https://example.org/p"))))
            call("POST", "/api/plugs/${me.id}", JSONObject())   // they plugged me: I may rate and message them
        }
        val main = startMain()
        val nav = main.navHost().navController
        // The profile is opened directly through navigation, with the peer's id as its argument.
        nav.navigate(R.id.userProfileFragment, UserProfileFragmentArgs(p.id).toBundle())
        // f is a var because the fragment is looked up again after returning from the chat.
        var f = main.screen()
        // The bio arriving marks the profile as loaded, so the remaining fields can be read right
        // away.
        assertTrue(Host.waitFor { f.v<TextView>(R.id.tvBio).text == "Hi there" })
        assertEquals("Ana Peer", f.v<TextView>(R.id.tvName).text)
        assertEquals("@${p.username}", f.v<TextView>(R.id.tvUsername).text)
        assertEquals("busy", f.v<TextView>(R.id.tvStatus).text)
        assertEquals("Looking for: chess", f.v<TextView>(R.id.tvLookingFor).text)
        assertEquals("go", (f.v<ChipGroup>(R.id.chipGroupTags).getChildAt(0) as Chip).text)
        assertEquals("30", f.v<TextView>(R.id.tvAge).text)

        // A link opens only after the confirm.
        shadowOf(main).clearNextStartedActivities()   // the map's location permission request
        f.v<android.view.ViewGroup>(R.id.llLinks).getChildAt(0).performClick()
        // Nothing has been started yet, because the link waits for the confirm dialog.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
        confirm()
        assertEquals("https://example.org/p", shadowOf(main).nextStartedActivity.dataString)

        // Rate 4 stars.
        f.v<View>(R.id.star4).performClick()
        // This is read from the peer's own account: with a single rating of 4, the average is 4.0.
        assertTrue(Host.waitFor { JSONObject(p.call("GET", "/api/users/me")).optDouble("avgRating") == 4.0 })
        assertTrue(Host.waitFor { f.v<TextView>(R.id.tvRating).text.startsWith("4.0 ★") })

        // Plug: confirm, the request, the animation; then unplug.
        f.v<View>(R.id.btnPlug).performClick()
        confirm()
        assertTrue(Host.waitFor { p.plugs(true).contains(me.username) })
        assertTrue(plugAnimationPlays())
        // Full alpha on the plug button marks the plugged state; after unplugging, the alpha drops
        // below 1.
        assertTrue(Host.waitFor { f.v<View>(R.id.btnPlug).alpha == 1f })
        f.v<View>(R.id.btnPlug).performClick()
        assertTrue(Host.waitFor { !p.plugs(true).contains(me.username) && f.v<View>(R.id.btnPlug).alpha < 1f })

        // Message opens the direct chat with them.
        f.v<View>(R.id.btnMessage).performClick()
        assertEquals(R.id.chatFragment, nav.currentDestination?.id)
        // The chat must be opened with the peer's id as its contactId argument.
        assertEquals(p.id, nav.currentBackStackEntry?.arguments?.getInt("contactId"))
        nav.popBackStack()
        f = main.screen()

        // Block, then unblock.
        val blocked = { JSONObject(asMe("GET", "/api/users/${p.id}")).optInt("iBlockedThem") == 1 }
        // The button label is awaited first, so the click lands on the loaded state.
        assertTrue(Host.waitFor { f.v<TextView>(R.id.btnBlock).text == "Block" })
        f.v<View>(R.id.btnBlock).performClick()
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == "Blocked" && blocked() })
        assertTrue(Host.waitFor { f.v<TextView>(R.id.btnBlock).text == "Unblock" })
        f.v<View>(R.id.btnBlock).performClick()
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == "Unblocked" && !blocked() && f.v<TextView>(R.id.btnBlock).text == "Block" })
    }
}
