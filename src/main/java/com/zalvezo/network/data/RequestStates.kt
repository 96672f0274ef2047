/*
 * Sealed root of request states; subclasses must share its package and module.
 */
package com.zalvezo.network.data

sealed class RequestStates
