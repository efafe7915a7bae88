/*
 * Routes an osmdroid marker click to handleMarkerClick with the user list and coordinates captured
 * at construction, ignoring the clicked marker and view.
 */
package com.plugin.ui.fragments

import com.plugin.data.UserDto
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class MapFragmentMarkerClickListener(
    private val fragment: MapFragment,
    private val list: List<UserDto>,
    private val lat: Double,
    private val lon: Double
) : Marker.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker, view: MapView): Boolean =
        fragment.handleMarkerClick(list, lat, lon)
}
