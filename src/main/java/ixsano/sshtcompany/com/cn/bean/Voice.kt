package ixsano.sshtcompany.com.cn.bean

/** A voice clip: its remote url, the downloaded copy and its length in milliseconds. */
data class Voice(val url: String? = null, val localPath: String? = null, val duration: Int = 0)
