/*
 * Exercises the own-profile screen against the server: editing and saving every field, the avatar
 * upload, the clamping of a stored map range and the admin entry point. Each test signs in first,
 * then opens the profile tab through openProfile. Results are checked both in the views and in
 * what the server returns for /api/users/me. The avatar test feeds a generated image through a
 * shadow content resolver, then downloads the uploaded file over HTTP to check its format and
 * size. Sockets are disconnected after each test.
 */
package com.plugin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.slider.RangeSlider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.plugin.Host.asMe
import com.plugin.PlugKit.screen
import com.plugin.Host.startMain
import com.plugin.PlugKit.v
import com.plugin.data.SocketManager
import com.plugin.data.TokenManager
import com.plugin.ui.AuthState
import com.plugin.ui.AuthViewModel
import com.plugin.ui.MainActivity
import com.plugin.ui.fragments.ProfileFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Native graphics mode makes Bitmap compress and decode produce real image data, which the avatar
 * checks read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileFragmentTest {
    @After
    fun end() = SocketManager.disconnect()

    /**
     * Starts the main activity, switches the bottom bar to the profile tab, and returns both the
     * activity and the fragment that tab shows.
     */
    private fun openProfile(): Pair<MainActivity, ProfileFragment> {
        val main = startMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.profileFragment
        return main to main.screen() as ProfileFragment
    }

    @Test
    fun editSaveAvatarAndPenalty() {
        val me = Host.signUp("prof")
        val other = Peer("profo")
        asMe("POST", "/api/plugs/${other.id}", JSONObject()); asMe("DELETE", "/api/plugs/${other.id}")   // an unplug: penalty
        val (main, f) = openProfile()
        assertTrue(Host.waitFor { f.v<TextView>(R.id.tvUsername).text == "@${me.username}" })
        assertEquals(View.VISIBLE, f.v<View>(R.id.cardPenalty).visibility)
        assertTrue(Regex("⚡ Penalty active — (\\d+h )?\\d+m remaining").matches(f.v<TextView>(R.id.tvPenalty).text))
        // A user who signed up normally is not an admin, so the admin button stays hidden.
        assertEquals(View.GONE, f.v<View>(R.id.btnAdmin).visibility)

        f.v<EditText>(R.id.etName).setText("New Name")
        f.v<EditText>(R.id.etBio).setText("About me")
        f.v<EditText>(R.id.etStatus).setText("Around")
        f.v<EditText>(R.id.etLookingFor).setText("friends")
        f.v<EditText>(R.id.etTag).setText("hiking"); f.v<View>(R.id.btnAddTag).performClick()
        f.v<EditText>(R.id.etLink).setText("example.com/me"); f.v<View>(R.id.btnAddLink).performClick()
        f.v<SwitchMaterial>(R.id.swHideAge).isChecked = true
        // Opens the map visibility dialog; the next line picks its second item, which shows as
        // "Only while online" and is saved as "online".
        f.v<View>(R.id.rowMapVisibility).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(1) ?: it, 1, 1) }
        assertEquals("Only while online", f.v<TextView>(R.id.tvMapVisibility).text)
        // The values are in km: 3 becomes the blind spot and 20 the max range in the label.
        f.v<RangeSlider>(R.id.rangeSliderProfile).setValues(3f, 20f)
        assertEquals("Blind spot 3 km  →  Max range 20 km", f.v<TextView>(R.id.tvProfileRange).text)
        f.v<View>(R.id.btnSave).performClick()
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast() == "Saved ✓" })
        val saved = JSONObject(asMe("GET", "/api/users/me"))
        assertEquals(listOf("New Name", "About me", "Around", "friends", "online", "hiking", "https://example.com/me", 1, 3, 20),
            listOf(saved["name"], saved["bio"], saved["statusText"], saved["lookingFor"], saved["mapVisibility"],
                saved.getJSONArray("tags")[0], saved.getJSONArray("links")[0], saved["hide_age"], saved["map_min_range_km"], saved["map_max_range_km"]))

        // Avatar: the picker's content Uri is compressed to a JPEG and uploaded.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The shadow content resolver returns the PNG bytes for this Uri, so the picker result
        // below can be read like a real file.
        val uri = Uri.parse("content://com.plugin.test/avatar.png")
        shadowOf(main.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        f.v<View>(R.id.btnEditAvatar).performClick()
        // The avatar button must launch a GET_CONTENT picker for a result; feeding that intent
        // back with the Uri as its data completes the pick.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The upload counts as done once TokenManager holds an avatar URL, and that URL must match
        // the one the server stored.
        assertTrue(Host.waitFor { TokenManager.avatarUrl != null })
        assertEquals(TokenManager.avatarUrl, JSONObject(asMe("GET", "/api/users/me"))["avatarUrl"])
        // The avatar URL is a path, so it is joined to BASE_URL to download the stored file.
        val served = OkHttpClient().newCall(Request.Builder().url(BuildConfig.BASE_URL + TokenManager.avatarUrl).build()).execute().body!!.bytes()
        // The stored file must begin with exactly these two bytes.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), served.copyOf(2))
        val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeByteArray(served, 0, served.size, opts)
        // Only the bounds are decoded: the 2000 by 1000 source comes back as 1024 by 512, so here
        // the longer side is brought to 1024 and the 2 to 1 shape is kept.
        assertEquals(1024 to 512, opts.outWidth to opts.outHeight)
    }

    @Test
    fun savedRangeIsClampedIntoTheGlobalBand() {
        Host.signUp("profr")
        // A stored range of 60 to 100 lies outside what the slider accepts.
        asMe("PUT", "/api/users/me", JSONObject().put("map_min_range_km", 60).put("map_max_range_km", 100))
        val (_, f) = openProfile()
        val slider = f.v<RangeSlider>(R.id.rangeSliderProfile)
        // The screen shows the range as 49 to 50: the max is brought down to 50 and the blind spot
        // sits just below it.
        assertTrue(Host.waitFor { slider.values == listOf(49f, 50f) })
        assertEquals("Blind spot 49 km  →  Max range 50 km", f.v<TextView>(R.id.tvProfileRange).text)
    }

    @Test
    fun adminButtonShowsForAdminsAndOpensTheConsole() {
        // Logging in through AuthViewModel with these credentials signs in as an admin before the
        // main screen starts.
        val vm = AuthViewModel().apply { login("admin", "admin123") }
        assertTrue(Host.waitFor { vm.state.value is AuthState.Success })
        val (main, f) = openProfile()
        f.v<View>(R.id.btnAdmin).apply { assertEquals(View.VISIBLE, visibility); performClick() }
        // The click must navigate to the admin destination.
        assertEquals(R.id.adminFragment, main.navHost().navController.currentDestination?.id)
    }
}
