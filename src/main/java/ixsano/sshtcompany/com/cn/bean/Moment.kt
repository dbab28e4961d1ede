package ixsano.sshtcompany.com.cn.bean

/** A post in the moments list: its author, photo URLs and text. */
class Moment(val user: User = User(), val photos: List<String> = emptyList(), val text: String? = null)
