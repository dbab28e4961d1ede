package ixsano.sshtcompany.com.cn.bean

import java.util.Date

/**
 * One chat message. userId is the sender; type is the read state of a sent message
 * (0 sent, 1 read by the partner).
 */
data class Message<out T : MessageContent>(val id: Int,
                                           val userId: Int,
                                           val type: Int,
                                           val content: T,
                                           val createdAt: Date)
