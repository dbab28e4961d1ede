/*
 * Shows one chat conversation and controls who may send in it. onCreate builds the view tree in
 * code, looks up the Chat named by the chat_id extra, and loads its log on a background thread. It
 * then runs applyInfo and the adapter on the UI thread. _messages is a LinkedList kept newest
 * first and shared by reference with ChatAdapter, so sendStringMessage and refresh change it and
 * then call notifyDataSetChanged. Sending depends on vipState: VIP users pay COST_PER_MSG coins
 * per message, and everyone else gets one message per calendar day, recorded in
 * PreferenceUtils.sendDay.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import kotlin.concurrent.thread
import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.adapter.ChatAdapter
import ixsano.sshtcompany.com.cn.alipay.PayTools
import ixsano.sshtcompany.com.cn.anko.kpPanelLinearLayout
import ixsano.sshtcompany.com.cn.anko.kpRootLinearLayout
import ixsano.sshtcompany.com.cn.bean.Chat
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.media.MediaManager
import ixsano.sshtcompany.com.cn.replay.ReplayManager
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils

class ChatActivity : AppCompatActivity(), AnkoLogger {
    /**
     * Coins taken from a VIP user's balance for each text message. A balance below this refuses
     * the send and opens the recharge prompt.
     */
    private val COST_PER_MSG = 1


    private lateinit var _inputLayout: LinearLayout
    private lateinit var _recyclerView: RecyclerView
    private lateinit var _voiceTextSwitchIV: ImageView
    private lateinit var _sendVoiceBtn: TextView
    private lateinit var _sendEdt: EditText
    private lateinit var _plusIv: ImageView
    private lateinit var _sendBtn: TextView
    private lateinit var _titleView: TextView
    private lateinit var _replayBtn: TextView
    private lateinit var _hudLayout: LinearLayout
    private lateinit var _hudItems: List<TextView>
    private lateinit var _panelLayout: KPSwitchPanelLinearLayout


    /**
     * Stays null when the chat_id extra is missing or no chat in ChatUtils.getChatList() has that
     * id. Every chat?-guarded step then does nothing.
     */
    var chat: Chat? = null
    /**
     * Ordered newest first to match the reversed layout manager. fetchChatLog replaces this object
     * before the adapter exists, so ChatAdapter is built on the list that later addFirst and
     * addAll calls change.
     */
    internal var _messages = LinkedList<Message<*>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both bars are made translucent, so content draws under the status bar. On the same API
        // levels, initView adds a colored frame of status-bar height at the top to fill that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        initView()

        // -1 is returned when the extra is absent, so only non-negative ids count as valid.
        // Anything else just shows a toast and logs an error.
        val chatId = intent.getIntExtra("chat_id", -1)
        if (chatId >= 0) {
            chat = ChatUtils.getChatList().find { it.id == chatId }
            fetchChatLog()

            // ChatUtils keeps a static reference to the open conversation screen. onDestroy sets
            // it back to null so the destroyed activity is not held.
            ChatUtils.messageActivity = this;
        } else {
            toast("数据异常")
            error("会话初始化异常")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaManager.stop()
        ChatUtils.messageActivity = null
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this);
        // Clears all of this app's notifications each time the conversation comes to the front.
        notificationManager.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }

    /**
     * When the key is released and the panel is open, Back closes the panel and keyboard and
     * consumes the event. In every other case the default handling runs, so Back finishes the
     * activity as usual.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_UP -> when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> if (_panelLayout.visibility == View.VISIBLE) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(_panelLayout)
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
    
    /**
     * Builds the whole layout in code inside a KPSwitch root layout: title bar, VIP strip, message
     * list, reply button, input row and switchable panel. It must run before anything reads the
     * lateinit view fields it assigns.
     */
    private fun initView() {
        relativeLayout {
            kpRootLinearLayout {
                fitsSystemWindows = true
                orientation = KPSwitchRootLinearLayout.VERTICAL
                backgroundColor = 0xFF000000.toInt()

                verticalLayout {
                    backgroundColor = 0xFFFFFFFF.toInt()

                    relativeLayout {
                        backgroundColor = 0xEA4C87.opaque

                        imageView {
                            imageResource = R.mipmap.ic_chat_back
                            onClick { finish() }
                        }.lparams {
                            centerVertically()
                            leftMargin = dip(10)
                        }

                        _titleView = textView {
                            textSize = 16f
                            textColor = 0xFFFFFFFF.toInt()
                        }.lparams {
                            centerInParent()
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(48)
                    }

                    // Hidden until applyInfo finds a VIP user. Item 0 then shows the coin balance,
                    // and the other items show a toast of their own label when clicked.
                    _hudLayout = linearLayout {
                        visibility = View.GONE
                        backgroundColor = 0xF9D0E0.opaque
                        verticalPadding = dip(10)

                        val grayColor = 0x77.gray.opaque

                        val labels = arrayOf("v币:100", "查看手机", "查看微信", "查看QQ")
                        val items = ArrayList<TextView>()
                        // A 1dp divider goes before every label but the first, so four labels give
                        // three dividers. items collects only the TextViews, which keeps index 0
                        // as the balance label.
                        labels.forEachIndexed { i, s ->
                            // Divider between neighbouring items
                            if (i != 0) {
                                view {
                                    backgroundColor = grayColor
                                }.lparams {
                                    width = dip(1)
                                    height = matchParent
                                }
                            }

                            val item = textView {
                                gravity = Gravity.CENTER
                                text = s
                                textSize = 12f
                                textColor = grayColor
                            }.lparams {
                                weight = 1f
                            }

                            items.add(item)
                        }

                        _hudItems = items
                    }.lparams {
                        width = matchParent
                    }

                    _recyclerView = recyclerView {
                        overScrollMode = View.OVER_SCROLL_NEVER

                        // Newest message sits at position 0, shown at the bottom
                        layoutManager = LinearLayoutManager(ctx).apply {
                            stackFromEnd = true
                            reverseLayout = true
                        }

                        // Touching the list closes the panel and keyboard. Returning false leaves
                        // the touch to the list, so scrolling still works.
                        onTouch { _, _ ->
                            KPSwitchConflictUtil.hidePanelAndKeyboard(_panelLayout)
                            false
                        }
                    }.lparams {
                        width = matchParent
                        height = 0
                        weight = 1f
                    }

                    // Replaces the input row for non-VIP users who have already sent today's
                    // message. Its click is handled by ChatActivityReplayClickListener.
                    _replayBtn = textView {
                        visibility = View.GONE
                        verticalPadding = dip(6)
                        gravity = Gravity.CENTER
                        text = "回复并索要联系方式"
                        textSize = 16f
                        textColor = 0xFFFFFFFF.toInt()
                        backgroundResource = R.drawable.shape_message_replay

                        onClick { ChatActivityReplayClickListener(this@ChatActivity).invoke(this) }
                    }.lparams {
                        width = matchParent
                        margin = dip(10)
                    }

                    // The row is focusable in touch mode, so it can hold focus in place of the
                    // EditText.
                    _inputLayout = linearLayout {
                        backgroundColor = 0xfe.gray.opaque

                        isFocusable = true
                        isFocusableInTouchMode = true

                        gravity = Gravity.BOTTOM
                        verticalPadding = dip(4)

                        _voiceTextSwitchIV = imageView {
                            visibility = View.GONE
                            adjustViewBounds = true
                            setImageResource(R.mipmap.btn_chat_voice)
                        }

                        relativeLayout {
                            _sendEdt = editText {
                                maxLines = 4
                                textColor = 0x000000.opaque
                                textSize = 14f
                                backgroundResource = R.drawable.shape_chat_input
                            }.lparams {
                                width = matchParent
                            }

                            _sendVoiceBtn = textView {
                                backgroundColor = 0xFFCCCCCC.toInt()
                                text = "按住 说话"
                                textColor = 0xb3.gray.opaque
                                textSize = 16f
                                visibility = View.GONE
                            }.lparams {
                                width = matchParent
                                height = dip(36)
                            }
                        }.lparams {
                            width = 0
                            weight = 1f
                            horizontalMargin = dip(8)
                        }

                        relativeLayout {
                            _plusIv = imageView {
                                visibility = View.GONE
                                setImageResource(R.mipmap.btn_chat_more)
                            }.lparams {
                                centerInParent()
                            }

                            _sendBtn = textView {
                                verticalPadding = dip(6)
                                gravity = Gravity.CENTER
                                text = "发送"
                                textSize = 14f
                                textColor = 0xFFFFFFFF.toInt()
                                backgroundResource = R.drawable.chatting_send_bg

                                onClick { sendStringMessage() }
                            }.lparams {
                                width = dip(60)
                                centerInParent()
                            }
                        }.lparams {
                            rightMargin = dip(8)
                        }
                    }.lparams {
                        width = matchParent
                    }

                    // Starts hidden. KeyboardUtil.attach in applyInfo links it to keyboard
                    // changes, and KPSwitchConflictUtil hides it together with the keyboard.
                    _panelLayout = kpPanelLinearLayout {
                        orientation = KPSwitchPanelLinearLayout.VERTICAL
                        visibility = View.GONE
                    }.lparams {
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }


            // Fills the area under the translucent status bar with the title color, sized by
            // StatusBarHeightParams and pinned to the top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xEA4C87.opaque
                }.lparams {
                    StatusBarHeightParams(this)
                    alignParentTop()
                }
            }
        }
    }

    /**
     * Date(0) as the lower bound loads the whole log off the main thread. Then, on the UI thread,
     * it marks the chat read, applies VIP or non-VIP state, and creates or refreshes the adapter.
     * this@apply is the chat itself.
     */
    private fun fetchChatLog() {
        chat?.apply {
            doAsync {
                // This runs on the worker thread and replaces the list. The first
                // notifyDataSetChanged call afterwards hands this new instance to ChatAdapter.
                _messages = LinkedList(DatabaseUtils.getChatLogAfter(id, Date(0)))

                runOnUiThread {
                    applyInfo()
                    notifyDataSetChanged(this@apply)
                }
            }
        }
    }

    /**
     * Resets the unread count in memory and in the database, then sets the title and its click
     * listener. It then picks the VIP layout (info strip) or the non-VIP layout (daily limit), and
     * finally hooks the keyboard listener.
     */
    internal fun applyInfo() {
        chat?.let {
            it.unreadCount = 0
            DatabaseUtils.updateUnreadCount(it.id, 0)

            _titleView.text = it.user.name
            _titleView.setOnClickListener(ChatActivityTitleClickListener(it, this))


            // A missing user counts as vipState 0, so it gets the non-VIP daily limit.
            if ((AppUtils.mine?.vipState ?: 0) > 0) {
                _replayBtn.visibility = View.GONE
                _hudLayout.visibility = View.VISIBLE

                _hudItems.forEachIndexed { i, textView ->
                    when (i) {
                        // Only index 0 is rewritten with the current balance. The other items keep
                        // their labels, which their click toasts repeat.
                        0 -> textView.text = "V币:${AppUtils.mine?.coins ?: 0}"
                        else -> textView.onClick { toast(textView.text) }
                    }
                }
            } else {
                _hudLayout.visibility = View.GONE

                // The date is formatted as yyyy-MM-dd in the default time zone, so the daily limit
                // resets at local midnight.
                val curSdf = SimpleDateFormat("yyyy-MM-dd")
                val curSdff = curSdf.format(Date())

                val sd = PreferenceUtils.sendDay

                // Non-VIP users may send one message per day
                if (sd == curSdff) {
                    // A stored value equal to today means today's message is already used. Any
                    // other value, including one never set, brings back the input row.
                    _replayBtn.visibility = View.VISIBLE
                    _inputLayout.visibility = View.GONE
                } else {
                    _replayBtn.visibility = View.GONE
                    _inputLayout.visibility = View.VISIBLE
                }
            }
        }

        // When the keyboard appears (it is true), the list jumps to the newest message so the
        // keyboard does not cover it.
        KeyboardUtil.attach(this, _panelLayout) {
            if (it) {
                scrollToBottom()
            }
        }
    }

    /**
     * Does nothing if AppUtils.mine is null. Empty text only shows a toast. A VIP user pays one
     * coin per message: a balance of 1 becomes 0 and the message goes out, while a balance of 0
     * opens the recharge alert and returns before anything is stored. A non-VIP user's one message
     * for the day switches the screen to the reply button.
     */
    private fun sendStringMessage() {
        AppUtils.mine?.let {
            val stringContent = _sendEdt.text.toString()
            // The field is cleared before any check, so text refused for lack of coins has to be
            // typed again.
            _sendEdt.text.clear()

            if (stringContent.isEmpty()) {
                toast("发送内容不能为空")
            } else {
                if (it.vipState > 0) {
                    if (it.coins < COST_PER_MSG) {
                        alert {
                            RechargePromptBuilder(this@ChatActivity).invoke(this)
                        }.show()
                        return
                    } else {
                        // The balance is lowered in memory, in the strip label, in Config.COINS
                        // and in preferences (via saveDate) before the server is contacted. A
                        // failed upload does not undo these changes.
                        it.coins -= COST_PER_MSG
                        _hudItems[0].text = "v币:${it.coins}"
                        Config.COINS = it.coins
                        this.saveDate()
                        // Report the new coin balance to the server
                        thread {
                            try {
                                Thread.sleep(100)
                            } catch (e: SecurityException) {
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                            // Sends the full new balance, not the amount spent, as a GET query
                            // parameter, with the user token as a header. The reply is only
                            // printed when it equals ok.
                            var psd3 =
                                PayTools.getInstance(ctx).sendMessageHeaderToServerByGet(
                                    Config.SERVER_URL + "android/Update?",
                                    "coins=" + Config.COINS, AppUtils.getToken()
                                );
                            if (psd3 == "ok") {
                                println("V币存储成功")
                            }
                        }
                    }
                } else {
                    // After this one message the input row gives way to the reply button, and
                    // today's date is stored for applyInfo to check the next time it runs.
                    _inputLayout.visibility = View.GONE
                    _replayBtn.visibility = View.VISIBLE

                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val sdff = sdf.format(Date())
                    PreferenceUtils.sendDay = sdff
                }

                // Stores the message in the database with the current user as sender. It is then
                // placed at index 0, the newest slot, and passed to ReplayManager.check along with
                // the other user's id before the list is redrawn.
                chat?.let {
                    val msg =
                        DatabaseUtils.insertMessage(it.id, AppUtils.mine!!.id, TextContent(stringContent))
                    _messages.addFirst(msg)

                    ReplayManager.check(it.user.id, msg)

                    notifyDataSetChanged(it)
                    scrollToBottom()
                }
            }
        }
    }

    // Main thread only
    fun notifyDataSetChanged(chat: Chat) {
        // The adapter is created on the first call only, wrapping _messages by reference. Later
        // calls just notify it, so changes must be made to that same list instance.
        if (_recyclerView.adapter == null) {
            _recyclerView.adapter = ChatAdapter(this, chat.user, _messages)
        }
        _recyclerView.adapter.notifyDataSetChanged()
    }

    fun scrollToBottom() {
        // With the reversed layout, position 0 is the newest message, drawn at the bottom.
        _recyclerView.scrollToPosition(0)
    }

    /**
     * Queries the database on the calling thread for messages newer than the head message's
     * createdAt, or for the whole log when the list is empty. It then inserts them at index 0 on
     * the UI thread, in the order getChatLogAfter returns them.
     */
    fun refresh() {
        chat?.let {
            val before = if (_messages.isEmpty()) Date(0) else _messages.first.createdAt
            val newItems = DatabaseUtils.getChatLogAfter(it.id, before)

            runOnUiThread {
                _messages.addAll(0, newItems)
                notifyDataSetChanged(it)
            }
        }
    }

    /**
     * Writes VIP_STATE, VIP_TIME and COINS from Config into the "zamy" preferences file. commit
     * writes synchronously on the calling thread.
     */
    fun saveDate() {
        var sp = ctx.getSharedPreferences("zamy", Context.MODE_PRIVATE);
        var editor = sp.edit();
        editor.putInt("VIP_STATE", Config.VIP_STATE);
        editor.putLong("VIP_TIME", Config.VIP_TIME);
        editor.putInt("COINS", Config.COINS);
        editor.commit()
    }
}
