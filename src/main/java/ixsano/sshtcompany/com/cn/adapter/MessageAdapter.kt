/*
 * Lists one row per Chat with a rounded avatar, a middle column holding the name and a preview of
 * the last message, and a pink badge with the unread count. getView reuses rows through the Holder
 * kept in the view tag and rebinds every field on each call. Item ids come from Chat.id rather
 * than the position.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import ixsano.sshtcompany.com.cn.anko.imageURI
import ixsano.sshtcompany.com.cn.anko.setPlaceholderImageResource
import ixsano.sshtcompany.com.cn.anko.simpleDraweeView
import ixsano.sshtcompany.com.cn.bean.Chat
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.VoiceContent

/**
 * The 消息 list: per chat the partner's avatar and name, the last message and the unread count.
 * MessageFragment opens the chat on a tap.
 */
class MessageAdapter(ctx: Context, private val chatList: List<Chat>) : BaseAdapter() {

    private val _ankoContext = AnkoContext.createReusable(ctx, this)

    override fun getCount() = chatList.size
    override fun getItem(position: Int) = chatList[position]
    /**
     * Using the chat's id keeps a row's id the same when the list is reordered, unlike a
     * position-based id.
     */
    override fun getItemId(position: Int) = chatList[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: Holder
        val view: View
        if (convertView == null) {
            holder = Holder(_ankoContext)
            view = holder.createView()
        } else {
            // The Holder comes from the tag that createView sets on every root it builds.
            holder = convertView.tag as Holder
            view = convertView
        }
        holder.apply(chatList[position])
        return view
    }

    class Holder(private val ankoContext: AnkoContext<MessageAdapter>) {
        private lateinit var _avatarView: SimpleDraweeView
        private lateinit var _nameView: TextView
        private lateinit var _lastView: TextView
        private lateinit var _unreadView: TextView

        /**
         * The 50dp avatar has 8dp rounded corners and a default placeholder. The middle column has
         * zero width and weight 1, so it takes the space between avatar and badge, and its
         * single-line texts are cut with an ellipsis. The badge is 18dp high and at least 18dp
         * wide.
         */
        fun createView(): LinearLayout = ankoContext.linearLayout {
            padding = dip(10)
            gravity = Gravity.CENTER_VERTICAL
            _avatarView = simpleDraweeView {
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                hierarchy.setPlaceholderImageResource(R.mipmap.img_avatar_default)
                hierarchy.roundingParams = RoundingParams.fromCornersRadius(dip(8).toFloat())
            }.lparams(width = dip(50), height = dip(50))
            verticalLayout {
                _nameView = textView {
                    textSize = 15f
                    textColor = Color.BLACK
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
                _lastView = textView {
                    textSize = 13f
                    textColor = 0x99.gray.opaque
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    topMargin = dip(4)
                }
            }.lparams(width = 0) {
                weight = 1f
                leftMargin = dip(10)
                rightMargin = dip(10)
            }
            _unreadView = textView {
                gravity = Gravity.CENTER
                textSize = 11f
                textColor = Color.WHITE
                horizontalPadding = dip(5)
                minWidth = dip(18)
                // A 9dp corner radius is half the 18dp height, so a one-digit count shows as a
                // circle and longer counts as a pill.
                background = GradientDrawable().apply {
                    setColor(0xEA4C87.opaque)
                    cornerRadius = dip(9).toFloat()
                }
            }.lparams(height = dip(18))
        }.also { it.tag = this }

        fun apply(chat: Chat) {
            // A null avatar yields a null Uri, which is still assigned rather than skipped.
            _avatarView.imageURI = chat.user.avatar?.let { Uri.parse(it) }
            _nameView.text = chat.user.name
            // Text content shows as is, while images and voice show as bracketed labels; a chat
            // with no last message or no content gets an empty line through the elvis operator.
            _lastView.text = chat.lastMessage?.content?.let {
                when (it) {
                    is TextContent -> it.value
                    is ImageContent -> "[图片]"
                    is VoiceContent -> "[语音]"
                }
            } ?: ""
            // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7"; zero hides the badge
            // with GONE, and the middle column then widens into its space.
            if (chat.unreadCount > 0) {
                _unreadView.visibility = View.VISIBLE
                _unreadView.text = if (chat.unreadCount > 99) "99+" else chat.unreadCount.toString()
            } else {
                _unreadView.visibility = View.GONE
            }
        }
    }
}
