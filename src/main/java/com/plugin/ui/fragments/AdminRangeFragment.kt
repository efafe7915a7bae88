/*
 * Lets an admin pick a blind-spot radius and a maximum radius in km for one user with a two-thumb
 * slider, previews both as circles on an osmdroid map, and submits them through the API.
 * onViewCreated sets up the map, the circle styles and the slider from the fragment arguments,
 * then asks for location permission; once it is granted, initLocation waits for the first fix and
 * recenters the map. Slider changes feed updateLabel and drawCircles, which share center,
 * haveCenter and the two Polygon overlays. Confirm sends both values and navigates back on
 * success.
 */
package com.plugin.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.slider.RangeSlider
import com.plugin.data.AdminPermissionsRequest
import com.plugin.data.ApiService
import com.plugin.data.RetrofitClient
import com.plugin.databinding.FragmentAdminRangeBinding
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

/**
 * Range picker with a dual-handle slider for two values in km:
 *   - Blind spot (minKm)
 *   - Max range  (maxKm)
 *
 * Both are drawn as circles on the map around the location fix
 * (or the map center until a fix arrives):
 *   - Red-tinted circle   = blind spot
 *   - Green-tinted circle = max range
 */
public class AdminRangeFragment : Fragment() {

    private var _b: FragmentAdminRangeBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView, which clears _b; any access
     * outside that window throws.
     */
    private val b get() = _b!!

    private val api = RetrofitClient.instance

    /**
     * This is read lazily from the raw arguments bundle. A missing key yields getInt's 0, not -1,
     * because the elvis applies only when arguments itself is null.
     */
    private val uid      by lazy { arguments?.getInt("uid") ?: -1 }
    private val username by lazy { arguments?.getString("username") ?: "user" }

    /** Global range bounds (km) from the arguments; they set the slider's upper limit. */
    private val globalMin    by lazy { arguments?.getInt("globalMin", 1) ?: 1 }
    /**
     * getInt with a default returns 50 when the key is absent; the elvis covers only a null
     * arguments bundle.
     */
    private val globalMax    by lazy { arguments?.getInt("globalMax", 50) ?: 50 }
    /**
     * When this is false, the circles are never added to the map and drawCircles returns at once.
     */
    private val showCircles  by lazy { arguments?.getBoolean("showCircles", true) ?: true }

    private var locationOverlay: MyLocationNewOverlay? = null
    /**
     * center holds the first GPS fix; until haveCenter turns true, drawCircles uses the map's
     * current center instead.
     */
    private var center           = GeoPoint(0.0, 0.0)
    private var haveCenter       = false

    /**
     * Each polygon is created once per fragment and reused: drawCircles replaces its points rather
     * than adding new overlays.
     */
    private val minCircle = Polygon()
    private val maxCircle = Polygon()

    /**
     * The launcher is registered as a field initializer so it exists before the fragment starts.
     * Location starts if either fine or coarse access was granted, and nothing happens if both are
     * refused.
     */
    private val locLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { g -> if (g.values.any { it }) initLocation() }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        _b = FragmentAdminRangeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // osmdroid sends this value as the user agent when it fetches tiles, so it is set before
        // the map loads any.
        Configuration.getInstance().userAgentValue = requireContext().packageName

        b.mapRange.apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(12.0)
            zoomController.setVisibility(
                CustomZoomButtonsController.Visibility.NEVER
            )
        }

        b.tvRangeTitle.text = "Set range · @$username"

        b.btnRangeBack.setOnClickListener { findNavController().navigateUp() }

        // Style circles: green for max range, red for blind spot
        maxCircle.apply {
            fillPaint.color      = Color.argb(40,  132, 197, 132)  // soft green fill
            outlinePaint.color   = Color.argb(200, 132, 197, 132)
            outlinePaint.strokeWidth = 4f
        }
        minCircle.apply {
            fillPaint.color      = Color.argb(70,  196, 82,  82)   // soft red fill
            outlinePaint.color   = Color.argb(220, 196, 82,  82)
            outlinePaint.strokeWidth = 4f
        }

        // Configure range slider bounds from the global bounds
        val sliderMin = 0f
        // The upper bound is forced to at least one above globalMin so the slider has room for two
        // distinct values; for example, globalMin 1 and globalMax 50 give 0..50, while globalMax 0
        // gives 0..2.
        val sliderMax = globalMax.coerceAtLeast(globalMin + 1).toFloat()
        b.rangeSlider.valueFrom = sliderMin
        b.rangeSlider.valueTo   = sliderMax

        // Pre-fill from passed-in overrides (or global defaults)
        val initMin = (arguments?.getInt("minKm", globalMin) ?: globalMin)
            .coerceIn(0, sliderMax.toInt() - 1)
        // initMin is clamped to leave at least one km above it, then initMax is clamped above
        // initMin; for example, minKm 60 and maxKm 10 on a 0..50 slider become 49 and 50. Neither
        // range can be empty, so coerceIn does not throw.
        val initMax = (arguments?.getInt("maxKm", globalMax) ?: globalMax)
            .coerceIn(initMin + 1, sliderMax.toInt())
        b.rangeSlider.setValues(initMin.toFloat(), initMax.toFloat())
        // The label is set directly because setValues runs before the change listener is attached;
        // the circles stay empty until a fix arrives or the slider moves.
        updateLabel(initMin, initMax)

        // The label and confirm use whole km truncated from the floats, while the circles use the
        // exact float values.
        b.rangeSlider.addOnChangeListener { slider, _, _ ->
            val vals = slider.values
            val lo = vals[0].toInt()
            val hi = vals[1].toInt()
            updateLabel(lo, hi)
            drawCircles(vals[0].toDouble(), vals[1].toDouble())
        }

        b.btnRangeConfirm.setOnClickListener { confirm() }

        // minCircle is added after maxCircle so the red blind spot is painted on top of the green
        // range.
        if (showCircles) {
            b.mapRange.overlays.add(maxCircle)
            b.mapRange.overlays.add(minCircle)
        }

        checkLocation()
    }

    // ── Slider label ──────────────────────────────────────────────────────────

    private fun updateLabel(lo: Int, hi: Int) {
        b.tvRangeValues.text = "Blind spot $lo km   •   Max range $hi km"
    }

    // ── Location ──────────────────────────────────────────────────────────────

    private fun checkLocation() {
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initLocation()
        } else {
            locLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    private fun initLocation() {
        // This guards against the permission result arriving after the fragment was detached.
        if (!isAdded) return
        locationOverlay = MyLocationNewOverlay(
            GpsMyLocationProvider(requireContext()), b.mapRange
        ).also { it.enableMyLocation() }

        // The fix callback is moved onto the UI thread because it touches views; it also redraws
        // the circles so they move to the real position.
        locationOverlay?.runOnFirstFix {
            requireActivity().runOnUiThread {
                // If the overlay has no location at this point, the update is skipped and the map
                // keeps its old center.
                val loc = locationOverlay?.myLocation ?: return@runOnUiThread
                center = GeoPoint(loc.latitude, loc.longitude)
                haveCenter = true
                b.mapRange.controller.animateTo(center)
                // Immediately draw circles at current slider values
                val vals = b.rangeSlider.values
                drawCircles(vals[0].toDouble(), vals[1].toDouble())
            }
        }
    }

    // ── Circle drawing ────────────────────────────────────────────────────────

    /**
     * Redraws the two overlay circles:
     *  - maxCircle: outer boundary of max range (green outline)
     *  - minCircle: inner blind-spot zone at center (red fill)
     *
     * If we don't have a GPS fix yet, center on the map's current center so
     * the circle still appears immediately.
     */
    private fun drawCircles(minKm: Double, maxKm: Double) {
        // This call can also come from the fix callback, so a detached fragment or hidden circles
        // end it before the binding is touched.
        if (!isAdded || !showCircles) return
        val c = if (haveCenter) center
                else {
                    val mapCenter = b.mapRange.mapCenter
                    GeoPoint(mapCenter.latitude, mapCenter.longitude)
                }

        // pointsAsCircle takes a radius in meters, so 5.0 km becomes 5000.0 m.
        maxCircle.points = Polygon.pointsAsCircle(c, maxKm * 1000.0)
        // A zero blind spot clears the inner polygon instead of drawing a degenerate circle.
        minCircle.points = if (minKm > 0)
            Polygon.pointsAsCircle(c, minKm * 1000.0)
        else
            emptyList()
        // invalidate asks the map to redraw so the new points show.
        b.mapRange.invalidate()
    }

    // ── Confirm ───────────────────────────────────────────────────────────────

    private fun confirm() {
        // A uid of zero or below sends nothing and only leaves the screen. That covers the -1
        // default and the 0 that a missing key yields.
        if (uid <= 0) { findNavController().navigateUp(); return }

        val vals  = b.rangeSlider.values
        val minKm = vals[0].toInt()
        val maxKm = vals[1].toInt()

        // The button stays disabled while the request runs so repeated taps cannot send
        // duplicates; it is re-enabled only on failure.
        b.btnRangeConfirm.isEnabled = false

        viewLifecycleOwner.lifecycleScope.launch {
            // A non-2xx response and any thrown exception both count as failure.
            val ok = try {
                api.adminSetPermissions(
                    AdminPermissionsRequest(
                        userId            = uid,
                        forcedMaxRadiusKm = maxKm,
                        forcedMinRadiusKm = minKm
                    )
                ).isSuccessful
            } catch (e: Exception) {
                false
            }

            // This check stops the toasts and navigation once the fragment is no longer added.
            if (!isAdded) return@launch
            if (ok) {
                Toast.makeText(
                    requireContext(),
                    "@$username range set: blind spot $minKm km, max $maxKm km",
                    Toast.LENGTH_LONG
                ).show()
                findNavController().navigateUp()
            } else {
                b.btnRangeConfirm.isEnabled = true
                Toast.makeText(requireContext(), "Couldn't apply range — try again", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── osmdroid lifecycle ────────────────────────────────────────────────────

    override fun onResume()  { super.onResume();  b.mapRange.onResume();  locationOverlay?.enableMyLocation() }
    /**
     * The location overlay is switched off while paused and back on in onResume, so GPS updates
     * stop in the background.
     */
    override fun onPause()   { super.onPause();   b.mapRange.onPause();   locationOverlay?.disableMyLocation() }
    /**
     * The binding is cleared because the fragment instance can outlive its view, which lets the
     * old views be collected.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
