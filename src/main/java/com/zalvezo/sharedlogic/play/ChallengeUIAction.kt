/*
 * Events reporting which challenge index was added, updated or deleted, or how many were cleared.
 */
package com.zalvezo.sharedlogic.play

sealed class ChallengeUIAction {
    data class Add(val index: Int, val startGame: Boolean = false) : ChallengeUIAction()
    data class Update(val index: Int) : ChallengeUIAction()
    data class Delete(val index: Int) : ChallengeUIAction()
    data class Clear(val count: Int) : ChallengeUIAction()
}
