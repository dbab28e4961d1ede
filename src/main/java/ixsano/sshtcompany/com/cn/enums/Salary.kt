/*
 * Monthly-salary bracket labels indexed by User.salary, lowest bracket first.
 */
package ixsano.sshtcompany.com.cn.enums

//月薪

enum class Salary(val infoName: String) {
    Below3k("3千以下"),
    From3kTo5k("3千-5千"),
    From5kTo10k("5千-1万"),
    From10kTo20k("1万-2万"),
    Above20k("2万以上");

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?): String {
            // Index 6 wraps to 3千-5千 (6 % 5 = 1).
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].infoName
        }
    }
}
