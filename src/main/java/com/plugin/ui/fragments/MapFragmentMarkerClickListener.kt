package com.plugin.ui.fragments

class MapFragmentMarkerClickListener(
    private val fragment: com.plugin.ui.fragments.MapFragment,
    private val list: List<com.plugin.data.UserDto>,
    private val lat: Double,
    private val lon: Double
) : org.osmdroid.views.overlay.Marker.OnMarkerClickListener {
    /**
     * Delegates to MapFragment.handleMarkerClick with the list and coordinates captured at
     * construction; its Boolean goes back to osmdroid unchanged.
     */
    override fun onMarkerClick(marker: org.osmdroid.views.overlay.Marker, view: org.osmdroid.views.MapView): Boolean =
        fragment.handleMarkerClick(list, lat, lon)
}
