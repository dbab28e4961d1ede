// Stand-in for com.imnjh.imagepicker.SImagePicker (SImagePicker library, not served by any registry).
package com.imnjh.imagepicker

import android.app.Activity
import android.content.Intent
import com.imnjh.imagepicker.activity.PhotoPickerActivity

/** Entry point: [init] once, then [from] an activity to open the picker for a result. */
object SImagePicker {
    /** Pick mode: choose pictures from the device. */
    const val MODE_IMAGE = 1

    private var config: PickerConfig? = null

    @JvmStatic
    fun init(config: PickerConfig) {
        this.config = config
    }

    internal val pickerConfig: PickerConfig
        get() = config ?: throw IllegalStateException("SImagePicker.init was not called")

    @JvmStatic
    fun from(activity: Activity): Picker {
        check(config != null) { "SImagePicker.init was not called" }
        return Picker(activity)
    }

    /** Collects the options and starts [PhotoPickerActivity]; the chosen paths come back in
     * [PhotoPickerActivity.EXTRA_RESULT_SELECTION]. */
    class Picker internal constructor(private val activity: Activity) {
        private var maxCount = 1
        private var rowCount = 3
        private var pickTextRes = android.R.string.ok
        private var showCamera = false

        fun maxCount(count: Int): Picker {
            require(count > 0) { "maxCount must be at least 1" }
            maxCount = count
            return this
        }

        fun rowCount(count: Int): Picker {
            require(count > 0) { "rowCount must be at least 1" }
            rowCount = count
            return this
        }

        fun pickMode(mode: Int): Picker {
            require(mode == MODE_IMAGE) { "unsupported pick mode $mode" }
            return this
        }

        /** Label of the confirm button. */
        fun pickText(textRes: Int): Picker {
            pickTextRes = textRes
            return this
        }

        /** Puts a take-a-photo cell first in the grid. */
        fun showCamera(show: Boolean): Picker {
            showCamera = show
            return this
        }

        fun forResult(requestCode: Int) {
            val intent = Intent(activity, PhotoPickerActivity::class.java)
                    .putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, maxCount)
                    .putExtra(PhotoPickerActivity.EXTRA_ROW_COUNT, rowCount)
                    .putExtra(PhotoPickerActivity.EXTRA_PICK_TEXT, pickTextRes)
                    .putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
