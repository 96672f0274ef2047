/*
 * Supplies the app's own resources to the shared CommonAboutActivity screen: the launcher logo,
 * layout and toolbar IDs, the recommendation and site texts, the vendor name for the more-apps
 * entry, a raw privacy policy resource, and two address strings for the developer and recommend
 * links.
 */
package com.zalvezo.android.play.ui.settings

import com.zalvezo.android.play.R
import com.zalvezo.sharedlogic.MR
import com.beldano.android.ui.CommonAboutActivity

class AboutActivity : CommonAboutActivity() {

    // Resource IDs
    override fun getLogoId() = R.mipmap.ic_launcher
    override fun getLayoutId() = R.layout.activity_about
    override fun getToolbarId() = R.id.toolbar
    /**
     * This text comes from the shared MR resources, so its platform resource ID is passed instead
     * of an R constant.
     */
    override fun getAboutString() = MR.strings.preference_about_recommend.resourceId
    override fun getAboutLinkText() = R.string.ckp_site_about
    override fun getMoreAppsVendor() = R.string.ck_brand
    override fun getPrivacyPolicy() = R.raw.privacy_policy

    // Links and URIs related to the vendor
    override fun getDeveloperUrl() = "https://play.google.com/store/apps/developer?id=Example+Vendor"
    override fun getRecommendUrl() = "https://play.vendor.example"

    override fun onMoreAppsClicked() {
    }

    override fun onRecommendClicked() {
    }
}
