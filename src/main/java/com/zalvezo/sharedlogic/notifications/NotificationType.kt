/*
 * Lists eight kinds of notification: moves, new games, draws, game endings and incoming
 * challenges.
 */
package com.zalvezo.sharedlogic.notifications

enum class NotificationType {
    MY_MOVE,
    OP_MOVE,
    NEW_GAME,
    MOVE,
    DRAW,
    GAME_ENDED,
    OB_NEW_GAME,
    NEW_INCOMING_CHALLENGE
}
