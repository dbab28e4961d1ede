/*
 * Feeds a list widget with one card per DateInfoBean: a name, a picture and a text. Row views are
 * reused through a Holder stored in each view's tag. getView builds a row only when no recycled
 * view is offered, then binds the item at the position, and each bind overwrites all three views.
 * Every holder builds its views through one reusable AnkoContext created with the adapter.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import ixsano.sshtcompany.com.cn.anko.imageURI
import ixsano.sshtcompany.com.cn.anko.simpleDraweeView
import ixsano.sshtcompany.com.cn.bean.DateInfoBean

/**
 * The 约会 list: per entry the user's name, the picture and the text.
 */
class DateAdapter(ctx: Context, private val list: List<DateInfoBean>) : BaseAdapter() {

    /**
     * createReusable lets this single AnkoContext build a new root on every createView call,
     * instead of one context per row.
     */
    private val _ankoContext = AnkoContext.createReusable(ctx, this)

    override fun getCount() = list.size
    override fun getItem(position: Int) = list[position]
    /**
     * The id is the position, so ids shift when items are inserted or removed.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: Holder
        val view: View
        if (convertView == null) {
            holder = Holder(_ankoContext)
            view = holder.createView()
        } else {
            // createView sets the Holder as the root's tag, so every view this adapter built
            // carries one and the cast holds.
            holder = convertView.tag as Holder
            view = convertView
        }
        holder.apply(list[position])
        return view
    }

    class Holder(private val ankoContext: AnkoContext<DateAdapter>) {
        private lateinit var _nameView: TextView
        private lateinit var _imageView: SimpleDraweeView
        private lateinit var _textView: TextView

        /**
         * Builds a white column padded by 10dp. The single-line name is cut with an ellipsis at
         * the end. The full-width picture is 180dp high and center-cropped, and the gray text
         * follows; each of the last two sits 8dp below the one before. The also block stores the
         * holder as the root's tag, which getView needs for reuse.
         */
        fun createView(): LinearLayout = ankoContext.verticalLayout {
            backgroundColor = Color.WHITE
            padding = dip(10)
            _nameView = textView {
                textSize = 14f
                textColor = Color.BLACK
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }
            _imageView = simpleDraweeView {
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            }.lparams(width = matchParent, height = dip(180)) {
                topMargin = dip(8)
            }
            _textView = textView {
                textSize = 14f
                textColor = 0x66.gray.opaque
            }.lparams {
                topMargin = dip(8)
            }
        }.also { it.tag = this }

        /**
         * Every field is written on each bind, so a recycled row shows nothing of its previous
         * item; the image URL string is turned into a Uri for the drawee view.
         */
        fun apply(info: DateInfoBean) {
            _nameView.text = info.user.name
            _imageView.imageURI = Uri.parse(info.imageUrl)
            _textView.text = info.text
        }
    }
}
