/*
 * Drives the plugs screen end to end under Robolectric against the server. One user signs up, a
 * fan plugs that user, and a third user is found through search. The test walks the tabs in order
 * because each step relies on the state the previous one left. The search result is plugged, then
 * unplugged from My plugs, which starts a penalty and reruns the search. Finally the Received list
 * opens the fan's profile.
 */
package com.plugin

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.plugin.Host.confirm
import com.plugin.PlugKit.plugs
import com.plugin.PlugKit.screen
import com.plugin.Host.startMain
import com.plugin.PlugKit.v
import com.plugin.data.SocketManager
import com.plugin.ui.fragments.PlugsFragment
import com.plugin.ui.fragments.PlugsViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlugsFragmentTest {
    /**
     * Runs after each test so no socket connection is left open for the next one.
     */
    @After
    fun end() = SocketManager.disconnect()

    /**
     * Returns null until the adapter has laid out a view for position i, which is why the checks
     * below poll it inside waitFor.
     */
    private fun RecyclerView.row(i: Int): View? = findViewHolderForAdapterPosition(i)?.itemView

    @Test
    fun plugsListsSearchPlugUnplugPenaltyAndProfile() {
        val me = Host.signUp("plg")
        // This peer plugs me before the screen opens, so it is the entry expected later on the
        // Received tab.
        val fan = Peer("plgfan").apply { call("POST", "/api/plugs/${me.id}", JSONObject()) }
        val other = Peer("plgoth")
        val main = startMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.plugsFragment
        val f = main.screen() as PlugsFragment
        val mine = f.v<RecyclerView>(R.id.rvMyPlugs)
        val received = f.v<RecyclerView>(R.id.rvReceived)
        val found = f.v<RecyclerView>(R.id.rvSearch)
        // Waiting for the empty notice confirms that My plugs has loaded and starts with no
        // entries.
        assertTrue(Host.waitFor { f.v<View>(R.id.tvMyPlugsEmpty).visibility == View.VISIBLE })

        // A query cleared before its answer comes publishes nothing.
        val vm = ViewModelProvider(f)[PlugsViewModel::class.java]
        f.v<View>(R.id.btnTabSearch).performClick()
        assertEquals(View.VISIBLE, f.v<View>(R.id.searchContainer).visibility)
        f.v<EditText>(R.id.etSearch).setText(other.username)
        f.v<EditText>(R.id.etSearch).setText("")
        // Typing a name and then clearing it must leave the results empty; waitFor returning false
        // means no result appeared while it waited.
        assertFalse(Host.waitFor(2) { vm.searchRes.value.isNotEmpty() })

        // Search, then plug in from the result after the confirm.
        f.v<EditText>(R.id.etSearch).setText(other.username)
        assertTrue(Host.waitFor { found.row(0) != null })
        assertEquals("@${other.username}", found.row(0)!!.findViewById<TextView>(R.id.tvUsername).text)
        found.row(0)!!.findViewById<View>(R.id.btnPlug).performClick()
        confirm()
        // Both sides are checked: the server's list for the peer now includes me, and the single
        // search result reports iPluggedThem as 1.
        assertTrue(Host.waitFor { other.plugs(true).contains(me.username) && vm.searchRes.value.singleOrNull()?.iPluggedThem == 1 })

        // My plugs shows it; unplugging removes it and the penalty notice appears.
        f.v<View>(R.id.btnTabMyPlugs).performClick()
        assertTrue(Host.waitFor { mine.row(0)?.findViewById<TextView>(R.id.tvUsername)?.text == "@${other.username}" })
        mine.row(0)!!.findViewById<View>(R.id.btnPlug).performClick()
        assertTrue(Host.waitFor { f.v<View>(R.id.cardPenalty).visibility == View.VISIBLE && mine.adapter!!.itemCount == 0 })
        // The hours part is optional, so both "⚡ Penalty active — 1h 5m remaining" and "⚡ Penalty
        // active — 5m remaining" match.
        assertTrue(Regex("⚡ Penalty active — (\\d+h )?\\d+m remaining").matches(f.v<TextView>(R.id.tvPenaltyMsg).text))
        assertTrue(!other.plugs(true).contains(me.username))
        // The search is run again with the new state, and its list stays off this tab.
        assertTrue(Host.waitFor { vm.searchRes.value.singleOrNull()?.iPluggedThem == 0 })
        // The result list stays hidden while My plugs is the selected tab, even though the rerun
        // refreshed its data.
        assertEquals(View.GONE, found.visibility)

        // Received plugs, and a tap opens that profile.
        f.v<View>(R.id.btnTabReceived).performClick()
        assertTrue(Host.waitFor { received.row(0)?.findViewById<TextView>(R.id.tvUsername)?.text == "@${fan.username}" })
        received.row(0)!!.performClick()
        assertEquals(R.id.userProfileFragment, main.navHost().navController.currentDestination?.id)
        // The tapped row's user id must reach the profile destination as its userId argument.
        assertEquals(fan.id, main.navHost().navController.currentBackStackEntry?.arguments?.getInt("userId"))
    }
}
