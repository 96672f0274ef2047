/*
 * Empty serializable supertype, extended by LightstreamerResponse, that declares no fields.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
abstract class LightstreamerBaseResponse
