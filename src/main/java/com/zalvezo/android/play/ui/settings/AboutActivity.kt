package com.zalvezo.android.play.ui.settings

import com.zalvezo.android.play.R
import com.zalvezo.sharedlogic.MR
import com.beldano.android.ui.CommonAboutActivity

/**
 * Supplies resource IDs and vendor links to CommonAboutActivity. The about text comes from the
 * shared MR strings, not this module's R.
 */
class AboutActivity : CommonAboutActivity() {

    // Resource IDs
    override val logoId = R.mipmap.ic_launcher
    override val layoutId = R.layout.activity_about
    override val toolbarId = R.id.toolbar
    override val aboutString = MR.strings.preference_about_recommend.resourceId
    override val aboutLinkText = R.string.ckp_site_about
    override val moreAppsVendor = R.string.ck_brand
    override val privacyPolicy = R.raw.privacy_policy

    // Links and URIs related to the vendor
    override val developerUrl = "https://play.google.com/store/apps/developer?id=Example+Vendor"
    override val recommendUrl = "https://play.vendor.example"

    override fun onMoreAppsClicked() {
    }

    override fun onRecommendClicked() {
    }
}
