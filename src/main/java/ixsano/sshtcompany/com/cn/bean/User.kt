/*
 * One user's profile as the backend sends it. Fields the answer leaves out stay null, and the
 * profile screens show those as 未填写. vipState and coins default to 0 instead.
 */
package ixsano.sshtcompany.com.cn.bean

import java.io.Serializable
import java.util.Date

/**
 * A user as the backend sends it (Gson, keys = property names). Enum-like fields hold indexes
 * into the enums of the same name; charm is a bit mask. helloEnabled is local only.
 */
class User(
        var id: Int = 0,
        var name: String? = null,
        var avatar: String? = null,
        var gender: Char? = null,
        var birthday: Date? = null,
        var height: Int? = null,
        var cupSize: Int? = null,
        var salary: Int? = null,
        var maritalStatus: Int? = null,
        var education: Int? = null,
        var occupation: Int? = null,
        var charm: Int? = null,
        var purpose: Int? = null,
        var relationship: Int? = null,
        var sexAttitude: Int? = null,
        var residence: String? = null,
        var mobile: String? = null,
        var mobileState: Int? = null,
        var wechat: String? = null,
        var wechatState: Int? = null,
        var qq: String? = null,
        var qqState: Int? = null,
        var vipState: Int = 0,
        var vipExpiresAt: Date? = null,
        var coins: Int = 0,
        var helloEnabled: Boolean? = null
) : Serializable {
    /**
     * Serializable with a fixed serialVersionUID, so compatible field changes still read older
     * serialized copies. Changing the number makes those copies fail to deserialize.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}
