/*
 * An empty subclass of ResponseData that adds no fields.
 */
package com.zalvezo.network.authorization.model

import com.zalvezo.network.data.receive.ResponseData

class AuthorizationData : ResponseData() {
}
