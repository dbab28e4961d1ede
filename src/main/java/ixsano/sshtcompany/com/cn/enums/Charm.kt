/*
 * Charm labels, each with a neutral, a male and a female wording. getCName maps an index taken
 * from User.charm to the wording for a gender.
 */
package ixsano.sshtcompany.com.cn.enums

//魅力部位，按性别显示不同名称；User.charm 为位掩码，第 n 位对应第 n 项

enum class Charm(val infoName: String, private val maleName: String, private val femaleName: String) : FieldInfoByGender {
    YanJing("眼睛", "眼睛", "眼睛"),
    XiaoRong("笑容", "笑容", "笑容"),
    TouFa("头发", "发型", "长发"),
    ShenCai("身材", "胸肌", "美腿"),
    ShouBi("手臂", "手臂", "锁骨"),
    ShengYin("声音", "声音", "声音");

    /**
     * The when covers both genders without an else, so adding a Gender value stops this compiling
     * until it is handled.
     */
    override fun getInfoName(gender: Gender): String {
        return when (gender) {
            Gender.MALE -> maleName
            Gender.FEMALE -> femaleName
        }
    }

    companion object {
        /** The label of entry index for the gender; without a gender the plain label. */
        fun getCName(gender: Gender?, index: Int): String {
            // Out-of-range indexes wrap: 7 gives XiaoRong (7 % 6 = 1), and -1 gives ShengYin.
            val charm = values()[wrapIndex(index, values().size)]
            return if (gender == null) charm.infoName else charm.getInfoName(gender)
        }
    }
}
