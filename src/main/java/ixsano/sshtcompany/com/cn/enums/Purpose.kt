/*
 * Dating-purpose labels indexed by User.purpose.
 */
package ixsano.sshtcompany.com.cn.enums

//交友目的

enum class Purpose(val infoName: String) {
    LianAi("恋爱"),
    JieHun("结婚"),
    JiaoYou("交友"),
    LiaoTian("聊天");

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?): String {
            // Index 4 wraps to 恋爱 and -1 to 聊天.
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].infoName
        }
    }
}
