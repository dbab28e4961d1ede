/*
 * Marital-status labels indexed by User.maritalStatus.
 */
package ixsano.sshtcompany.com.cn.enums

//婚姻状况

enum class MaritalStatus(val infoName: String) {
    WeiHun("未婚"),
    LiYi("离异"),
    SangOu("丧偶");

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?): String {
            // Only three entries exist, so index 3 wraps to 未婚.
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].infoName
        }
    }
}
