/*
 * Maps each attitude constant to a display label that depends on gender, and the companion lookup
 * turns a stored index, which may be null, into that label by picking the constant at that
 * declaration position.
 */
package ixsano.sshtcompany.com.cn.enums

//性爱态度，阳光善良，成熟孝顺等，按性别显示不同名称

enum class SexAttitude : FieldInfoByGender {


    YangGuangShanLiang {
        // The when has no else branch, so the compiler requires every Gender value to be covered
        // here and in each constant below.
        override fun getInfoName(gender: Gender): String {
            return when (gender) {
                Gender.MALE -> "阳光"
                Gender.FEMALE ->"善良"
            }
        }
    },

    ChengShuXiaoShun {
        override fun getInfoName(gender: Gender): String {
            return when (gender) {
                Gender.MALE -> "成熟"
                Gender.FEMALE ->"孝顺"
            }
        }
    },

    YouMoZhenCheng {
        override fun getInfoName(gender: Gender): String {
            return when (gender) {
                Gender.MALE -> "幽默"
                Gender.FEMALE ->"真诚"
            }
        }
    },

    BaDaoZiXin {
        override fun getInfoName(gender: Gender): String {
            return when (gender) {
                Gender.MALE -> "霸道"
                Gender.FEMALE ->"自信"
            }
        }
    },

    ZhenChengWenRou {
        override fun getInfoName(gender: Gender): String {
            return when (gender) {
                // This male label is the same string as the female label of YouMoZhenCheng, so a
                // label can't be mapped back to a single constant.
                Gender.MALE -> "真诚"
                Gender.FEMALE ->"温柔"
            }
        }
    },

    ZhuanYiXianHui {
        override fun getInfoName(gender: Gender): String {
            return when (gender) {
                Gender.MALE -> "专一"
                Gender.FEMALE ->"贤惠"
            }
        }
    };


    companion object {

        /**
         * A null index yields the fixed not-filled label. Otherwise the index wraps modulo the
         * constant count, so with six constants, index 7 gives 7 % 6 = 1, which is
         * ChengShuXiaoShun.
         */
        fun getInfoName(index: Int?, gender: Gender): String {
            val attitudes = SexAttitude.values()
            return if (index == null) {
                "未填写"
            } else {
                SexAttitude.values()[index % attitudes.size].getInfoName(gender)
            }
        }
    }
}
