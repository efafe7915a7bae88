/*
 * Holds a single star count; the class applies no range check to it.
 */
package com.plugin.data

data class RatingRequest(val stars: Int)
