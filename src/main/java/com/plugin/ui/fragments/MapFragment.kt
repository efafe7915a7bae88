/*
 * Shows nearby users on an osmdroid map as avatar markers, merging close ones into numbered
 * clusters that fan out in a ring when tapped, and opens a profile card for a single user. User
 * lists come from the vm flows and go through drawAll, which uses filterVisible (plug
 * relationships plus a score-based radius around the device position) and then groups users
 * greedily by a zoom-dependent distance. Location comes from a MyLocationNewOverlay; its first fix
 * centres the map, sends the position through SocketManager and places the own marker. Refetches
 * come from a random 30–90 s loop, a rate-limited button, socket events and onResume. The binding
 * exists only between onCreateView and onDestroyView, so async callbacks check _binding or isAdded
 * before touching views.
 */
package com.plugin.ui.fragments

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.plugin.BuildConfig
import com.plugin.R
import com.plugin.data.SocketManager
import com.plugin.data.UserDto
import com.plugin.databinding.FragmentMapBinding
import com.plugin.ui.views.PlugAnimationView
import com.plugin.utils.AvatarUtils
import com.plugin.utils.confirmPlug
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MapFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; callbacks that can outlive the view read
     * this field rather than binding.
     */
    private var _binding: FragmentMapBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    internal val vm: MapViewModel by viewModels()

    private val markers = mutableMapOf<String, Marker>()   // key = "user:ID" o "cluster:LAT:LNG"
    internal var locationOverlay: MyLocationNewOverlay? = null
    /**
     * Zoom level at the last zoom-triggered redraw. It starts at 0.0, so the first zoom event
     * always redraws.
     */
    private var lastZoom = 0.0
    /**
     * User shown in the popup card, or null while the card is hidden; drawAll refreshes its plug
     * icon and the plug button reads it on each click.
     */
    internal var popupUser: UserDto? = null

    /**
     * Device position, set by the first location fix or updateMyMarker; while it is null,
     * filterVisible keeps only plugged relationships and the own marker is not drawn.
     */
    private var myLat: Double? = null
    private var myLng: Double? = null
    // Marker propio; se vuelve a poner encima tras cada redibujado
    private var myMarker: Marker? = null

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, b: Bundle?) = FragmentMapBinding.inflate(inf, c, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map is configured before initLocation adds the location overlay and before any
        // marker is added.
        setupMap()
        binding.btnZoomIn.setOnClickListener { binding.mapView.controller.zoomIn() }
        binding.btnZoomOut.setOnClickListener { binding.mapView.controller.zoomOut() }
        binding.btnRefresh.setOnClickListener { manualRefresh() }
        binding.viewScrim.setOnClickListener { hidePopup() }
        setupSockets()
        setupLocation()
        // One immediate fetch; after that, startAutoRefresh's loop and the other triggers take
        // over.
        vm.fetchOnlineUsers()
        startAutoRefresh()

        // The collectors run in the view lifecycle scope, so they stop with the view; the _binding
        // checks keep drawAll and updateMyMarker from running without a binding.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.users.collect { users -> _binding?.let { drawAll(users) } }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            vm.myUser.collect { me ->
                if (_binding == null) return@collect
                // Runs only when the own user and both coordinates are known; before the first fix
                // it does nothing, and initLocation draws the marker once a fix arrives.
                me?.let { u -> myLat?.let { lat -> myLng?.let { lng -> updateMyMarker(u, lat, lng) } } }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A true value always shows the spinner. A false value re-enables the button only if
            // the manual cooldown has also ended.
            vm.refreshing.collect { busy -> if (busy) setRefreshBusy(true) else maybeReenableRefresh() }
        }
    }

    // ── Auto refresh ──────────────────────────────────────────────────────────
    private var refreshJob: Job? = null

    /**
     * Any earlier loop is cancelled first, so only one polling loop runs at a time.
     */
    private fun startAutoRefresh() {
        refreshJob?.cancel()
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                // Intervalo aleatorio entre 30-90s
                delay(Random.nextLong(30_000L, 90_000L))
                vm.fetchOnlineUsers()
            }
        }
    }

    // Botón refresh — cooldown de 2.5s entre pulsaciones
    private var refreshCooldownActive = false
    private val refreshCooldownMs = 2_500L

    /**
     * Both gates must clear before the button works again. For example, a fetch that takes 1 s
     * re-enables it at 2.5 s (the cooldown ends last), and a fetch that takes 4 s re-enables it
     * when refreshing turns false.
     */
    private fun manualRefresh() {
        if (refreshCooldownActive || vm.refreshing.value) return
        refreshCooldownActive = true
        setRefreshBusy(true)
        vm.fetchOnlineUsers(true)
        viewLifecycleOwner.lifecycleScope.launch {
            delay(refreshCooldownMs)
            refreshCooldownActive = false
            maybeReenableRefresh()
        }
    }

    /**
     * Re-habilita el botón si ya terminó el cooldown
     * y no hay operación en curso.
     */
    internal fun maybeReenableRefresh() {
        // Called both when refreshing turns false and when the cooldown ends, so whichever of the
        // two finishes last enables the button.
        if (_binding == null) return
        if (!refreshCooldownActive && !vm.refreshing.value) setRefreshBusy(false)
    }

    /**
     * Activa/desactiva el estado visual del botón refresh:
     * - busy=true:  spinner de rotación + alpha reducido + deshabilitado
     * - busy=false: habilitado + sin rotación + alpha normal
     */
    private fun setRefreshBusy(busy: Boolean) {
        // Does nothing once the view is gone.
        val btn = _binding?.btnRefresh ?: return
        btn.isEnabled = !busy
        btn.animate().alpha(if (busy) 0.4f else 1f).setDuration(150).start()

        if (busy) {
            // A spin already running is left alone, so repeated busy=true calls don't restart the
            // rotation.
            if (btn.animation == null) {
                // Pivots on the button centre and turns once every 650 ms, repeating until
                // clearAnimation.
                val spin = RotateAnimation(
                    0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 650
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                }
                btn.startAnimation(spin)
            }
        } else {
            btn.clearAnimation()
        }
    }

    // ── Map setup ─────────────────────────────────────────────────────────────
    private fun setupMap() = with(binding.mapView) {
        // Uses the MAPNIK tile source and turns on pinch zoom.
        setTileSource(TileSourceFactory.MAPNIK)
        setMultiTouchControls(true)
        setHorizontalMapRepetitionEnabled(false)   // evita mundos duplicados al hacer zoom-out
        setVerticalMapRepetitionEnabled(false)
        // Limits panning to this box, which spans the full longitude range.
        setScrollableAreaLimitDouble(
            BoundingBox(85.05112878, 180.0, -85.05112878, -180.0)
        )
        setMinZoomLevel(3.0)   // no permite alejarse más allá de un continente
        controller.setZoom(15.0)
        // Hides osmdroid's built-in zoom buttons; btnZoomIn and btnZoomOut stand in for them.
        zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        addMapListener(object : MapListener {
            override fun onScroll(e: ScrollEvent?): Boolean {
                // Any pan closes the fanned-out cluster and the popup, because both are placed for
                // the old view.
                collapseExpanded(); hidePopup(); return true
            }
            override fun onZoom(e: ZoomEvent?): Boolean {
                collapseExpanded(); hidePopup()
                val z = binding.mapView.zoomLevelDouble
                // Small zoom steps don't recluster. With lastZoom 15.0, a zoom to 15.5 only
                // collapses; a zoom to 15.9 redraws and sets lastZoom to 15.9.
                if (Math.abs(z - lastZoom) > 0.8) { lastZoom = z; drawAll(vm.users.value) }
                return true
            }
        })
    }

    private fun setupLocation() {
        // With fine location already granted, tracking starts at once; otherwise both permissions
        // are requested and locLauncher decides.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            initLocation()
        else locLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * Registered as a property initializer so it exists before the fragment is started, as the
     * Activity Result API requires. Granting either fine or coarse location is enough to start
     * tracking.
     */
    private val locLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { g ->
        if (g.values.any { it }) initLocation()
    }

    private fun initLocation() {
        // A 1×1 transparent bitmap replaces the overlay's person icon and direction arrow, so the
        // overlay draws nothing visible; the own position is drawn by myMarker instead.
        val blank = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        locationOverlay = MyLocationNewOverlay(GpsMyLocationProvider(requireContext()), binding.mapView).apply {
            enableMyLocation(); setPersonIcon(blank); setDirectionArrow(blank, blank)
        }
        // Index 0 puts the location overlay first in the list, so it draws beneath every marker.
        binding.mapView.overlays.add(0, locationOverlay)
        // The first-fix runnable is moved to the UI thread before it touches the map, the view
        // model's state or the markers.
        locationOverlay?.runOnFirstFix {
            requireActivity().runOnUiThread {
                locationOverlay?.myLocation?.let { loc ->
                    myLat = loc.latitude; myLng = loc.longitude
                    binding.mapView.controller.animateTo(loc)
                    // Only this first fix is sent to the server from this file.
                    SocketManager.updateLocation(loc.latitude, loc.longitude)
                    vm.myUser.value?.let { updateMyMarker(it, loc.latitude, loc.longitude) }
                    // Who is near me depends on this position, so the users are filtered again.
                    drawAll(vm.users.value)
                }
            }
        }
    }

    /**
     * Creates the own marker once and reuses it afterwards; each call moves it and redraws its
     * icon.
     */
    internal fun updateMyMarker(me: UserDto, lat: Double, lng: Double) {
        myLat = lat; myLng = lng
        // Coordinates are stored before the isAdded check, so filterVisible and the myUser
        // collector can use them later.
        if (!isAdded) return
        val marker = myMarker ?: Marker(binding.mapView).also { m ->
            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            m.setInfoWindow(null)
            myMarker = m
            binding.mapView.overlays.add(m)
        }
        marker.position = GeoPoint(lat, lng)
        // The initials icon is set at once; loadAvatar replaces it when the avatar bitmap arrives.
        marker.setIcon(makeCircle(me))
        loadAvatar(me, marker)
        binding.mapView.invalidate()
    }

    // ── Sockets ────────────────────────────────────────────────────────────────
    private fun setupSockets() {
        // SocketManager callbacks are moved to the UI thread before they touch vm or views;
        // onDestroyView sets them to null again.
        SocketManager.onLocationUpdate = { json ->
            requireActivity().runOnUiThread {
                // optDouble returns NaN when a key is missing, and that value is passed on
                // unchanged.
                vm.updateUserLocation(json.optString("userId"), json.optDouble("lat"), json.optDouble("lng"))
            }
        }
        // A user coming online triggers a full refetch instead of adding a marker.
        SocketManager.onUserOnline = { vm.fetchOnlineUsers() }
        SocketManager.onUserOffline = { uid ->
            requireActivity().runOnUiThread {
                // Limpiar el marker individual del usuario
                markers["user:$uid"]?.let { binding.mapView.overlays.remove(it) }
                markers.remove("user:$uid")
                binding.mapView.invalidate()
            }
        }
    }

    // ── Filtro visibilidad según radio ────────────────────────────────────────
    private fun filterVisible(allUsers: List<UserDto>): List<UserDto> {
        // Without an own user the score is 0.0, so the radius is whatever scoreToRadiusKm gives
        // for 0.
        val myScore = vm.myUser.value?.let { effectiveScore(it) } ?: 0.0
        // Converts km to metres to match haversineM; for example, a 5 km radius gives 5000.0.
        val radiusM = scoreToRadiusKm(myScore) * 1000.0
        val cLat = myLat
        val cLng = myLng
        return allUsers.filter { u ->
            if (u.latitude == null || u.longitude == null) return@filter false
            // People I plugged and people who plugged me are always kept, whatever the distance.
            val iPlugged = u.iPluggedThem == 1
            val pluggedMe = u.theyPluggedMe == 1
            if (iPlugged || pluggedMe) return@filter true
            // Everyone else must be online, the device position must be known, and the distance
            // must be at or below the radius.
            cLat != null && cLng != null && u.isOnline == 1 && haversineM(cLat, cLng, u.latitude, u.longitude) <= radiusM
        }
    }

    // ── Umbral de clustering según zoom ──────────────────────────────────────
    // Zoom > 16 → umbral 30m, zoom ≤ 10 → umbral 4km
    private fun clusterThresholdMetres(): Double = when {
        // Thresholds step down as the zoom increases: zoom 15 gives 100 m, 11 gives 1200 m and
        // exactly 10 gives 4000 m.
        binding.mapView.zoomLevelDouble > 16.0 -> 30.0
        binding.mapView.zoomLevelDouble > 14.0 -> 100.0
        binding.mapView.zoomLevelDouble > 12.0 -> 400.0
        binding.mapView.zoomLevelDouble > 10.0 -> 1200.0
        else -> 4000.0
    }

    // ── Clustering inteligente ─────────────────────────────────────────────────
    // Al hacer tap en un cluster, se expanden los markers en círculo alrededor
    private val expandedMarkers = mutableListOf<Marker>()

    /**
     * Removes only the fanned-out ring markers. Individual and cluster markers stay in place.
     */
    private fun collapseExpanded() {
        expandedMarkers.forEach { binding.mapView.overlays.remove(it) }
        expandedMarkers.clear()
        binding.mapView.invalidate()
    }

    /**
     * Rebuilds every user and cluster marker from scratch; it runs on each users emission, after a
     * large zoom change and after the first location fix.
     */
    internal fun drawAll(rawUsers: List<UserDto>) {
        // Highest score first, so higher-scored users seed the clusters and are placed first.
        val visible = filterVisible(rawUsers).filter { it.latitude != null && it.longitude != null }
            .sortedBy { -effectiveScore(it) }

        markers.values.forEach { binding.mapView.overlays.remove(it) }
        markers.clear()
        collapseExpanded()

        // Moves the own marker to the end of the current overlay list; user and cluster markers
        // added below come after it.
        myMarker?.let { binding.mapView.overlays.remove(it); binding.mapView.overlays.add(it) }

        val threshold = clusterThresholdMetres()
        val remaining = visible.toMutableList()

        // Greedy grouping, with distance measured only from the seed. Example at a 100 m
        // threshold: B is 50 m from seed A and C is 150 m from A, so A and B group and C starts
        // its own pass, even if C is 60 m from B.
        while (remaining.isNotEmpty()) {
            val user = remaining.removeAt(0)
            val sLat = user.latitude!!
            val sLng = user.longitude!!

            // Agrupar este usuario con otros cercanos
            val group = mutableListOf(user)
            val iter = remaining.iterator()
            while (iter.hasNext()) {
                val other = iter.next()
                val dist = haversineM(sLat, sLng, other.latitude!!, other.longitude!!)
                if (dist < threshold) { group.add(other); iter.remove() }
            }

            // A lone user gets a regular avatar marker whose tap opens the card.
            if (group.size == 1) {
                // Marker individual normal
                val key = "user:${user.id}"
                val marker = Marker(binding.mapView).apply {
                    position = GeoPoint(sLat, sLng)
                    icon = makeCircle(user)
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    setInfoWindow(null)
                    setOnMarkerClickListener { _, _ -> collapseExpanded(); showCard(user); true }
                }
                binding.mapView.overlays.add(marker)
                markers[key] = marker
                loadAvatar(user, marker)

            } else {
                // Cluster — marker especial con número
                val sorted = group.sortedByDescending { effectiveScore(it) }
                // The cluster sits at the plain average of its members' coordinates.
                val centerLat = group.mapNotNull { it.latitude }.average()
                val centerLng = group.mapNotNull { it.longitude }.average()
                // The key comes from the averaged coordinates, so it changes whenever cluster
                // membership changes.
                val clusterKey = "cluster:$centerLat:$centerLng"
                val clusterMarker = Marker(binding.mapView).apply {
                    position = GeoPoint(centerLat, centerLng)
                    icon = makeCluster(group.size)
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    setInfoWindow(null)
                    // The listener receives this fragment, the sorted members and the cluster
                    // centre.
                    setOnMarkerClickListener(MapFragmentMarkerClickListener(this@MapFragment, sorted, centerLat, centerLng))
                }
                binding.mapView.overlays.add(clusterMarker)
                markers[clusterKey] = clusterMarker
            }
        }

        // Adds one to the number of visible users.
        binding.tvOnlineCount.text = "${visible.size + 1} online"
        binding.mapView.invalidate()
        // Refresh popup after users[] has been updated — avoids showing stale plug state
        popupUser?.let { stale ->
            vm.users.value.find { it.id == stale.id }?.let { fresh -> updatePopupPlugIcon(fresh) }
        }
    }

    /**
     * Fans the users out and returns true, so the tap counts as handled.
     */
    internal fun handleMarkerClick(users: List<UserDto>, lat: Double, lng: Double): Boolean {
        fanOut(users, lat, lng)
        return true
    }

    // ── Marker cluster (número) ───────────────────────────────────────────────
    private fun makeCluster(count: Int): BitmapDrawable {
        // Draws a 56 dp square bitmap: a glow circle, a filled disc, a stroked ring and the member
        // count.
        val dp = resources.displayMetrics.density
        val size = (56 * dp).toInt()
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val cx = size / 2f; val cy = size / 2f; val r = size / 2f - 4f

        // Fondo con glow
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x409BF59B; style = Paint.Style.FILL; c.drawCircle(cx, cy, r + 8f, this) }
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1A3A2A.toInt(); style = Paint.Style.FILL; c.drawCircle(cx, cy, r, this) }
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF84C584.toInt(); style = Paint.Style.STROKE; strokeWidth = 3f; c.drawCircle(cx, cy, r - 2f, this) }

        // Número
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF9BF59B.toInt(); textSize = size * 0.38f
            textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD
            // Subtracting half of (descent + ascent) moves the baseline so the text is centred
            // vertically on cy, because ascent is negative.
            c.drawText(count.toString(), cx, cy - (descent() + ascent()) / 2f, this)
        }
        return BitmapDrawable(resources, bmp)
    }

    // ── Expandir cluster en círculo al hacer tap ──────────────────────────────
    private fun fanOut(users: List<UserDto>, centerLat: Double, centerLng: Double) {
        // Any ring still shown is removed first, so only one cluster is expanded at a time.
        collapseExpanded()
        if (!isAdded) return
        val n = users.size
        if (n == 0) return
        val dp = resources.displayMetrics.density
        // Convertir centro a pixeles para calcular posiciones de fan
        val proj = binding.mapView.projection
        // The ring is laid out in screen pixels, so its spacing looks the same at every zoom.
        val centerPx = proj.toPixels(GeoPoint(centerLat, centerLng), null)
        // Radius is max(80, 13 per user) dp: 4 users give 80 dp, 10 users give 130 dp.
        val radiusPx = (80f.coerceAtLeast(n * 13f)) * dp

        users.forEachIndexed { i, user ->
            val angle = 2 * PI * i / n - PI / 2
            val px = (centerPx.x + radiusPx * cos(angle)).toInt()
            val py = (centerPx.y + radiusPx * sin(angle)).toInt()
            // Each pixel position is converted back to a geo point for the marker, so the ring is
            // correct only for the projection at tap time.
            val geo = proj.fromPixels(px, py)

            val marker = Marker(binding.mapView).apply {
                position = GeoPoint(geo.latitude, geo.longitude)
                icon = makeCircle(user)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                setInfoWindow(null)
                setOnMarkerClickListener { _, _ -> collapseExpanded(); showCard(user); true }
            }
            binding.mapView.overlays.add(marker)
            expandedMarkers.add(marker)
            loadAvatar(user, marker)
        }
        binding.mapView.invalidate()

        // Auto-colapsar después de 8s
        viewLifecycleOwner.lifecycleScope.launch {
            delay(8000)
            if (isAdded) requireActivity().runOnUiThread { collapseExpanded() }
        }
    }

    /**
     * Loads the avatar through Glide as a 120×120 circle-cropped bitmap from BASE_URL plus
     * avatarUrl, then redraws the marker icon around it.
     */
    private fun loadAvatar(user: UserDto, marker: Marker) {
        // With no avatar URL the marker keeps its initials icon.
        if (user.avatarUrl.isNullOrBlank() || !isAdded) return
        Glide.with(this).asBitmap().load(BuildConfig.BASE_URL + user.avatarUrl)
            .override(120, 120).circleCrop()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(res: Bitmap, t: Transition<in Bitmap>?) {
                    if (!isAdded) return
                    // The icon is rebuilt through makeCircle, so the tier glow, ring and sparkles
                    // stay around the photo.
                    marker.icon = makeCircle(user, res)
                    binding.mapView.invalidate()
                }
                override fun onLoadCleared(p: Drawable?) {}
            })
    }

    // ── Marcador 100% Canvas — avatar bitmap se dibuja encima si ya cargó ─────
    private fun makeCircle(user: UserDto, avatarBitmap: Bitmap? = null): BitmapDrawable {
        // Draws the marker in layers onto a square bitmap: glow rings, the fill disc, the avatar
        // or initials, the highlight and border, then sparkles. The style comes from the user's
        // score tier.
        val score = effectiveScore(user)
        val tier  = scoreTier(score)
        val ts    = TIER_STYLES[tier]
        val dp    = resources.displayMetrics.density

        // Padding leaves room for the outermost glow ring. Example: sizeDp 40 at density 2 gives
        // sizePx 80; three glow layers give maxG 21 and pad 27, so viewPx is 134.
        val maxG   = ts.glowLayers * 7                 // anillo glow más lejano
        val pad    = 6 + maxG                          // padding mínimo en cada lado
        val sizePx = (ts.sizeDp * dp).toInt()
        val viewPx = sizePx + pad * 2

        val bmp = Bitmap.createBitmap(viewPx, viewPx, Bitmap.Config.ARGB_8888)
        val c   = Canvas(bmp)
        val cx  = viewPx / 2f
        val cy  = viewPx / 2f
        val r   = sizePx / 2f

        // 1. Glow
        val baseAlpha = ts.glowColor ushr 24
        val glowRgb   = ts.glowColor and 0x00FFFFFF
        for (i in 0 until ts.glowLayers) {
            // Alpha fades linearly toward the outer rings. With 3 layers and a base alpha of 120,
            // the rings get 120, 80 and 40.
            val alpha = ((ts.glowLayers - i) * baseAlpha / ts.glowLayers).coerceIn(0, 255)
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = glowRgb or (alpha shl 24)
                style = Paint.Style.FILL
                c.drawCircle(cx, cy, r + (i + 1) * 7f, this)
            }
        }

        // 2. Fondo
        val bgIdx = user.id % 3
        // id % 3 picks one of the tier's fills, so a user keeps the same fill on every redraw; id
        // 7 uses index 1.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TIER_FILLS[tier][bgIdx]; style = Paint.Style.FILL
            c.drawCircle(cx, cy, r, this)
        }

        // 3. Avatar bitmap o iniciales
        if (avatarBitmap != null) {
            // The avatar is scaled to the disc size and painted through a shader, so only the disc
            // area shows.
            val src = Bitmap.createScaledBitmap(avatarBitmap, sizePx, sizePx, true)
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Shader coordinates start at the canvas origin; translating by (cx−r, cy−r),
                // which equals pad, lines the bitmap up with the disc.
                shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    .also { sh ->
                        Matrix().apply { setTranslate(cx - r, cy - r); sh.setLocalMatrix(this) }
                    }
                c.drawCircle(cx, cy, r, this)
            }
        } else {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = AvatarUtils.textColor(user.username)
                textSize = sizePx * 0.36f
                textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD
                c.drawText(AvatarUtils.initials(user.username), cx, cy - (descent() + ascent()) / 2f, this)
            }
        }

        // 4. Highlight + borde
        if (tier >= 1) Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Tier 0 gets no highlight; every higher tier gets a translucent spot toward the upper
            // left.
            color = 0x30FFFFFF; style = Paint.Style.FILL
            c.drawCircle(cx - r * 0.22f, cy - r * 0.28f, r * 0.36f, this)
        }
        // The stroke width grows with the tier. The circle is drawn inset by half the stroke, so
        // the border stays inside radius r.
        val strokeW = when (tier) { 2->3.5f; 3->4f; 4->5f; else->2.5f }
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ts.borderColor; style = Paint.Style.STROKE; strokeWidth = strokeW
            c.drawCircle(cx, cy, r - strokeW / 2f, this)
        }

        // 5. Sparkles
        if (ts.sparkles) {
            // Seeded with the user id, so the sparkle layout is the same on every redraw for that
            // user.
            val rng = Random(user.id.toLong())
            val starColors = listOf(0xFF9BF59B.toInt(), 0xFFC8FF80.toInt(), 0xFFFFFFFF.toInt())
            // Ten sparkles spaced 36° apart, each shifted by up to ±7.5° and placed 4–9 px outside
            // the disc.
            repeat(10) { i ->
                val ang = (i * 36.0 + rng.nextFloat() * 15 - 7.5) * PI / 180.0
                val dist = r + 4f + rng.nextFloat() * 5f
                val sx = cx + cos(ang).toFloat() * dist
                val sy = cy + sin(ang).toFloat() * dist
                val sr = 1.2f + rng.nextFloat() * 1.8f
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = starColors[rng.nextInt(starColors.size)]
                    style = Paint.Style.FILL
                    c.drawCircle(sx, sy, sr, this)
                }
            }
        }

        // anchor=CENTER → geoPoint cae en el centro del viewPx = centro del avatar
        return BitmapDrawable(resources, bmp)
    }

    // ── Popup card ─────────────────────────────────────────────────────────────
    private fun showCard(user: UserDto) {
        // Fills the card from the tapped user and shows it over a scrim; tapping the scrim hides
        // it again.
        popupUser = user
        binding.cardUserPopup.visibility = View.VISIBLE
        binding.viewScrim.visibility = View.VISIBLE

        binding.tvPopupName.text = user.name ?: user.username
        binding.tvPopupUsername.text = "@${user.username}"
        val score = effectiveScore(user)
        // scoreTier indexes these five labels, so it must return 0 to 4.
        binding.tvPopupTier.text = listOf("Newcomer","Connected","Popular","Plugged","Legend")[scoreTier(score)]
        binding.tvPopupPlugs.text = user.plugCount.toString()
        if (user.avgRating != null) {
            binding.tvPopupRating.text = "${"%.1f".format(user.avgRating)} ★"
            binding.tvPopupRating.visibility = View.VISIBLE
        } else binding.tvPopupRating.visibility = View.GONE

        if (user.statusText.isNullOrBlank()) binding.tvPopupStatus.visibility = View.GONE
        else { binding.tvPopupStatus.text = "\u201c${user.statusText}\u201d"; binding.tvPopupStatus.visibility = View.VISIBLE }

        // Avatar en popup
        if (!user.avatarUrl.isNullOrBlank()) {
            Glide.with(this).load(BuildConfig.BASE_URL + user.avatarUrl)
                .circleCrop().into(binding.ivPopupAvatar)
            binding.tvPopupAvatarInit.visibility = View.GONE
        } else {
            binding.ivPopupAvatar.setImageBitmap(null)
            binding.tvPopupAvatarInit.text = AvatarUtils.initials(user.username)
            binding.tvPopupAvatarInit.visibility = View.VISIBLE
        }

        updatePopupPlugIcon(user)

        // Reads popupUser on every click instead of the captured user, so a local unplug is seen
        // by the next click.
        binding.btnPopupPlug.setOnClickListener {
            val u = popupUser ?: return@setOnClickListener
            if (u.iPluggedThem != 1) {
                // When no plug exists yet, plugging goes through confirmPlug with a
                // ShowCardPlugAction.
                requireContext().confirmPlug(u.username, ShowCardPlugAction(this@MapFragment, u))
            } else {
                // Ya conectado → desconectar
                vm.unplug(u.id)
                // The copy flips the icon at once, without waiting for the next users emission.
                popupUser = u.copy(iPluggedThem = 0)
                updatePopupPlugIcon(popupUser!!)
            }
        }
        binding.btnPopupProfile.setOnClickListener {
            hidePopup()
            // Only the user id is passed to the profile screen.
            findNavController().navigate(R.id.action_map_to_user_profile, bundleOf("userId" to user.id))
        }
    }

    internal fun updatePopupPlugIcon(user: UserDto) {
        // A plugged user shows ic_plug_in at full opacity; anyone else shows ic_plug_out at 0.55.
        val plugged = user.iPluggedThem == 1
        binding.btnPopupPlug.setImageResource(
            if (plugged) R.drawable.ic_plug_in else R.drawable.ic_plug_out
        )
        binding.btnPopupPlug.alpha = if (plugged) 1f else 0.55f
    }

    private fun hidePopup() {
        binding.cardUserPopup.visibility = View.GONE
        binding.viewScrim.visibility = View.GONE
        // Once this is null, drawAll stops refreshing the popup icon.
        popupUser = null
    }

    /** Muestra la animación de conexión en un diálogo a pantalla completa. */
    internal fun showPlugAnim() {
        // Shows the connect animation in a fullscreen translucent dialog and does nothing without
        // a view. Any exception is swallowed.
        if (!isAdded || _binding == null) return
        try {
            val dlg = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
            dlg.setContentView(R.layout.dialog_plug_connect)
            val anim = dlg.findViewById<PlugAnimationView>(R.id.plugAnimationView)
            // The dismiss is posted through the fragment's view; if the view is already gone,
            // nothing is posted.
            anim?.setOnCompleteListener {
                // Cerrar el diálogo desde el Handler de la vista
                view?.post {
                    try { if (dlg.isShowing) dlg.dismiss() } catch (_: Throwable) {}
                }
            }
            dlg.show()
            anim?.startAnimation()
        } catch (_: Throwable) {}
    }

    /**
     * Forwards resume to the MapView, restarts location updates, emits the map-opened socket event
     * and refetches.
     */
    override fun onResume() { super.onResume(); binding.mapView.onResume(); locationOverlay?.enableMyLocation(); SocketManager.emitMapOpened(); vm.fetchOnlineUsers() }
    /**
     * The reverse of onResume: pauses the MapView, stops location updates and emits the map-closed
     * socket event.
     */
    override fun onPause() { super.onPause(); binding.mapView.onPause(); locationOverlay?.disableMyLocation(); SocketManager.emitMapClosed() }
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling loop, detaches the socket callbacks and drops the own marker, so the
        // next view builds a new one.
        refreshJob?.cancel()
        SocketManager.onLocationUpdate = null
        SocketManager.onUserOnline = null
        SocketManager.onUserOffline = null
        expandedMarkers.clear()
        myMarker = null
        _binding = null
    }
}
