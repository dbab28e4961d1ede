package ixsano.sshtcompany.com.cn.bean

/**
 * android/Privilege: how many bought VIP / V币 and some buyer names, for the two
 * applyData(count, names) of PrivilegeFragment and ChargeFragment.
 */
class Privilege(val vipCount: Int = 0,
                val vipNames: List<String> = emptyList(),
                val coinCount: Int = 0,
                val coinNames: List<String> = emptyList())
