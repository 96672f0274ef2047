package com.zalvezo.network.challenge

/**
 * A change of a challenge store: the index of the item, or for Clear the number of items removed.
 */
sealed class ChallengeAction {
    data class Add(val index: Int) : ChallengeAction()
    data class Update(val index: Int) : ChallengeAction()
    data class Delete(val index: Int) : ChallengeAction()
    data class Clear(val count: Int) : ChallengeAction()
}
