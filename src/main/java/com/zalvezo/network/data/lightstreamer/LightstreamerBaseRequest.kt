/*
 * Declares an empty abstract base type for Lightstreamer request models.
 */
package com.zalvezo.network.data.lightstreamer

abstract class LightstreamerBaseRequest
