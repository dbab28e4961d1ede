// Stand-in for com.imnjh.imagepicker.ImageLoader (SImagePicker library, not served by any registry).
package com.imnjh.imagepicker

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/** How the picker makes its image views and loads pictures into them. */
interface ImageLoader {
    /** Loads [uri] into a grid thumbnail, decoded at about [width] x [height]. */
    fun bindImage(photoImageView: ImageView, uri: Uri, width: Int, height: Int)

    /** Loads [uri] at full size (the preview). */
    fun bindImage(imageView: ImageView, uri: Uri)

    /** A view for a grid thumbnail. */
    fun createImageView(context: Context): ImageView

    /** A view for the preview, showing the whole image. */
    fun createFakeImageView(context: Context): ImageView
}
