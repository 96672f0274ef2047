/*
 * Data holder wrapping a single nullable provider string value.
 */
package com.zalvezo.network

data class GetProvider(val provider: String?)
