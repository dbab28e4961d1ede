/*
 * Keeps chats and messages per signed-in user in one SQLite database, opened through the nested
 * Helper on AppUtils.context. Every public method is synchronized on the object, so calls from the
 * reply timer, background threads and screens run one at a time. insertMessage writes messages
 * with strictly increasing times from nextTime. queryMessages reads them back newest first and
 * turns each row into a Message with decode. Chats join to the users table, whose rows hold a
 * User's Gson JSON written by saveUser. refreshChatList copies the result into ChatUtils.chatList
 * on the main thread.
 */
package ixsano.sshtcompany.com.cn.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ixsano.sshtcompany.com.cn.bean.Chat
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.MessageContent
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.bean.Voice
import ixsano.sshtcompany.com.cn.bean.VoiceContent
import java.util.Date

/**
 * Local SQLite store: users seen, the signed-in user's chats and their messages. A message's
 * content column holds the Gson JSON of its value (a string, or a Voice), its kind column says
 * which (text, image, voice). Values always go in as parameters.
 */
object DatabaseUtils {
    private const val DB_NAME = "lovemiyue.db"
    /**
     * Raising this runs onUpgrade, which drops every table and all stored chats.
     */
    private const val DB_VERSION = 1

    /** Messages per getChatLog page. */
    private const val PAGE_SIZE = 20

    /**
     * Written to the kind column by kindOf and matched by decode; a row with any other kind is
     * skipped when read.
     */
    private const val KIND_TEXT = "text"
    private const val KIND_IMAGE = "image"
    private const val KIND_VOICE = "voice"

    /** Message columns updateMessage may change. */
    private val UPDATABLE_MESSAGE_COLUMNS = setOf("type", "content")

    /**
     * readMessage reads these by position, 0 to 5, so the order must stay.
     */
    private const val MESSAGE_COLUMNS = "id, user_id, type, kind, content, created_at"

    /**
     * Dates inside stored User JSON use this format.
     */
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    private class Helper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // A user is one row: the id and the whole object as JSON, replaced on each save.
            db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY, json TEXT NOT NULL)")
            // UNIQUE (owner_id, user_id) allows one chat per pair, and owner_id keeps each
            // signed-in user's chats apart.
            db.execSQL("CREATE TABLE chats (id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER NOT NULL, " +
                    "user_id INTEGER NOT NULL, unread_count INTEGER NOT NULL DEFAULT 0, " +
                    "updated_at INTEGER NOT NULL, UNIQUE (owner_id, user_id))")
            // type starts at 0 on insert, and ReplayManager sets it to 1 once the partner has read
            // it; created_at holds epoch milliseconds.
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id INTEGER NOT NULL, " +
                    "user_id INTEGER NOT NULL, type INTEGER NOT NULL DEFAULT 0, kind TEXT NOT NULL, " +
                    "content TEXT NOT NULL, created_at INTEGER NOT NULL)")
            // Serves the chat_id filter and the created_at order of queryMessages.
            db.execSQL("CREATE INDEX messages_chat ON messages (chat_id, created_at)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS messages")
            db.execSQL("DROP TABLE IF EXISTS chats")
            db.execSQL("DROP TABLE IF EXISTS users")
            onCreate(db)
        }
    }

    /**
     * The helper and the context it was opened on; db compares contexts by identity.
     */
    private var _helper: Helper? = null
    private var _helperContext: Context? = null
    private var _lastTime = 0L

    /** Opened on the current app context (a new app context gets a new helper). */
    private val db: SQLiteDatabase
        @Synchronized get() {
            val context = AppUtils.context
            // A different context object closes the old helper and opens a new one on the same
            // file.
            if (_helper == null || _helperContext !== context) {
                _helper?.close()
                _helper = Helper(context)
                _helperContext = context
            }
            return _helper!!.writableDatabase
        }

    private val ownerId: Int
        get() = AppUtils.mine?.id ?: 0

    /** Strictly increasing times, so getChatLogAfter never misses a message stored in the same ms. */
    @Synchronized
    private fun nextTime(): Long {
        // Two calls in the same millisecond 1000 get 1000 and 1001; if the clock goes back, times
        // keep counting up from the last one.
        val t = Math.max(System.currentTimeMillis(), _lastTime + 1)
        _lastTime = t
        return t
    }

    /**
     * Reloads ChatUtils.chatList (same list object) with the signed-in user's chats, newest first.
     * The list backs MessageAdapter, so it changes on the main thread only (posted from others).
     */
    @Synchronized
    fun refreshChatList() {
        val chats = ArrayList<Chat>()
        // LEFT JOIN keeps a chat whose user row is missing; readUser then builds a User from the
        // id alone.
        db.rawQuery("SELECT c.id, c.user_id, c.unread_count, u.json FROM chats c " +
                "LEFT JOIN users u ON u.id = c.user_id WHERE c.owner_id = ? " +
                "ORDER BY c.updated_at DESC, c.id DESC", arrayOf(ownerId.toString())).use {
            while (it.moveToNext()) {
                chats.add(Chat(it.getInt(0), readUser(it.getInt(1), it.getString(3)), it.getInt(2)))
            }
        }
        // One extra query per chat for its newest message.
        chats.forEach { it.lastMessage = queryMessages(it.id, null, 0, 1).firstOrNull() }
        val swap = Runnable {
            ChatUtils.chatList.clear()
            ChatUtils.chatList.addAll(chats)
        }
        // Off the main thread the swap is only posted, so chatList may still hold the old chats
        // when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) swap.run() else Handler(Looper.getMainLooper()).post(swap)
    }

    /** Sets each user's helloEnabled: true while no chat with that user exists. */
    @Synchronized
    fun checkUsers(users: List<User>) {
        val database = db
        // One transaction for the batch: if any save throws, endTransaction without success rolls
        // all of them back.
        database.beginTransaction()
        try {
            users.forEach { checkUser(it) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    @Synchronized
    fun checkUser(user: User) {
        // Refreshes the stored JSON each time the user is seen.
        saveUser(user)
        user.helloEnabled = findChatId(user.id) == null
    }

    /** A page of older messages, newest first, skipping the offset newest ones. */
    @Synchronized
    fun getChatLog(chatId: Int, offset: Int): List<Message<MessageContent>> =
            queryMessages(chatId, null, offset, PAGE_SIZE)

    /** All messages stored after date, newest first. */
    @Synchronized
    fun getChatLogAfter(chatId: Int, date: Date): List<Message<MessageContent>> =
            queryMessages(chatId, date, 0, -1)

    /** Stores a message of userId in the chat and returns it. */
    @Synchronized
    fun insertMessage(chatId: Int, userId: Int, content: MessageContent): Message<MessageContent> {
        // The same time goes into created_at and the chat's updated_at, so the chat list orders by
        // latest message.
        val time = nextTime()
        val values = ContentValues().apply {
            put("chat_id", chatId)
            put("user_id", userId)
            put("type", 0)
            put("kind", kindOf(content))
            put("content", encode(content))
            put("created_at", time)
        }
        // Throws SQLException if the row can't be inserted, before the chat is touched.
        val id = db.insertOrThrow("messages", null, values)
        db.update("chats", ContentValues().apply { put("updated_at", time) }, "id = ?", arrayOf(chatId.toString()))
        // The returned message carries the row id and type 0, matching the row just written.
        return Message(id.toInt(), userId, 0, content, Date(time))
    }

    /** Changes columns ("type" an Int, "content" its JSON) of a message. */
    @Synchronized
    fun updateMessage(id: Int, values: Map<String, Any>) {
        val contentValues = ContentValues()
        for ((key, value) in values) {
            // Every key is checked before anything is written; any other key throws
            // IllegalArgumentException and nothing changes.
            require(key in UPDATABLE_MESSAGE_COLUMNS) { "unknown message column: $key" }
            // An Int is stored as an integer and anything else as its toString(), so content must
            // already be JSON in the form encode makes.
            if (value is Int) contentValues.put(key, value) else contentValues.put(key, value.toString())
        }
        db.update("messages", contentValues, "id = ?", arrayOf(id.toString()))
    }

    @Synchronized
    fun updateUnreadCount(chatId: Int, count: Int) {
        db.update("chats", ContentValues().apply { put("unread_count", count) }, "id = ?", arrayOf(chatId.toString()))
    }

    /** The signed-in user's chat with user, created (and the user stored) if absent. */
    @Synchronized
    fun obtainChat(user: User): Int {
        saveUser(user)
        // An existing chat is returned as is, and its updated_at stays.
        findChatId(user.id)?.let { return it }
        val values = ContentValues().apply {
            put("owner_id", ownerId)
            put("user_id", user.id)
            put("unread_count", 0)
            // A new chat gets the newest time, so it lists first.
            put("updated_at", nextTime())
        }
        // For an INTEGER PRIMARY KEY, the row id returned by insert is the chat id.
        return db.insertOrThrow("chats", null, values).toInt()
    }

    /** The signed-in user's chat id with userId, or null. */
    @Synchronized
    fun findChatId(userId: Int): Int? {
        db.rawQuery("SELECT id FROM chats WHERE owner_id = ? AND user_id = ?",
                arrayOf(ownerId.toString(), userId.toString())).use {
            return if (it.moveToFirst()) it.getInt(0) else null
        }
    }

    /** One chat with its user, unread count and last message, or null. */
    @Synchronized
    fun getChat(chatId: Int): Chat? {
        val chat = db.rawQuery("SELECT c.id, c.user_id, c.unread_count, u.json FROM chats c " +
                "LEFT JOIN users u ON u.id = c.user_id WHERE c.id = ?", arrayOf(chatId.toString())).use {
            if (it.moveToFirst()) Chat(it.getInt(0), readUser(it.getInt(1), it.getString(3)), it.getInt(2)) else null
        }
        // lastMessage stays null for a missing chat or an empty one.
        chat?.lastMessage = chat?.let { queryMessages(it.id, null, 0, 1).firstOrNull() }
        return chat
    }

    private fun saveUser(user: User) {
        val values = ContentValues().apply {
            put("id", user.id)
            put("json", gson.toJson(user))
        }
        // CONFLICT_REPLACE overwrites the row with the same id.
        db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** A user of a chat; a chat exists, so greeting is off. */
    private fun readUser(id: Int, json: String?): User {
        // A missing row or unreadable JSON gives a bare User(id).
        val user = json?.let {
            try {
                gson.fromJson(it, User::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: User(id)
        user.helloEnabled = false
        return user
    }

    /** Newest first; after limits to later messages, limit < 0 means all. */
    private fun queryMessages(chatId: Int, after: Date?, offset: Int, limit: Int): List<Message<MessageContent>> {
        val where = StringBuilder("chat_id = ?")
        val args = arrayListOf(chatId.toString())
        // created_at > after is strict, which is why nextTime never repeats a time.
        if (after != null) {
            where.append(" AND created_at > ?")
            args.add(after.time.toString())
        }
        // id breaks ties between rows with the same time.
        var sql = "SELECT $MESSAGE_COLUMNS FROM messages WHERE $where ORDER BY created_at DESC, id DESC"
        if (limit >= 0) {
            // rawQuery binds every argument as a string, so CAST makes LIMIT and OFFSET integers;
            // limit 20, offset 40 gives the 41st to 60th newest messages.
            sql += " LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)"
            args.add(limit.toString())
            args.add(offset.toString())
        }
        val list = ArrayList<Message<MessageContent>>()
        db.rawQuery(sql, args.toTypedArray()).use {
            while (it.moveToNext()) {
                // Rows decode can't read are skipped, so a page may hold fewer than limit messages
                // although older ones exist.
                readMessage(it)?.let { message -> list.add(message) }
            }
        }
        return list
    }

    private fun readMessage(cursor: Cursor): Message<MessageContent>? {
        // Column 3 is kind and column 4 is content, as listed in MESSAGE_COLUMNS.
        val content = decode(cursor.getString(3), cursor.getString(4)) ?: return null
        return Message(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), content, Date(cursor.getLong(5)))
    }

    private fun kindOf(content: MessageContent): String = when (content) {
        is TextContent -> KIND_TEXT
        is ImageContent -> KIND_IMAGE
        is VoiceContent -> KIND_VOICE
    }

    /**
     * Text and image store their string as a JSON string literal, so hi is stored with surrounding
     * quotes; voice stores the Voice object.
     */
    private fun encode(content: MessageContent): String = when (content) {
        is TextContent -> gson.toJson(content.value)
        is ImageContent -> gson.toJson(content.value)
        is VoiceContent -> gson.toJson(content.value)
    }

    private fun decode(kind: String?, json: String?): MessageContent? {
        // No content, an unknown kind or a JSON error all give null, which callers treat as a
        // message to skip.
        if (json == null) return null
        return try {
            when (kind) {
                KIND_TEXT -> gson.fromJson(json, String::class.java)?.let { TextContent(it) }
                KIND_IMAGE -> gson.fromJson(json, String::class.java)?.let { ImageContent(it) }
                KIND_VOICE -> gson.fromJson(json, Voice::class.java)?.let { VoiceContent(it) }
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }
}
