/*
 * Shows a chat conversation in a RecyclerView, with each message drawn as a row on the left or
 * right depending on whether the signed-in user sent it. getItemViewType turns that side into a
 * Direction ordinal. onCreateViewHolder turns the ordinal back into a MessageView mirrored for
 * that side, and onBindViewHolder passes the message to ViewHolder.apply. apply shows the view for
 * the message's content type, either text, image or voice, and wires the bubble and avatar clicks.
 * MessageView builds its whole view tree in code when it is constructed. Rows are recycled, so
 * every bind re-sets the visibility of views a previous message may have left visible.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.space
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import java.util.LinkedList
import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.anko.imageURI
import ixsano.sshtcompany.com.cn.anko.setPlaceholderImageResource
import ixsano.sshtcompany.com.cn.anko.simpleDraweeView
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.MessageContent
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.bean.VoiceContent
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * Reads messages by index from _messageList, so the list and the count the RecyclerView was last
 * told about must stay in step. _user is the other party: it is the avatar on left rows and the
 * only sender whose avatar opens a profile.
 */
class ChatAdapter(val context: Context,
                  private val _user:User,
                  internal val _messageList:LinkedList<Message<*>>):
        RecyclerView.Adapter<ChatAdapter.ViewHolder>(), AnkoLogger {

        /**
         * Starts at -1. It is internal, so code elsewhere in the module can read and write it.
         */
        internal var _onPlayingVoiceMessageId: Int = -1

        override fun getItemCount(): Int {

            return _messageList.size
        }

        override fun getItemViewType(position: Int): Int {

            // A message whose userId differs from the signed-in user's id goes on the left, and
            // your own messages go on the right. The returned ordinal is what onCreateViewHolder
            // receives as viewType.
            return if(AppUtils.mine?.id!= _messageList[position].userId)
                MessageView.Direction.LeftToRight.ordinal else MessageView.Direction.RightToLeft.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            // The reverse of getItemViewType's mapping. It only works while the view types are
            // exactly the Direction ordinals.
            val direction = MessageView.Direction.values()[viewType]
            val view = MessageView(context, direction)
            // AppUtils.mine must be set before any row is created, because the !! throws when it
            // is null.
            return ViewHolder(AppUtils.mine!!, _user, view)
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            // The lambda captures the position at bind time. A tap opens PersonalActivity with
            // "user_id" only when that message's sender is _user, so taps on your own avatar do
            // nothing.
            holder?.onClickAvatar {
                if(_messageList[position].userId== _user.id) context.startActivity<PersonalActivity>("user_id" to _messageList[position].userId)
            }
            // The bubble click callback is an object built from this holder, the adapter and the
            // bound position.
            holder?.apply(_messageList[position], ChatAdapterBindMessageLambda(holder, this, position))
        }

        /**
         * The owner is the signed-in user and the target is the conversation partner. The
         * direction fixed in view decides which of the two avatars is shown.
         */
        class ViewHolder(val owner:User,val target:User,val view:MessageView):RecyclerView.ViewHolder(view), AnkoLogger {

            fun onClickAvatar(onClick:() -> Unit) {
                view.avatarView.onClick { onClick() }
            }

            fun apply(message:Message<*>,onClick:(Message<out MessageContent>) -> Unit) {
                // Left rows belong to the partner and right rows to the owner. The when covers
                // both enum values, so user is always set.
                val user = when(view.direction) {
                    MessageView.Direction.LeftToRight -> target
                    MessageView.Direction.RightToLeft -> owner
                }
                // A null avatar string sets a null URI, which clears any image left by a recycled
                // row.
                view.avatarView.imageURI = if(user.avatar==null) null else Uri.parse(user.avatar)
                // stateView exists only on right rows. On left rows it is null and the safe call
                // skips it. Hiding it here means only the text branch can show it again.
                view.stateView?.visibility = View.GONE
                val content = message.content
                when(content) {
                    is TextContent -> {
                        // Every branch hides the content views of the other types, because a
                        // recycled row may still show them.
                        view.imageContentView.visibility = View.GONE
                        view.voiceContentView.visibility = View.GONE
                        view.voiceLengthView.visibility = View.GONE
                        // The non-short-circuit and evaluates both sides. The label shows for
                        // type-1 text messages when the owner's vipState is 0.
                        if((message.type == 1) and (owner.vipState == 0)) view.stateView?.visibility = View.VISIBLE
                        view.textContentView.run {
                            visibility = View.VISIBLE
                            text = content.value
                        }
                        view.bubbleView.onClick {
                            onClick(message)
                        }
                    }
                    is ImageContent -> {
                        view.textContentView.visibility = View.GONE
                        view.voiceContentView.visibility = View.GONE
                        view.voiceLengthView.visibility = View.GONE
                        view.imageContentView.run {
                            visibility = View.VISIBLE
                            // Raw pixels, not dip, used as a placeholder size until the final
                            // image arrives and onFinalImageSet resizes it.
                            layoutParams = RelativeLayout.LayoutParams(100,100)
                            hierarchy = hierarchy.apply {
                                actualImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE
                            }
                            // Passing the current controller as the old one lets Fresco reuse it
                            // when the row is rebound.
                            controller = Fresco.newDraweeControllerBuilder() .setUri(content.value)
                                    .setOldController(controller)
                                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                                        // Runs once the final image is decoded. The receiver is
                                        // imageContentView, so the new layoutParams resize that
                                        // view.
                                        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                            // fit the loaded image into the bubble's maximum size
                                            val (scaledWidth, scaledHeight) = scaleImage(imageInfo?.width, imageInfo?.height)
                                            layoutParams = RelativeLayout.LayoutParams(scaledWidth, scaledHeight)
                                        }
                                    })
                                    .build()
                        }
                        view.bubbleView.onClick {
                            onClick(message)
                        }
                    }
                    is VoiceContent -> {
                        view.textContentView.visibility = View.GONE
                        view.imageContentView.visibility = View.GONE
                        // The duration is an Int here. Integer division below truncates, and it is
                        // divided by 1000 for the visible label.
                        val duration = content.value.duration
                        view.bubbleView.onClick {
                            onClick(message)
                        }
                        view.voiceContentView.run {
                            visibility = View.VISIBLE
                            imageResource = R.mipmap.ic_voice_2
                            val minPadding = dip(20)
                            // The voice bubble widens with length. For example, with density 2,
                            // dip(20) is 40 px, and 6000 gives 40 + 20 = 60 px. The cap of
                            // dip(100), or 200 px, is reached at 48000 and beyond, since 40 +
                            // 48000/300 = 200.
                            val dynamicPadding = Math.min(minPadding + duration / 300,dip(100))
                            // The padding goes on the side away from the avatar, so the icon stays
                            // next to it and the bubble grows toward the middle.
                            when(view.direction) {
                                MessageView.Direction.LeftToRight -> rightPadding = dynamicPadding
                                MessageView.Direction.RightToLeft -> leftPadding = dynamicPadding
                            }
                        }
                        view.voiceLengthView.run {
                            // A zero or negative duration hides the length label instead of
                            // showing 0''. For example, 6500 shows 6''.
                            if(duration>0) {
                                visibility = View.VISIBLE
                                text = "${duration/1000}''"
                            } else visibility = View.GONE
                        }
                    }
                }
            }

            /**
             * Only shrinks, never enlarges. The longer side is capped at 200dp and the other side
             * is scaled by the same ratio. Multiplying by 1.0f keeps the ratio in float until
             * toInt truncates.
             */
            internal fun scaleImage(width:Int?,height:Int?):Pair<Int,Int> {
                val maxWidth = view.context.dip(200)
                val maxHeight = view.context.dip(200)

                // A missing width or height from the image info falls back to 100dp for that side.
                var scaledWidth = width ?: view.context.dip(100)
                var scaledHeight = height ?: view.context.dip(100)
                // Example at density 2, where the cap is 400 px: 800x600 is wider, so the height
                // becomes 600*400/800 = 300 and the result is 400x300.
                if(scaledWidth>scaledHeight) {
                    if(scaledWidth>maxWidth) {
                        scaledHeight = (scaledHeight * 1.0f * maxWidth / scaledWidth).toInt()
                        scaledWidth = maxWidth
                    }
                } else if(scaledHeight>maxHeight) {
                    scaledWidth = (scaledWidth * 1.0f * maxHeight / scaledHeight).toInt()
                    scaledHeight = maxHeight
                }

                return scaledWidth to scaledHeight
            }
        }

        /**
         * The row layout is fixed at construction by the direction. A holder created for one side
         * is only ever bound to messages of that side.
         */
        class MessageView(context: Context, val direction: Direction): _LinearLayout(context),AnkoLogger {

            private val AVATAR_WIDTH = context.dip(45)
            private val MAX_CONTENT_WIDTH = context.dip(200)

            lateinit var avatarView: SimpleDraweeView
            /**
             * Null on left rows, because only drawRightToLeft creates it.
             */
            var stateView:TextView? = null
            lateinit var bubbleView: View
            lateinit var textContentView:TextView
            lateinit var voiceContentView:ImageView
            lateinit var voiceLengthView: TextView
            lateinit var imageContentView: SimpleDraweeView

            /**
             * Each draw function assigns every lateinit view field, so the fields can be read
             * right after construction.
             */
            init {
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                when(direction) {
                    Direction.LeftToRight -> drawLeftToRight()
                    Direction.RightToLeft -> drawRightToLeft()
                }
            }

            enum class Direction {
                LeftToRight,
                RightToLeft
            }

            /**
             * The child order is avatar, then message block. Inside the block comes the bubble,
             * then the voice length to its right. The row reads from the left edge inward.
             */
            private fun drawLeftToRight() {
                leftPadding = dip(10)
                topPadding = dip(15)
                //头像
                avatarView = simpleDraweeView {
                    isClickable = true
                    // An empty listener. ViewHolder.onClickAvatar replaces it at bind time.
                    onClick { }
                    hierarchy = hierarchy.apply {
                        setPlaceholderImageResource(R.mipmap.img_avatar_default)
                        actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                    }
                }.lparams {
                    width = AVATAR_WIDTH
                    height = AVATAR_WIDTH
                }
                //消息体
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    //  气泡
                    bubbleView = relativeLayout {
                        backgroundResource = R.drawable.selector_msg_other
                        //  文字气泡
                        textContentView = textView {
                            visibility = View.GONE
                            padding = dip(5)
                            textSize = 14f
                            textColor = Color.BLACK
                            maxWidth = MAX_CONTENT_WIDTH
                        }.lparams {
                            centerVertically()
                        }
                        //  图片
                        imageContentView = simpleDraweeView {
                            visibility = View.GONE
                            maxWidth = MAX_CONTENT_WIDTH
                        }
                        //  语音气泡
                        voiceContentView = imageView {
                            visibility = View.GONE
                            maxWidth = MAX_CONTENT_WIDTH
                        }.lparams {
                            centerVertically()
                        }
                    }.lparams {
                        width = wrapContent
                        leftMargin = dip(5)
                        // The right margin keeps a gap between a left bubble and the label beside
                        // it. drawRightToLeft mirrors it with a left margin.
                        rightMargin = dip(20)
                    }
                    //  语音长度
                    relativeLayout {
                        voiceLengthView = textView {
                            textSize = 12f
                            textColor = Color.LTGRAY
                            visibility = View.GONE
                        }
                    }.lparams {
                        leftMargin = dip(5)
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    leftMargin = dip(5)
                    topMargin = dip(8)
                }
            }

            /**
             * The mirror of drawLeftToRight. A weighted Space goes first so that the message block
             * and avatar are pushed to the right edge, and the avatar is added last.
             */
            private fun drawRightToLeft() {
                rightPadding = dip(10)
                topPadding = dip(15)
                //  位置占位
                space().lparams { weight = 1f }
                //  消息体(倒置)
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    //  语音长度
                    relativeLayout {
                        voiceLengthView = textView {
                            textSize = 12f
                            textColor = Color.LTGRAY
                            visibility = View.GONE
                        }
                        // Shares the RelativeLayout with voiceLengthView and is centred vertically
                        // in it. apply shows it only for text messages that meet its condition.
                        stateView = textView {
                            text = "已读"
                            visibility = View.GONE
                            textSize = 12f
                            // 172.gray gives an RGB gray with all three channels at 172, and
                            // opaque sets full alpha.
                            textColor = 172.gray.opaque
                        }.lparams {
                            centerVertically()
                        }
                    }.lparams {
                        rightMargin = dip(5)
                    }
                    //  气泡
                    bubbleView = relativeLayout {
                        backgroundResource = R.drawable.selector_msg_owner
                        textContentView = textView {
                            padding = dip(5)
                            textSize = 14f
                            textColor = Color.WHITE
                            maxWidth = MAX_CONTENT_WIDTH
                            isClickable = true
                        }.lparams {
                            centerVertically()
                        }
                        imageContentView = simpleDraweeView {
                            visibility = View.GONE
                            maxWidth = MAX_CONTENT_WIDTH
                        }
                        voiceContentView = imageView {
                            visibility = View.GONE
                            maxWidth = MAX_CONTENT_WIDTH
                        }.lparams {
                            centerVertically()
                        }
                    }.lparams {
                        width = wrapContent
                        rightMargin = dip(5)
                        leftMargin = dip(20)
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(8)
                    rightMargin = dip(5)
                }
                //  头像
                avatarView = simpleDraweeView {
                    onClick { }
                    hierarchy = hierarchy.apply {
                        setPlaceholderImageResource(R.mipmap.img_avatar_default)
                        actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                    }
                }.lparams {
                    width = AVATAR_WIDTH
                    height = AVATAR_WIDTH
                }
            }
        }
}
