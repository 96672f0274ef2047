/*
 * Turns a ResponseData into an AuthorizationData by checking its runtime type. Five response
 * subtypes are accepted, and every other type throws. The JvmName annotation fixes the name of the
 * Java-facing class that holds this top-level function.
 */
@file:JvmName("AuthorizationDataKt")

package com.zalvezo.network.authorization.model

import com.zalvezo.network.data.receive.ActivateTempAccountResponse
import com.zalvezo.network.data.receive.AuthorizationResponse
import com.zalvezo.network.data.receive.RegistrationResponse
import com.zalvezo.network.data.receive.ResponseData
import com.zalvezo.network.data.receive.SocialAuthorizationResponse
import com.zalvezo.network.data.receive.TemporaryRegistrationResponse

/**
 * Each accepted subtype gives a new, empty AuthorizationData. No field of the response is read, so
 * the branches differ only in which types they let through.
 */
fun ResponseData.toAuthorizationData(): AuthorizationData = when (this) {
    is TemporaryRegistrationResponse -> {
        AuthorizationData()
    }
    is AuthorizationResponse -> {
        AuthorizationData()
    }
    is SocialAuthorizationResponse -> {
        AuthorizationData()
    }
    is RegistrationResponse -> {
        AuthorizationData()
    }
    is ActivateTempAccountResponse -> {
        AuthorizationData()
    }
    else -> {
        // Any other subtype fails here rather than producing empty data. That includes a plain
        // ResponseData and AuthorizationData itself.
        throw IllegalArgumentException("Cannot cast to AuthorizationData")
    }
}
