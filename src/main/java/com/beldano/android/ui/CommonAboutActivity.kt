/*
 * Builds an About screen from resource ids and URLs that a subclass supplies. onCreate inflates
 * the subclass layout, installs its toolbar as the action bar, and fills in the logo, app name,
 * version, link text and three buttons. The "more apps" and "recommend" buttons share a URL, or a
 * text plus a URL, through ShareUtils and then call the subclass hooks. The privacy button
 * requests the dialog tag "privacy_policy", which onCreateDialogEx maps to a PrivacyPolicyDialog
 * built from getPrivacyPolicy().
 */
package com.beldano.android.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.beldano.android.ui.dialogs.PrivacyPolicyDialog
import com.beldano.android.utils.ShareUtils
import com.beldano.commonsrc.R

abstract class CommonAboutActivity : AppCompatActivityEx() {

    /**
     * Except for the two URL getters, these return resource ids; they are read only in onCreate
     * and in the click listeners, so they must be usable before setContentView runs.
     */
    abstract fun getLayoutId(): Int
    abstract fun getToolbarId(): Int
    abstract fun getLogoId(): Int
    abstract fun getPrivacyPolicy(): Int
    abstract fun getAboutLinkText(): Int
    abstract fun getAboutString(): Int
    abstract fun getMoreAppsVendor(): Int
    abstract fun getRecommendUrl(): String
    abstract fun getDeveloperUrl(): String
    abstract fun onMoreAppsClicked()
    abstract fun onRecommendClicked()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        val toolbar = findViewById<Toolbar>(getToolbarId())
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.about_title)
        }

        // These view ids come from the common R, so the subclass layout must contain every one of
        // them, or the call on the looked-up view fails.
        findViewById<ImageView>(R.id.about_logo).apply {
            setImageResource(getLogoId())
        }

        findViewById<TextView>(R.id.about_caption).apply {
            text = getApplicationName()
        }

        findViewById<TextView>(R.id.about_version).apply {
            // If the package lookup fails, the exception is printed and the version view keeps
            // whatever text the layout gave it.
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                text = "${getString(R.string.about_version)}: ${packageInfo.versionName}"
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        findViewById<TextView>(R.id.about_link).text = getString(getAboutLinkText())

        findViewById<Button>(R.id.about_more_applications).apply {
            // The vendor name is passed as the format argument of the about_more_applications
            // string.
            text = getString(R.string.about_more_applications, getString(getMoreAppsVendor()))
            setOnClickListener {
                // Sharing is requested first, and the subclass hook runs only after that.
                ShareUtils.shareUrl(this@CommonAboutActivity, getDeveloperUrl())
                onMoreAppsClicked()
            }
        }

        findViewById<Button>(R.id.about_recommend).apply {
            setOnClickListener {
                // The shared text is the about string and the recommend URL on two lines, for
                // example "<about text>\n<url>".
                val text = getString(getAboutString()) + "\n" + getRecommendUrl()
                ShareUtils.sharePlainText(this@CommonAboutActivity, text)
                onRecommendClicked()
            }
        }

        findViewById<Button>(R.id.about_privacy_policy).apply {
            setOnClickListener {
                showDialogEx("privacy_policy")
            }
        }
    }

    override fun onCreateDialogEx(tag: String, data: Bundle?): DialogFragment? {
        // Only "privacy_policy" is handled here, and other tags fall through to the parent;
        // subclasses that override this must call super to keep this mapping.
        return when (tag) {
            "privacy_policy" -> PrivacyPolicyDialog.newInstance(getPrivacyPolicy())
            else -> super.onCreateDialogEx(tag, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returning true marks the Up item as handled, so the superclass never receives it.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * labelRes is 0 when the manifest label is a literal string rather than a resource, and
     * nonLocalizedLabel then holds that string.
     */
    open fun getApplicationName(): String {
        val applicationInfo = applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else getString(stringId)
    }

    companion object
}
