/*
 * Lists the three game modes; their order fixes the ordinal numbers passed through dialog
 * arguments.
 */
package com.zalvezo.android.play.ui.dialogs

enum class GameMode {
    LocalGame,
    EngineGame,
    OnlineGame,
}
