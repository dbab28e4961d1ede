// Stand-in for com.imnjh.imagepicker.PickerConfig (SImagePicker library, not served by any registry).
package com.imnjh.imagepicker

import android.content.Context

/** Picker settings given once to [SImagePicker.init]. */
class PickerConfig private constructor(val appContext: Context, val imageLoader: ImageLoader, val toolbarColor: Int) {

    class Builder {
        private var appContext: Context? = null
        private var imageLoader: ImageLoader? = null
        private var toolbarColor = 0xFF333333.toInt()

        fun setAppContext(context: Context): Builder {
            appContext = context.applicationContext ?: context
            return this
        }

        fun setImageLoader(imageLoader: ImageLoader): Builder {
            this.imageLoader = imageLoader
            return this
        }

        /** Colour of the picker screen's top bar. */
        fun setToolbaseColor(color: Int): Builder {
            toolbarColor = color
            return this
        }

        fun build(): PickerConfig = PickerConfig(
                appContext ?: throw IllegalStateException("PickerConfig needs setAppContext"),
                imageLoader ?: throw IllegalStateException("PickerConfig needs setImageLoader"),
                toolbarColor)
    }
}
