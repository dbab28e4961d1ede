/*
 * Shows a list of photo Uris as RecyclerView items, one SimpleDraweeView per item. Anko builds the
 * views in code, and each item is as tall as a third of the display width.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.facebook.drawee.view.SimpleDraweeView

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.UI
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.windowManager

import ixsano.sshtcompany.com.cn.anko.setImageURI as setImageUriExt
import ixsano.sshtcompany.com.cn.imagepicker.ScaleTypeFillCenterInside

class GallaryAdapter(val context: Context, val photoList:List<Uri>) : RecyclerView.Adapter<GallaryAdapter.ViewHolder>() {

    /**
     * This is computed once, from the display width when the adapter is built. For example, a
     * 1080-pixel-wide display gives 360-pixel-tall items.
     */
    val photoWidth = context.windowManager.defaultDisplay.width / 3//建议使用上下文给予的屏幕宽度

    override fun getItemCount(): Int {
        return photoList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), AnkoLogger{
        fun apply(uri: Uri) {
            // If itemView is not a SimpleDraweeView, the safe call skips loading and the item
            // stays blank.
            with(itemView as? SimpleDraweeView){
                this?.setImageUriExt(uri)
            }

        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Position indexes photoList directly, so it must be below getItemCount().
        holder?.apply(photoList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // context.UI builds the view tree; .view returns its root, which is the single added
        // SimpleDraweeView.
        return ViewHolder(context.UI {
            // 手动创建SimpleDraweeView并加入布局
            val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
            val view = SimpleDraweeView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(matchParent, photoWidth)
                padding = dip(2)
                // The hierarchy's scale type is set in place, and the same hierarchy is assigned
                // back to the view.
                hierarchy = hierarchy.apply { setActualImageScaleType(ScaleTypeFillCenterInside.INSTANCE) }
            }
            AnkoInternals.addView(this, view)
        }.view)
    }



}
