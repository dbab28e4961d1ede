/*
 * Occupation labels indexed by User.occupation; the last entry, at index 8, is 其他.
 */
package ixsano.sshtcompany.com.cn.enums

//职业

enum class Occupation(val infoName: String) {
    XueSheng("学生"),
    ZhiYuan("公司职员"),
    GongWuYuan("公务员"),
    JiaoShi("教师"),
    YiHu("医护"),
    IT("IT"),
    GeTi("个体经营"),
    ZiYou("自由职业"),
    QiTa("其他");

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?): String {
            // Negative indexes wrap as well: -1 gives 其他 ((-1 % 9 + 9) % 9 = 8).
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].infoName
        }
    }
}
