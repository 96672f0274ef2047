package com.zalvezo.network.core.datasource.lightstreamer

/**
 * Returns a new instance on every call. Subscriptions themselves go through LightstreamerManager.
 */
fun getLightstreamerDataSource(): LightstreamerDataSource {
    return LightstreamerDataSourceImp()
}
