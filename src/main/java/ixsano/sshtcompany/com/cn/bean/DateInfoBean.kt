package ixsano.sshtcompany.com.cn.bean

/** One entry of the 约会 list. */
class DateInfoBean(val user: User, val imageUrl: String, val text: String, val index: Int)
