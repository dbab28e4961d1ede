package ixsano.sshtcompany.com.cn.bean

/** What a message carries: text, an image or a voice. */
sealed class MessageContent
