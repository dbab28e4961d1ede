/*
 * Contract for enums whose display label depends on gender.
 */
package ixsano.sshtcompany.com.cn.enums

/** A field whose label depends on the gender of the user it describes. */
interface FieldInfoByGender {
    fun getInfoName(gender: Gender): String
}
