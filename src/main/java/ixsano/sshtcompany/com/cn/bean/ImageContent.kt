package ixsano.sshtcompany.com.cn.bean

/** value is the image URI. */
data class ImageContent(val value: String) : MessageContent()
