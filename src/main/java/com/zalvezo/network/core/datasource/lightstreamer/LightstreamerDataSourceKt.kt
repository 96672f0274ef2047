/*
 * The getter builds a new LightstreamerDataSourceImp on every read, so callers never share an
 * instance.
 */
package com.zalvezo.network.core.datasource.lightstreamer

val lightstreamerDataSource: LightstreamerDataSource
    get() = LightstreamerDataSourceImp()
