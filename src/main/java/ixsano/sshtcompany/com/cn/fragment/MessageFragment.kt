/*
 * Shows the chat list screen: a status-bar spacer and a pink title bar above a list backed by
 * ChatUtils.chatList. The view tree is built once and reused when the view is recreated. While
 * started, the fragment registers itself in ChatUtils.messageFragment and reloads the list through
 * DatabaseUtils on a background thread. While resumed, notices are switched off and cleared, and
 * onStop switches them back on. Outside code calls refresh to redraw the list on the UI thread.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.listView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.support.v4.ctx

import ixsano.sshtcompany.com.cn.activity.ChatActivity
import ixsano.sshtcompany.com.cn.adapter.MessageAdapter
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils

class MessageFragment : Fragment(), AnkoLogger {
    private var _rootView: View? = null
    private lateinit var _adapter: MessageAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reusing the cached view keeps its adapter and scroll state, but a view can have only one
        // parent, so it is detached from its old container before being returned.
        if (_rootView == null) {
            _rootView = initView()
        } else {
            (_rootView!!.parent as? ViewGroup)?.removeView(_rootView)
        }
        // This call is safe here because _adapter is assigned inside initView, which has always
        // run by this point.
        _adapter.notifyDataSetChanged()
        return _rootView
    }

    override fun onStart() {
        super.onStart()
        // While this reference is set, ChatUtils can reach refresh; onStop clears it so a stopped
        // fragment is not updated.
        ChatUtils.messageFragment = this
        loadData()
    }

    override fun onResume() {
        super.onResume()
        ChatUtils.shouldNotice = false
        ChatUtils.clearNotice()
    }

    override fun onStop() {
        super.onStop()
        ChatUtils.shouldNotice = true
        ChatUtils.messageFragment = null
    }

    private fun initView(): LinearLayout {
        return with(ctx) {
            verticalLayout {
                // On KitKat and later, the top is padded by the status bar height in the title
                // colour, so the title bar sits below the status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    frameLayout {
                        backgroundColor = 0xEA4C87.opaque
                    }.lparams {
                        width = matchParent
                        height = AppUtils.getStatusBarHeight()
                    }
                }

                relativeLayout {
                    backgroundColor = 0xEA4C87.opaque
                    textView {
                        text = "消息"
                        textSize = 16f
                        textColor = Color.WHITE
                    }.lparams { centerInParent() }
                }.lparams {
                    width = matchParent
                    height = dip(40)
                }

                listView {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    divider = ColorDrawable(238.gray.opaque)
                    dividerHeight = dip(1)

                    // The adapter wraps the shared list itself, so changes made by refreshChatList
                    // appear after notifyDataSetChanged.
                    _adapter = MessageAdapter(ctx, ChatUtils.chatList)
                    adapter = _adapter

                    // position indexes the same list the adapter displays, so the chosen chat's id
                    // is passed to ChatActivity under "chat_id".
                    onItemClick { _, _, position, _ ->
                        startActivity<ChatActivity>("chat_id" to ChatUtils.chatList[position].id)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    private fun loadData() {
        doAsync {
            // The database work runs off the main thread, and the adapter is notified back on the
            // UI thread as list adapters require.
            DatabaseUtils.refreshChatList()
            uiThread {
                _adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * This may be called from any thread, but it needs activity to be non-null, so it only works
     * while the fragment is attached.
     */
    fun refresh() {
        activity.runOnUiThread { _adapter.notifyDataSetChanged() }
    }
}
