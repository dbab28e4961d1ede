/*
 * Education labels indexed by User.education, with the lowest level at index 0.
 */
package ixsano.sshtcompany.com.cn.enums

//学历

enum class Education(val infoName: String) {
    GaoZhong("高中及以下"),
    DaZhuan("大专"),
    BenKe("本科"),
    ShuoShi("硕士"),
    BoShi("博士");

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?): String {
            // The declaration order is the stored index: 2 gives 本科, and 5 wraps to 高中及以下.
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].infoName
        }
    }
}
