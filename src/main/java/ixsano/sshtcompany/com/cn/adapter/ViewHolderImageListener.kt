/*
 * Sizes an image view to its loaded picture once the image pipeline reports the final image. The
 * raw width and height go through the holder's scaleImage, and the pair that comes back becomes
 * both the view's new layout size and its aspect ratio.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.graphics.drawable.Animatable
import android.widget.RelativeLayout
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.MessageContent

class ViewHolderImageListener(
    private val view: SimpleDraweeView,
    private val holder: ChatAdapter.ViewHolder,
    content: MessageContent,
    private val onClick: (Message<*>) -> Unit,
    private val message: Message<*>
) : BaseControllerListener<ImageInfo>() {

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        // A null imageInfo leaves the view's current size unchanged.
        imageInfo?.run {
            //Resize the view to the scaled image size
            val size = holder.scaleImage(this.width, this.height)
            // Replaces the layout params outright, so any rules or margins set earlier on the
            // view's params are dropped.
            view.layoutParams = RelativeLayout.LayoutParams(size.first, size.second)
            // The ratio is width over height in floats; for example, a scaled size of 300 by 150
            // gives 2.0.
            view.aspectRatio = (size.first.toFloat()) / (size.second.toFloat())
        }
    }

}
