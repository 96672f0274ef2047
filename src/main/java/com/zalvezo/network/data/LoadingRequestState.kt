/*
 * Request state labelled loading; as a data class, instances with equal labels are equal.
 */
package com.zalvezo.network.data

data class LoadingRequestState(private val state: String = "loading") : RequestStates()
