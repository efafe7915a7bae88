/*
 * Tests the range controls of the admin console and its separate range screen. The first test
 * picks a target from the online users, opens the range screen with the console slider's values,
 * changes them and confirms. It then checks that the target's detail comes back with the forced
 * range. The second test binds detail and settings straight into the console to check clamping,
 * then opens the range screen with arguments outside its bounds.
 */
package com.plugin

import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.RangeSlider
import com.plugin.data.AdminGlobalSettings
import com.plugin.data.AdminUserDetail
import com.plugin.ui.fragments.AdminFragment
import com.plugin.ui.fragments.AdminRangeFragment
import com.plugin.ui.fragments.AdminRangeFragmentArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polygon
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminRangeFragmentTest {
    @After fun tearDown() = AdminKit.tearDown()

    @Test
    fun rangeScreenStartsFromTheConsoleAndConfirmSendsTheRange() = with(AdminKit) {
        val other = Peer("rngo")
        val t = Peer("rng")
        // Marking t online is what puts t in the console's online list later.
        t.online()
        val nav = open()
        val f = nav.console()
        // A single hit picked earlier must not take over when the console comes back.
        f.pick(other)
        // After the restore click the online list has to show t, even though another peer was
        // picked just before.
        f.b.btnRestore.performClick()
        assertTrue(Host.waitFor { f.b.llOnlineUsers.row(t.username) != null })
        f.b.llOnlineUsers.row(t.username)!!.performClick()
        // Waits until t's detail has loaded and loading is over before the slider is set, so the
        // values given next are the ones the range screen should open with.
        assertTrue(Host.waitFor { f.vm.detail.value?.id == t.id && !f.vm.loading.value })
        f.b.rangeSliderClone.values = listOf(4f, 25f)
        f.b.btnSetRange.performClick()
        assertTrue(Host.waitFor { nav.top() is AdminRangeFragment })
        val v = nav.top()!!.requireView()
        val slider = v.findViewById<RangeSlider>(R.id.rangeSlider)
        assertEquals("Set range · @${t.username}", v.findViewById<TextView>(R.id.tvRangeTitle).text.toString())
        // The range screen starts from the console slider's values of 4 and 25 km.
        assertEquals(listOf(4f, 25f), slider.values)

        slider.values = listOf(3f, 20f)
        // The label follows the slider at once, printing both values as whole kilometres.
        assertEquals("Blind spot 3 km   •   Max range 20 km", v.findViewById<TextView>(R.id.tvRangeValues).text.toString())
        val circles = v.findViewById<MapView>(R.id.mapRange).overlays.filterIsInstance<Polygon>()
        // The map carries exactly two polygon overlays, and each must already have computed
        // points.
        assertEquals(2, circles.size)
        assertTrue(circles.all { it.actualPoints.isNotEmpty() })

        v.findViewById<MaterialButton>(R.id.btnRangeConfirm).performClick()
        assertTrue(Host.waitFor { nav.top() is AdminFragment })
        assertTrue(ShadowToast.showedToast("@${t.username} range set: blind spot 3 km, max 20 km"))
        // Back on the console, the target's detail is reloaded with the forced range.
        assertTrue(Host.waitFor { f.vm.detail.value?.forcedMaxRadiusKm == 20 && f.b.rangeSliderClone.values == listOf(3f, 20f) })
        // Both ends of the confirmed range, 3 and 20, come back as the target's forced values.
        assertEquals(3, f.vm.detail.value!!.forcedMinRadiusKm)
        // The selection and the score target label still name t after the round trip.
        assertEquals(t.id, f.vm.selectedUser!!.id)
        assertEquals("Target: @${t.username}", f.b.tvScoreTarget.text.toString())
    }

    @Test
    fun rangesAndScoresAreClampedIntoTheSliders() = with(AdminKit) {
        val nav = open()
        val f = nav.console()
        // Forced values win and keep a 1 km gap; scores stay within 0-10.
        f.bindDetail(AdminUserDetail(1, "x", hiddenScore = 12.0, forcedMinRadiusKm = 30, forcedMaxRadiusKm = 10))
        // Forced min 30 beats forced max 10: the slider keeps 30 and raises the upper end to 31,
        // keeping the 1 km gap, and a hidden score of 12 is clamped to 10.
        assertEquals(listOf(30f, 31f), f.b.rangeSliderClone.values)
        assertEquals(10f, f.b.sliderScore.value)
        f.bindDetail(AdminUserDetail(1, "x", effectiveMinRadiusKm = 3, effectiveMaxRadiusKm = 20))
        assertEquals(listOf(3f, 20f), f.b.rangeSliderClone.values)
        // With no hiddenScore given, the score slider reads 0.
        assertEquals(0f, f.b.sliderScore.value)
        f.bindSettings(AdminGlobalSettings(60, 80))
        assertEquals("All users: 49–50 km", f.b.tvGlobalRangeLabel.text.toString())

        // The range screen keeps its values inside 0..globalMax with min below max; no target just returns.
        nav.navController.navigate(R.id.adminRangeFragment, AdminRangeFragmentArgs(minKm = 45, maxKm = 10, globalMax = 30).toBundle())
        assertTrue(Host.waitFor { nav.top() is AdminRangeFragment })
        val v = nav.top()!!.requireView()
        val slider = v.findViewById<RangeSlider>(R.id.rangeSlider)
        assertEquals(30f, slider.valueTo)
        // minKm 45 is above globalMax 30 and maxKm 10 is below min, so the slider ends at 29..30:
        // the top of the allowed range with the 1 km gap.
        assertEquals(listOf(29f, 30f), slider.values)
        v.findViewById<MaterialButton>(R.id.btnRangeConfirm).performClick()
        assertTrue(Host.waitFor { nav.top() is AdminFragment })
    }
}
