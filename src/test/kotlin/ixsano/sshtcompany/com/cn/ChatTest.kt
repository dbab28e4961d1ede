package ixsano.sshtcompany.com.cn

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import backend.BackendStandIn
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import ixsano.sshtcompany.com.cn.activity.ChatActivity
import ixsano.sshtcompany.com.cn.activity.MainActivity
import ixsano.sshtcompany.com.cn.activity.PhotoActivity
import ixsano.sshtcompany.com.cn.activity.PrivilegeActivity
import ixsano.sshtcompany.com.cn.adapter.ChatAdapter
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.bean.Voice
import ixsano.sshtcompany.com.cn.bean.VoiceContent
import ixsano.sshtcompany.com.cn.replay.ReplayManager
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Chat and chat media: ChatActivity opened on a chat of the local database. */
@RunWith(AppTestRunner::class)
class ChatTest {
    private val me = 10008
    private val partner = 10007
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Same pattern as the day stored in PreferenceUtils.sendDay, so the two compare equal after a
     * send.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd").format(Date())

    @Before
    fun reset() {
        // ChatUtils is an object whose state outlives a single test, so links to screens from an
        // earlier test are cleared and notices re-enabled.
        ChatUtils.messageActivity = null
        ChatUtils.messageFragment = null
        ChatUtils.shouldNotice = true
    }

    /** Signs in [me] with the given VIP state and V币, says hi to [partner]; the chat's id. */
    private fun startChat(vip: Boolean, coins: Int = 0): Int {
        BackendStandIn.userById(me)!!.apply { vipState = if (vip) 1 else 0; this.coins = coins }
        signIn(me)
        // A day long past, so the non-VIP user's one send for today is still available.
        PreferenceUtils.sendDay = "2000-01-01"
        ChatUtils.sayHi(User(partner, "小雪"))
        // Saying hi creates the chat in the local database, so its id is expected to exist here.
        return DatabaseUtils.findChatId(partner)!!
    }

    /** Opens ChatActivity on the chat as the conversation list does, once the history shows. */
    private fun open(chatId: Int): ActivityController<ChatActivity> {
        // Refreshes ChatUtils.chatList first so it holds this chat, as it would when the chat is
        // opened from the conversation list.
        DatabaseUtils.refreshChatList()
        val c = Robolectric.buildActivity(ChatActivity::class.java,
                Intent(app, ChatActivity::class.java).putExtra("chat_id", chatId)).setup()
        // Waits for both the partner's name and at least one bubble, since setup alone may not yet
        // show the history.
        waitFor("chat history") { texts(c.get().window.decorView).contains("小雪") && bubbles(c.get()).isNotEmpty() }
        return c
    }

    /**
     * Depth-first search that checks a view before its children, in child index order; it returns
     * the first match, or null when nothing matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    /** The message rows on show, newest first (adapter order). */
    private fun bubbles(chat: ChatActivity): List<ChatAdapter.MessageView> =
            find(chat.window.decorView, RecyclerView::class.java)!!.let { r ->
                (0 until r.childCount).map { r.getChildAt(it) }.sortedBy { r.getChildAdapterPosition(it) }.map { it as ChatAdapter.MessageView }
            }

    /**
     * Types the text, taps the send button and runs pending main-thread work so the send's effects
     * can be asserted at once.
     */
    private fun send(chat: ChatActivity, text: String) {
        find(chat.window.decorView, EditText::class.java)!!.setText(text)
        viewWithText(chat.window.decorView, "发送")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The latest dialog shows [message]; its positive button must open PrivilegeActivity on [tab]. */
    private fun confirmOpensPrivilege(chat: ChatActivity, message: String, tab: Int) {
        // Reads whichever dialog was shown last, so this must be called right after the action
        // that raises the dialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(message, shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent off the queue, so each started activity can be
        // checked only once.
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(PrivilegeActivity::class.java.name, next.component!!.className)
        assertEquals(tab, next.getIntExtra("tab", -1))
    }

    /**
     * Moves the main looper's clock forward by the reply delay, which runs the scheduled partner
     * reply.
     */
    private fun replyDelay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReplayManager.REPLY_DELAY))

    private fun text(m: Message<*>) = (m.content as TextContent).value

    @Test
    fun vipSendPaysOneCoinReportsItAndShowsTheReplyLive() {
        val chatId = startChat(vip = true, coins = 5)
        val chat = open(chatId).get()
        val screen = chat.window.decorView
        // Before sending, the greeting and a balance of 5 are on screen.
        assertTrue(texts(screen).containsAll(listOf(ChatUtils.GREETING, "V币:5")))
        // Counts the requests made so far, so only requests after the send are searched below.
        val asked = BackendStandIn.requests.size

        send(chat, "你好，今天忙吗")
        waitFor("sent message shown") { texts(screen).contains("你好，今天忙吗") }
        assertTrue(texts(screen).any { it.equals("V币:4", ignoreCase = true) })
        assertEquals(4, app.getSharedPreferences("zamy", Context.MODE_PRIVATE).getInt("COINS", -1))
        waitFor("balance reported") { BackendStandIn.userById(me)!!.coins == 4 }
        assertTrue(BackendStandIn.requests.drop(asked).contains("GET /android/Update?coins=4"))

        // After the delay, the newest logged message must be the partner's, because getChatLog
        // lists newest first.
        replyDelay()
        val reply = DatabaseUtils.getChatLog(chatId, 0).first()
        assertEquals(partner, reply.userId)
        waitFor("reply shown") { texts(screen).contains(text(reply)) }

        // Tapping the partner's name must start the profile for that user, with hello_enable
        // false.
        viewWithText(screen, "小雪")!!.performClick()
        val profile = shadowOf(chat).nextStartedActivity
        assertEquals(partner, profile.getIntExtra("user_id", -1))
        assertFalse(profile.getBooleanExtra("hello_enable", true))
    }

    /** A finger's drag from a quarter down [view] by [dy] pixels, moved in small steps. */
    private fun drag(view: View, dy: Int) {
        // The gesture starts at the view's horizontal middle, a quarter of its height down, in
        // window coordinates.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 4f
        val down = SystemClock.uptimeMillis()
        // Twelve events 16 ms apart: DOWN at i=0, MOVE for 1 to 10 and UP at 11. The y offset
        // grows by dy/10 per step up to i=10 and holds for the UP, so dy=400 gives offsets 0, 40,
        // … 400, 400.
        for (i in 0..11) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, down + i * 16L, action, x, y + dy * minOf(i, 10) / 10f, 0)
            // Dispatched from the root, so the touch reaches the list through normal dispatch, as
            // a finger's would.
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun draggingTheMessageListBringsOlderMessagesIntoView() {
        val chatId = startChat(vip = true, coins = 5)
        (1..30).forEach { DatabaseUtils.insertMessage(chatId, me, TextContent("m$it")) }
        val chat = open(chatId).get()
        send(chat, "你好")  // the list goes to the newest message
        val list = find(chat.window.decorView, RecyclerView::class.java)!!
        // The largest adapter position among the visible rows. Position 0 is the newest message,
        // so a larger value means older messages came into view.
        val oldestShown = { (0 until list.childCount).maxOf { list.getChildAdapterPosition(list.getChildAt(it)) } }
        val before = oldestShown()
        // Dragging down by half the list's height must scroll toward older messages.
        drag(list, list.height / 2)
        assertTrue(oldestShown() > before)
    }

    @Test
    fun vipWithTooFewCoinsIsOfferedARecharge() {
        val chatId = startChat(vip = true, coins = 0)
        val chat = open(chatId).get()
        send(chat, "在吗")
        confirmOpensPrivilege(chat, "V币不足,是否充值?", 1)
        assertEquals(listOf(ChatUtils.GREETING), DatabaseUtils.getChatLog(chatId, 0).map { text(it) })
        assertEquals(0, BackendStandIn.userById(me)!!.coins)
    }

    @Test
    fun nonVipSendsOneMessageADayThenGetsTheUpsell() {
        val chatId = startChat(vip = false)
        val chat = open(chatId).get()
        val input = find(chat.window.decorView, EditText::class.java)!!
        val replay = viewWithText(chat.window.decorView, "回复并索要联系方式")!!
        // Before the day's send, the input shows and the reply-and-ask button is hidden.
        assertTrue(input.isShown)
        assertFalse(replay.isShown)

        send(chat, "你好")
        // The send records today as sendDay, which is what keeps the input hidden for the rest of
        // the day.
        assertEquals(today, PreferenceUtils.sendDay)
        assertEquals("你好", text(DatabaseUtils.getChatLog(chatId, 0).first()))
        // After the one send, the input is swapped for the button, whose dialog leads to
        // PrivilegeActivity on tab 0.
        assertFalse(input.isShown)
        assertTrue(replay.isShown)
        replay.performClick()
        confirmOpensPrivilege(chat, "开通会员,索要对方联系方式", 0)

        // Opened again the same day: still no input
        val again = open(chatId).get()
        assertFalse(find(again.window.decorView, EditText::class.java)!!.isShown)
        assertTrue(viewWithText(again.window.decorView, "回复并索要联系方式")!!.isShown)
    }

    @Test
    fun replyWhileAwayIsNotifiedAndCountedUnreadUntilTheChatOpens() {
        // Reminders on, so the reply raises a notification.
        PreferenceUtils.putRemindNewMessage(true)
        val chatId = startChat(vip = false)
        val controller = open(chatId)
        send(controller.get(), "晚安")
        // The chat screen is destroyed before the reply, so the reply arrives while no chat is
        // open.
        controller.pause().stop().destroy()

        replyDelay()
        val reply = DatabaseUtils.getChatLog(chatId, 0).first()
        assertEquals(partner, reply.userId)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification, whose text is the reply.
        assertEquals(1, notices.size)
        assertEquals(text(reply), shadowOf(notices[0]).contentText.toString())
        DatabaseUtils.refreshChatList()
        // The reply counts as one unread message in the refreshed list.
        assertEquals(1, ChatUtils.chatList.single { it.id == chatId }.unreadCount)

        // Opening the chat must show the reply, reset its unread count to 0 and cancel the
        // notification.
        val chat = open(chatId).get()
        assertTrue(texts(chat.window.decorView).contains(text(reply)))
        assertEquals(0, DatabaseUtils.getChat(chatId)!!.unreadCount)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun chatLogIsNewestFirstAndPagedByOffset() {
        val chatId = startChat(vip = true)
        // A second chat whose only message is newer than all of this chat's, to check that the
        // list orders chats by their last message.
        val other = DatabaseUtils.obtainChat(User(10009, "阿杰"))
        val sent = (1..25).map { DatabaseUtils.insertMessage(chatId, me, TextContent("m$it")) }
        DatabaseUtils.insertMessage(other, 10009, TextContent("newest"))

        // Pages of 20, newest first. Offset 0 gives m25 to m6, and offset 20 gives m5 to m1
        // followed by startChat's greeting, 26 messages in all.
        assertEquals((25 downTo 6).map { "m$it" }, DatabaseUtils.getChatLog(chatId, 0).map { text(it) })
        assertEquals((5 downTo 1).map { "m$it" } + ChatUtils.GREETING, DatabaseUtils.getChatLog(chatId, 20).map { text(it) })
        // Only messages created after sent[22], which is m23, come back: m25 and m24, newest
        // first.
        assertEquals(listOf("m25", "m24"), DatabaseUtils.getChatLogAfter(chatId, sent[22].createdAt).map { text(it) })
        // The conversation list: the chat with the newest message first, each with its last message
        DatabaseUtils.refreshChatList()
        assertEquals(listOf("newest", "m25"), ChatUtils.chatList.map { text(it.lastMessage!!) })
    }

    @Test
    fun replyRedrawsTheConversationListOnShow() {
        val chatId = startChat(vip = true, coins = 5)
        // On show, as a window a person taps has focus (a list clicks rows only in a focused window)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        shadowOf(main.get()).nextStartedActivity  // the permission request MainActivity makes on opening
        // Switches to the tab that holds the conversation list.
        tap(viewWithText(main.get().window.decorView, "消息")!!)
        val list = find(main.get().window.decorView, ListView::class.java)!!
        // Only one chat exists, so the list has a single row, showing the greeting.
        waitFor("chat row") { list.childCount == 1 && texts(list.getChildAt(0)).contains(ChatUtils.GREETING) }

        // Opens the chat from its row, sends, and comes back to the list before the reply
        tap(list.getChildAt(0))
        waitFor("row clicked") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) // a list clicks its row once the press has shown
            shadowOf(main.get()).peekNextStartedActivity() != null
        }
        // MainActivity is paused and stopped, as it would be behind the chat screen.
        main.pause().stop()
        // The chat screen is built from the intent the row tap started, so it opens exactly as it
        // does from the list.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        waitFor("chat history") { bubbles(chat.get()).isNotEmpty() }
        send(chat.get(), "晚安")
        chat.pause().stop().destroy()
        // Back on the list, the row must redraw on resume without any new tap.
        main.restart().resume()
        val name = DatabaseUtils.getChat(chatId)!!.user.name  // as the chat keeps it
        // The row's texts are the name, the last message and the unread count, which stays empty
        // while nothing is unread.
        waitFor("sent message listed") { texts(list.getChildAt(0)) == listOf(name, "晚安", "") }

        replyDelay()
        val reply = text(DatabaseUtils.getChatLog(chatId, 0).first())
        // While the list stays on screen, the reply replaces the last message and the unread count
        // becomes 1.
        waitFor("reply listed") { texts(list.getChildAt(0)) == listOf(name, reply, "1") }
        assertTrue(viewWithText(list.getChildAt(0), "1")!!.isShown)
    }

    @Test
    fun askingForAPhotoBringsThePartnersPhotoWhichOpens() {
        val chatId = startChat(vip = true, coins = 5)
        val chat = open(chatId).get()
        send(chat, "发张照片看看")
        // Asking for a photo brings a reply whose image part must become visible.
        val photo = waitForReply(chat) { it.imageContentView }

        tap(photo.bubbleView)
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, next.component!!.className)
        val url = BackendStandIn.userById(partner)!!.avatar
        assertEquals(ImageContent(url!!), DatabaseUtils.getChatLog(chatId, 0).first().content)
        assertArrayEquals(arrayOf(url), next.getStringArrayExtra("photo_uri"))
        val shown = Robolectric.buildActivity(PhotoActivity::class.java, next).setup().get()
        // With one image, PhotoActivity shows a 1/1 counter.
        assertTrue(texts(shown.window.decorView).contains("1/1"))
    }

    /** Lets the partner's reply arrive; the newest bubble, once [part] of it shows. */
    private fun waitForReply(chat: ChatActivity, part: (ChatAdapter.MessageView) -> View): ChatAdapter.MessageView {
        // Advances the clock by 100 ms per check, so the reply delay passes over repeated checks.
        waitFor("reply bubble") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // True only when a newest bubble exists and the requested part of it is visible.
            bubbles(chat).firstOrNull()?.let { part(it).visibility == View.VISIBLE } == true
        }
        return bubbles(chat).first()
    }

    @Test
    fun askedForVoiceIsFetchedPlayedAndItsFileAndLengthKeptWhenItEnds() {
        // FileDownloader's service, bound in this process; the player takes every file as 1 s long
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Routes the app's bind for the downloader service to the in-process instance, so
        // downloads run inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        var playing = false
        // Every media file reports a length of 1000 ms; an event at 1 ms sets playing, showing
        // that playback began.
        ShadowMediaPlayer.setMediaInfoProvider {
            ShadowMediaPlayer.MediaInfo(1000, 0).apply { scheduleEventAtOffset(1) { _, _ -> playing = true } }
        }
        val chatId = startChat(vip = true, coins = 5)
        val gone = DatabaseUtils.insertMessage(chatId, partner, VoiceContent(Voice(Config.SERVER_URL + "voices/gone.amr")))
        val chat = open(chatId).get()
        // Reads the stored Voice of a message by id, showing what the app has kept.
        val stored = { id: Int -> (DatabaseUtils.getChatLog(chatId, 0).single { it.id == id }.content as VoiceContent).value }
        try {
            // A voice the server no longer has: reported, nothing kept
            tap(bubbles(chat).first().bubbleView)
            waitFor("failed fetch reported", 20_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                ShadowToast.getTextOfLatestToast() == "语音下载异常"
            }
            // The failed voice still equals a Voice holding only its URL, with no local file or
            // length.
            assertEquals(Voice(Config.SERVER_URL + "voices/gone.amr"), stored(gone.id))

            send(chat, "发个语音听听")
            tap(waitForReply(chat) { it.voiceContentView }.bubbleView)
            val voice = DatabaseUtils.getChatLog(chatId, 0).first().id
            // The reply's voice points at the partner's .wav file on the server.
            assertEquals(Voice(Config.SERVER_URL + "voices/$partner.wav"), stored(voice))
            waitFor("voice fetched and playing", 20_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                playing
            }
            // During playback nothing is stored yet and no length label shows.
            assertNull(stored(voice).localPath)
            assertFalse(texts(chat.window.decorView).contains("1''"))
            // Runs the clock past the 1000 ms length so playback ends, which is when the file and
            // length are saved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            waitFor("voice kept") { stored(voice).localPath != null }
            assertEquals(1000, stored(voice).duration)
            val clip = File(stored(voice).localPath!!).readBytes()
            // The kept file is a WAV: a "RIFF" header, then 44 header bytes plus 16000 data bytes
            // in all.
            assertEquals("RIFF", String(clip, 0, 4))
            assertEquals(44 + 16000, clip.size)
            assertTrue(texts(chat.window.decorView).contains("1''"))
        } finally {
            // Unbinds the downloader even on failure, so its service binding does not carry into
            // later tests.
            FileDownloader.getImpl().unBindService()
        }
    }
}
