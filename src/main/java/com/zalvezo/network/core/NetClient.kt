/*
 * Builds a new ktor HttpClient each time it is called. ResponseException is rethrown as
 * NetException.Api. JSON is decoded leniently, WebSockets are enabled, and cookies are kept. Full
 * body logging is added only in debug builds.
 */
package com.zalvezo.network.core

import com.zalvezo.network.isDebug
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Because this is a lambda, each invocation returns a separate client with its own cookie storage,
 * which the caller owns and should close.
 */
internal val netClient: () -> HttpClient = {
    HttpClient {
        HttpResponseValidator {
            handleResponseExceptionWithRequest { e, _ ->
                if (e is ResponseException) {
                    // Only ResponseException is converted, keeping its status code (for example
                    // 404) and its message, or an empty string if the message is null. Other
                    // exceptions pass through unchanged.
                    throw NetException.Api(e.response.status.value, e.message ?: "")
                }
            }
        }
        if (isDebug()) {
            install(Logging) {
                logger = Logger.SIMPLE
                level = LogLevel.BODY
            }
        }
        install(ContentNegotiation) {
            json(
                Json {
                    // encodeDefaults sends properties even when they equal their defaults.
                    // ignoreUnknownKeys skips extra fields. coerceInputValues replaces a null for
                    // a non-null property, or an unknown enum value, with the property's default.
                    encodeDefaults = true
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                },
            )
        }
        install(WebSockets) {}
        install(HttpCookies) {
            // This storage keeps cookies in memory, so they are lost when the client is discarded.
            storage = AcceptAllCookiesStorage()
        }
    }
}
