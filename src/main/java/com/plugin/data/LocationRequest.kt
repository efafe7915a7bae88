/*
 * Carries a latitude and longitude pair as two Double values.
 */
package com.plugin.data

data class LocationRequest(
    val lat: Double,
    val lng: Double
)
