package ixsano.sshtcompany.com.cn.bean

/** A province and its cities (MineInfoActivity's area picker). */
class Area(val province: String = "", val cities: List<String> = emptyList())
