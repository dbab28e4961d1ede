/*
 * Cup-size labels looked up by the index stored in User.cupSize.
 */
package ixsano.sshtcompany.com.cn.enums

//罩杯

enum class CupSize(val infoName: String) {
    A("A杯"),
    B("B杯"),
    C("C杯"),
    D("D杯"),
    E("E杯"),
    F("F杯");

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?): String {
            // Index 6 wraps back to A, because (6 % 6 + 6) % 6 = 0.
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].infoName
        }
    }
}
