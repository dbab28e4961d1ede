/*
 * Captures the generic type List<Area> as a Gson TypeToken subclass.
 */
package ixsano.sshtcompany.com.cn.activity

import com.google.gson.reflect.TypeToken
import ixsano.sshtcompany.com.cn.bean.Area

class MineInfoActivityAreaListType internal constructor() : TypeToken<List<Area>>()
