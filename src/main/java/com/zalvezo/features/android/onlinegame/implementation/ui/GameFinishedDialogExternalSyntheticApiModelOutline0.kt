/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.zalvezo.features.android.onlinegame.implementation.ui

public abstract class GameFinishedDialogExternalSyntheticApiModelOutline0 {
}
