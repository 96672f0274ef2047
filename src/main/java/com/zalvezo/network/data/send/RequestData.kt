package com.zalvezo.network.data.send

/**
 * A sealed class for different types of request data.
 *
 * This allows for having multiple request body types in one sealed hierarchy.
 */
sealed class RequestData
