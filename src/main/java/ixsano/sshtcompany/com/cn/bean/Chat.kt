package ixsano.sshtcompany.com.cn.bean

/** A conversation with one user, kept in the local database. */
class Chat(val id: Int,
           val user: User,
           var unreadCount: Int = 0,
           var lastMessage: Message<MessageContent>? = null)
