/*
 * Stateless singleton LoaderState, used as the default loader value.
 */
package com.zalvezo.network.data

object DefaultLoaderState : LoaderState()
