/*
 * Models a serializable reply of a status code plus login, id and snLoginData, giving value
 * equality, hashing and text over all four fields.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
class ActivateTempAccountResponse(
	val status : Int,
	val login : String = "",
	val id : Long = -1L,
	private val snLoginData : String = ""
) : ResponseData() {
	override fun equals(other : Any?) : Boolean {
		if (this === other) return true
		if (other !is ActivateTempAccountResponse) return false

		if (status != other.status) return false
		if (login != other.login) return false
		if (id != other.id) return false
		if (snLoginData != other.snLoginData) return false

		return true
	}

	override fun hashCode() : Int {
		var result = status.hashCode()
		result = 31 * result + login.hashCode()
		result = 31 * result + id.hashCode()
		result = 31 * result + snLoginData.hashCode()
		return result
	}

	override fun toString() : String {
		return "ActivateTempAccountResponse(status=$status, login=$login, id=$id, snLoginData=$snLoginData)"
	}
}
