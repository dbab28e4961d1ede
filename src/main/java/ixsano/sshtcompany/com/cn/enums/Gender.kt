/*
 * Gender labels, plus the mapping from the server's one-character code.
 */
package ixsano.sshtcompany.com.cn.enums

//性别，服务器以 'M' / 'F' 表示

enum class Gender(val infoName: String) {
    MALE("男"),
    FEMALE("女");

    companion object {
        /** 'M' or 'F'; anything else, or null, gives null. */
        fun fromChar(c: Char?): Gender? {
            // Lower-case 'm' or 'f' also give null; the profile screen then falls back to FEMALE.
            return when (c) {
                'M' -> MALE
                'F' -> FEMALE
                else -> null
            }
        }
    }
}
