/*
 * Text message payload; value is the message text.
 */
package ixsano.sshtcompany.com.cn.bean

data class TextContent(val value: String) : MessageContent()
