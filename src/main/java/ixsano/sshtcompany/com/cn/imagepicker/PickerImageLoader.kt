/*
 * Plugs Fresco into the image picker library's ImageLoader interface. Every view it creates is a
 * SimpleDraweeView, and fake views get the custom fill-center-inside scale type. Binding builds a
 * new Fresco controller for the uri and hands the view's old controller to the builder so Fresco
 * can reuse it.
 */
package ixsano.sshtcompany.com.cn.imagepicker

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.imnjh.imagepicker.ImageLoader

class PickerImageLoader : ImageLoader {
    override fun bindImage(photoImageView: ImageView, uri: Uri, width: Int, height: Int) {
        // For a view that is not a SimpleDraweeView the safe cast gives null, so a controller is
        // still built but never assigned.
        with(photoImageView as? SimpleDraweeView) draweeView@{
            with(Fresco.newDraweeControllerBuilder()
                    .setOldController(this?.controller)
                    .setImageRequest(
                            ImageRequestBuilder.newBuilderWithSource(uri)
                                    .apply {
                                        // Resizing happens only when both sizes are positive, so
                                        // the two-argument overload, which passes 0 and 0, decodes
                                        // at full size.
                                        if (width > 0 && height > 0) {
                                            setResizeOptions(ResizeOptions(width, height))
                                        }
                                    }
                                    .build()
                    )
                    .build()) {
                this@draweeView?.controller = this
            }
        }
    }

    override fun bindImage(imageView: ImageView, uri: Uri) {
        bindImage(imageView, uri, 0, 0)
    }

    override fun createImageView(context: Context): ImageView = SimpleDraweeView(context)

    override fun createFakeImageView(context: Context): ImageView =
            SimpleDraweeView(context).apply {
                hierarchy.actualImageScaleType = ScaleTypeFillCenterInside.INSTANCE
            }
}
