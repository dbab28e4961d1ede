/*
 * Labels for the relationship a user wants. The wording follows the described user's gender: the
 * first two entries differ, the last two read the same.
 */
package ixsano.sshtcompany.com.cn.enums

//想要的关系，按性别显示不同名称

enum class Relationship(private val maleName: String, private val femaleName: String) : FieldInfoByGender {
    LianRen("找女友", "找男友"),
    BanLv("找老婆", "找老公"),
    ZhiJi("找知己", "找知己"),
    YueHui("找约会", "找约会");

    /**
     * Example: LianRen gives 找女友 for MALE and 找男友 for FEMALE.
     */
    override fun getInfoName(gender: Gender): String {
        return when (gender) {
            Gender.MALE -> maleName
            Gender.FEMALE -> femaleName
        }
    }

    companion object {
        /** A null index means the field was never filled and yields "未填写". */
        fun getInfoName(index: Int?, gender: Gender): String {
            // Index 5 wraps to BanLv (5 % 4 = 1), worded for the given gender.
            return if (index == null) "未填写" else values()[wrapIndex(index, values().size)].getInfoName(gender)
        }
    }
}
