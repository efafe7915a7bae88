package com.plugin.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Asks before plugging in to @username; onConfirm runs only on "Plug In". */
fun Context.confirmPlug(username: String, onConfirm: () -> Unit) {
    // The dialog does not block. onConfirm runs later, on tapping "Plug In", and never on Cancel
    // or dismissal.
    MaterialAlertDialogBuilder(this)
        .setTitle("Plug in to @$username?")
        .setPositiveButton("Plug In") { _, _ -> onConfirm() }
        .setNegativeButton("Cancel", null)
        .show()
}

/** Warns before leaving the app for an outside link; a link without a scheme gets https. */
fun confirmOpenLink(context: Context, url: String) {
    MaterialAlertDialogBuilder(context)
        .setTitle("Leaving PlugIn")
        .setMessage("You're about to open an external link or download a file:\n\n$url\n\nPlugIn can't vet what's on the other side and isn't responsible for anything you download or any site you visit. Continue?")
        .setPositiveButton("Open link") { _, _ ->
            try {
                val uri = Uri.parse(if (url.startsWith("http")) url else "https://$url")
                // This throws if no app can handle the link. The catch turns that into a toast.
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                Toast.makeText(context, "Couldn't open that link", Toast.LENGTH_SHORT).show()
            }
        }
        .setNegativeButton("Cancel", null)
        .show()
}
