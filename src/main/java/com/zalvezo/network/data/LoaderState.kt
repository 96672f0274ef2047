/*
 * Sealed root for loader states, with DefaultLoaderState as one subclass.
 */
package com.zalvezo.network.data

sealed class LoaderState
