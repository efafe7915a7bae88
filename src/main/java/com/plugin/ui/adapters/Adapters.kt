package com.plugin.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.plugin.BuildConfig
import com.plugin.utils.AvatarUtils

/**
 * Binds avatar: loads the image if a URL is present, with a letter tile as
 * placeholder, error and fallback. The initials TextView is always hidden.
 */
internal fun bindAvatar(
    iv: ImageView,
    initialsView: TextView?,
    url: String?,
    name: String?,
) {
    // The initials view is hidden in every case because the letter drawable stands in for it.
    initialsView?.visibility = View.GONE
    // One tile is built per bind and used in all three Glide slots. It shows while loading, after
    // a failed load, and when there is no URL.
    val fallback = AvatarUtils.letterDrawable(iv.context, name)

    // A null or blank URL passes null, which makes Glide show the fallback. Otherwise the path is
    // appended to the server origin.
    Glide.with(iv)
        .load(url?.takeIf { it.isNotBlank() }?.let { "${BuildConfig.BASE_URL}$it" })
        .placeholder(fallback)
        .error(fallback)
        .fallback(fallback)
        .circleCrop()
        .into(iv)
}
