package com.zalvezo.network.core.datasource.network

/**
 * Returns a new NetworkDataSourceImp on each call, so no instance is shared.
 */
fun getNetworkDataSource(): NetworkDataSource {
    return NetworkDataSourceImp()
}
