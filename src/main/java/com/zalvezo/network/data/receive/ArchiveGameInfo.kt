/*
 * Describes one archived game as a serializable record: both player ids and ratings, result, time
 * control, move count, date, rating and game type, a computer flag and the opponent's login. Only
 * id and isOneSideGame are public; the rest are private, so other code sees them through
 * serialization, equals, hashCode and toString, which all cover every field.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
class ArchiveGameInfo(
	val id : Int,
	private val whitePlayerId : Int,
	private val blackPlayerId : Int,
	private val whitePlayerRating : Int,
	private val blackPlayerRating : Int,
	private val result : String,
	private val time : String,
	private val increment : String,
	private val movesCount : Int,
	private val date : String,
	private val ratingType : String? = null,
	private val gameType : String,
	private val isCpu : Boolean,
	val isOneSideGame : Boolean,
	private val opponentLogin : String? = null
) {
	override fun equals(other : Any?) : Boolean {
		if (this === other) return true
		if (other !is ArchiveGameInfo) return false

		if (id != other.id) return false
		if (whitePlayerId != other.whitePlayerId) return false
		if (blackPlayerId != other.blackPlayerId) return false
		if (whitePlayerRating != other.whitePlayerRating) return false
		if (blackPlayerRating != other.blackPlayerRating) return false
		if (result != other.result) return false
		if (time != other.time) return false
		if (increment != other.increment) return false
		if (movesCount != other.movesCount) return false
		if (date != other.date) return false
		if (ratingType != other.ratingType) return false
		if (gameType != other.gameType) return false
		if (isCpu != other.isCpu) return false
		if (isOneSideGame != other.isOneSideGame) return false
		if (opponentLogin != other.opponentLogin) return false

		return true
	}

	override fun hashCode() : Int {
		// Each step multiplies by 31 and adds the next field's hash, in the same order as equals;
		// e.g. id 1 and whitePlayerId 2 give 31*1+2 = 33 before the next field.
		var result = id.hashCode()
		result = 31 * result + whitePlayerId.hashCode()
		result = 31 * result + blackPlayerId.hashCode()
		result = 31 * result + whitePlayerRating.hashCode()
		result = 31 * result + blackPlayerRating.hashCode()
		// this.result is needed because the local var result shadows the result property here.
		result = 31 * result + this.result.hashCode()
		result = 31 * result + time.hashCode()
		result = 31 * result + increment.hashCode()
		result = 31 * result + movesCount.hashCode()
		result = 31 * result + date.hashCode()
		// A null ratingType or opponentLogin adds 0, which keeps hashCode consistent with equals,
		// where two nulls compare equal.
		result = 31 * result + (ratingType?.hashCode() ?: 0)
		result = 31 * result + gameType.hashCode()
		result = 31 * result + isCpu.hashCode()
		result = 31 * result + isOneSideGame.hashCode()
		result = 31 * result + (opponentLogin?.hashCode() ?: 0)
		return result
	}

	override fun toString() : String {
		return "ArchiveGameInfo(id=$id, whitePlayerId=$whitePlayerId, blackPlayerId=$blackPlayerId, whitePlayerRating=$whitePlayerRating, blackPlayerRating=$blackPlayerRating, result=$result, time=$time, increment=$increment, movesCount=$movesCount, date=$date, ratingType=$ratingType, gameType=$gameType, isCpu=$isCpu, isOneSideGame=$isOneSideGame, opponentLogin=$opponentLogin)"
	}
}
