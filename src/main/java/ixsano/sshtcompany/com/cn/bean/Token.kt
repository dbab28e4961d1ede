package ixsano.sshtcompany.com.cn.bean

/** The login answer; authorization is sent as the whole Authorization header value. */
class Token(val authorization: String? = null)
