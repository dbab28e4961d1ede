package ixsano.sshtcompany.com.cn.enums

/** Wraps a stored index into 0 until size, also for negative values. */
internal fun wrapIndex(index: Int, size: Int): Int = ((index % size) + size) % size
