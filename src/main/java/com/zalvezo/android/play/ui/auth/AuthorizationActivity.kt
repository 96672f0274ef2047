/*
 * Shows an authorization fragment and reports a finished sign-in back to whoever launched it. Two
 * boolean intent extras, written by the nested result contract from AuthParams, are passed to the
 * fragment when it is first created. The fragment calls back through the
 * AuthorizationFragmentCallback methods; onAuthorized ends the activity with RESULT_OK. When the
 * activity is recreated, the fragment is found again by the tag it was added under, so both uses
 * of that tag must match.
 */
package com.zalvezo.android.play.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.commit
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityAuthorizationBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.android.play.ui.CommonActivity
import com.zalvezo.features.android.authorization.AuthorizationFragmentCallback
import com.zalvezo.features.android.authorization.ui.AuthorizationFragment
import com.zalvezo.network.app.GlobalHandler
import com.google.android.material.imageview.ShapeableImageView

class AuthorizationActivity : CommonActivity(), AuthorizationFragmentCallback {
    private lateinit var fragment: AuthorizationFragment
    private lateinit var binding: ActivityAuthorizationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthorizationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar.toolbar)
        supportActionBar?.also { bar ->
            bar.elevation = 0f
            bar.setDisplayHomeAsUpEnabled(false)
        }
        registerNetworkListener()

        // A fragment is added only on first creation; after recreation the fragment manager
        // restores the old one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            fragment = AuthorizationFragment.newInstance(
                intent.getBooleanExtra("launched_to_link", false),
                intent.getBooleanExtra("launched_for_cookie", false)
            )
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(R.id.fragment_container, fragment, "AuthorizationFragment")
            }
        } else {
            // This relies on the fragment added above under the same tag having been restored; if
            // the lookup returns null, the cast throws.
            fragment = supportFragmentManager.findFragmentByTag("AuthorizationFragment") as AuthorizationFragment
        }
    }

    override fun changeTitle(title: String?) {
        supportActionBar?.title = title
    }

    /**
     * Other listeners are notified before the result is set. No data intent is passed, so
     * parseResult receives null on this path.
     */
    override fun onAuthorized() {
        GlobalHandler.notifyUserAdded()
        setResult(RESULT_OK)
        finish()
    }

    override fun setUserAvatar(view: ShapeableImageView?, avatarPath: String?) {
        setAvatarImage(view, avatarPath)
    }

    /**
     * The extra keys written here must match the keys read in onCreate; toConfirm travels as
     * launched_for_cookie.
     */
    class AuthResultContract : ActivityResultContract<AuthParams, Intent?>() {
        override fun createIntent(context: Context, input: AuthParams): Intent {
            val intent = Intent(context, AuthorizationActivity::class.java)
            intent.putExtra("launched_to_link", input.toLink)
            intent.putExtra("launched_for_cookie", input.toConfirm)
            return intent
        }

        /**
         * resultCode is not examined, so the caller gets only the returned intent, which may be
         * null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            return intent
        }
    }

    data class AuthParams(val toLink: Boolean, val toConfirm: Boolean)
}
