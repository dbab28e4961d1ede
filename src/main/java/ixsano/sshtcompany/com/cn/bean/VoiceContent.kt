/*
 * Voice message payload wrapping one Voice clip.
 */
package ixsano.sshtcompany.com.cn.bean

data class VoiceContent(val value: Voice) : MessageContent()
