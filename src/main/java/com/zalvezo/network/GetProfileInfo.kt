/*
 * Data holder for a nullable UserProfile, unlike AccountInfo's non-null one.
 */
package com.zalvezo.network

import com.zalvezo.network.data.UserProfile

data class GetProfileInfo(val profile_info: UserProfile?)
