/*
 * Identifies an account by id, login and avatar path.
 */
package com.zalvezo.features.common.authorization

data class User(
    val id: Long,
    val login: String,
    val avatarPath: String
) {
    /**
     * Compares the same three fields that the generated hashCode uses, so equal users hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is User && id == other.id && login == other.login && avatarPath == other.avatarPath
    }
}
