/*
 * Shows the active user's account screen (login, avatar, ratings per game type) and sends sign-in,
 * account-activation and sign-out actions to an authorization activity. An AccountPresenter is
 * created in onCreateView and calls back into this controller through updateLayout, onAuthNeeded
 * and onNetException. It uses lifecycleScope as its coroutine scope. Visibility of the confirm and
 * activate buttons is re-read from the account manager every time the layout is bound. Any result
 * from the authorization activity is reported through GlobalHandler.notifyUserAdded and then
 * presenter.onSignedIn.
 */
package com.zalvezo.android.play.ui.mainscreen.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvezo.android.play.databinding.FragmentAccountBinding
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.android.play.showMessage
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.android.play.ui.auth.AuthorizationActivity
import com.zalvezo.android.play.ui.dialogs.ChangeUserDialog
import com.zalvezo.android.play.ui.dialogs.ChooseAvatarDialog
import com.zalvezo.android.play.ui.dialogs.RatingInfoDialog
import com.zalvezo.features.common.authorization.R
import com.zalvezo.network.CommonUtils
import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.describeNetException
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.sharedlogic.AccountPresenter
import com.zalvezo.sharedlogic.ContractInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope

class AccountFragment : Fragment(), ContractInterface.AccountController {

    private lateinit var binding: FragmentAccountBinding

    override lateinit var presenter: ContractInterface.AccountPresenter

    private val accountManager = AccountManagerProvider.getAccountManager()

    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * fragment is being constructed, as AndroidX requires. The callback ignores the returned
     * result and runs the same two calls whatever the outcome.
     */
    private val authActivityContract = registerForActivityResult(AuthorizationActivity.AuthResultContract()) {
        GlobalHandler.notifyUserAdded()
        presenter.onSignedIn()
    }

    /**
     * Coroutines the presenter starts in this scope are cancelled when the fragment's lifecycle is
     * destroyed.
     */
    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    override fun onResume() {
        super.onResume()
        // The presenter is assigned in onCreateView, which the fragment lifecycle runs before
        // onResume, so the lateinit property is set here.
        presenter.needToUpdateLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter is built before the binding is inflated, so any early call it makes to
        // updateLayout hits the isInitialized guard.
        presenter = AccountPresenter(this, requireActivity())

        binding = FragmentAccountBinding.inflate(inflater, container, false)

        binding.homeUserActionConfirm.isVisible = accountManager.isActiveUserCookieExpired()
        binding.homeUserActivate.isVisible = accountManager.isActiveUserTemporaryAccount()

        binding.homeUserActionConfirm.setOnClickListener {
            // By the argument order used in onAuthNeeded, this passes signIn = false and
            // registeredAlready = true. The activate button below passes the reverse.
            authActivityContract.launch(AuthorizationActivity.AuthParams(false, true))
        }

        binding.homeUserActivate.setOnClickListener {
            authActivityContract.launch(AuthorizationActivity.AuthParams(true, false))
        }

        binding.homeUserName.setOnClickListener {
            val dialog = ChangeUserDialog()
            dialog.show(childFragmentManager, "ChangeUserDialog")
        }
        // temporary account logins are shown shortened to 8 characters
        binding.homeUserName.text = if (accountManager.isActiveUserTemporaryAccount())
            accountManager.getActiveUserLogin().subSequence(0, 8)
        else
            accountManager.getActiveUserLogin()

        binding.homeSignOut.setOnClickListener { showSignOutDialog() }

        binding.homeUserAvatar.setOnClickListener {
            val dialogFragment = ChooseAvatarDialog()
            dialogFragment.show(childFragmentManager, "ChooseAvatarDialog")
        }

        binding.homeUserAvatarChanger.setOnClickListener {
            val dialogFragment = ChooseAvatarDialog()
            dialogFragment.show(childFragmentManager, "ChooseAvatarDialog")
        }

        // A cached profile, if the account manager has one, is bound at once. A null profile
        // leaves the views as inflated until the presenter supplies data.
        accountManager.getActiveUserProfileInfo()?.let { updateLayout(it) }

        return binding.root
    }

    override fun onAuthNeeded(withDialog: Boolean, signIn: Boolean, registeredAlready: Boolean) {
        authActivityContract.launch(AuthorizationActivity.AuthParams(signIn, registeredAlready))
    }

    override fun updateLayout(userInfo: UserProfile) {
        // The presenter can call this before onCreateView has assigned the binding. Without this
        // guard, that call would throw on the lateinit property.
        if (!this::binding.isInitialized)
            return

        binding.homeUserName.text = if (accountManager.isActiveUserTemporaryAccount())
            userInfo.login.subSequence(0, 8)
        else
            userInfo.login
        // This shows the first rating in list order, whatever its type; an empty list shows "null".
        binding.homeUserRating.text = userInfo.ratings?.firstOrNull()?.current.toString()

        binding.homeUserActionConfirm.isVisible = accountManager.isActiveUserCookieExpired()
        binding.homeUserActivate.isVisible = accountManager.isActiveUserTemporaryAccount()

        // The per-type views are only rebound when the profile has a ratings list. A null list
        // leaves their previous text and click handlers in place.
        userInfo.ratings?.let { bindRatings(it) }
        binding.homeUserAvatar.setAvatarImage(CommonUtils.toUrlString(userInfo.avatar))
        (activity as MainActivity).updateAvatar()
    }

    override fun onNetException(exception: NetException) {
        // For code -2, the confirm button's visibility is refreshed and the message is still
        // shown. For code 100, the method returns without any message. Every other code only shows
        // the description.
        when (exception.code) {
            -2 -> binding.homeUserActionConfirm.isVisible = accountManager.isActiveUserCookieExpired()
            100 -> return
        }
        showMessage(exception.describeNetException(activity?.application))
    }

    private fun bindRatings(ratings: List<UserProfile.Rating>) {
        // associateBy keeps the last rating for each type. With two Blitz entries, for example,
        // the second one is shown. A type missing from the list displays "null", and clicking it
        // does nothing because showRatingInfo returns on a null value.
        val ratingsMap = ratings.associateBy { it.type }
        binding.ratingContainer.classicRating.text = ratingsMap[UserProfile.RatingType.Standard]?.current.toString()
        binding.ratingContainer.classicRating.setOnClickListener { showRatingInfo(UserProfile.RatingType.Standard, ratingsMap[UserProfile.RatingType.Standard]) }

        binding.ratingContainer.blitzRating.text = ratingsMap[UserProfile.RatingType.Blitz]?.current.toString()
        binding.ratingContainer.blitzRating.setOnClickListener { showRatingInfo(UserProfile.RatingType.Blitz, ratingsMap[UserProfile.RatingType.Blitz]) }

        binding.ratingContainer.bulletRating.text = ratingsMap[UserProfile.RatingType.Bullet]?.current.toString()
        binding.ratingContainer.bulletRating.setOnClickListener { showRatingInfo(UserProfile.RatingType.Bullet, ratingsMap[UserProfile.RatingType.Bullet]) }

        binding.ratingContainer.computerRating.text = ratingsMap[UserProfile.RatingType.Computer]?.current.toString()
        binding.ratingContainer.computerRating.setOnClickListener { showRatingInfo(UserProfile.RatingType.Computer, ratingsMap[UserProfile.RatingType.Computer]) }

        binding.ratingContainer.chess960Rating.text = ratingsMap[UserProfile.RatingType.Chess960]?.current.toString()
        binding.ratingContainer.chess960Rating.setOnClickListener { showRatingInfo(UserProfile.RatingType.Chess960, ratingsMap[UserProfile.RatingType.Chess960]) }

        binding.ratingContainer.headToHeadRating.text = ratingsMap[UserProfile.RatingType.HeadToHead]?.current.toString()
        binding.ratingContainer.headToHeadRating.setOnClickListener { showRatingInfo(UserProfile.RatingType.HeadToHead, ratingsMap[UserProfile.RatingType.HeadToHead]) }
    }

    private fun showRatingInfo(type: UserProfile.RatingType, value: UserProfile.Rating?) {
        value ?: return
        val dialog = RatingInfoDialog.newInstance(type.toString(requireActivity().application), value)
        // The dialog is shown under this fragment's own tag, not a dialog-specific one.
        dialog.show(childFragmentManager, tag)
    }

    private fun showSignOutDialog() {
        // The delete hint is chosen by whether the active user is a temporary account (as in
        // ChangeUserDialog). It is read before the context check.
        val isTempUser = accountManager.isActiveUserTemporaryAccount()

        // Without an attached context, no dialog is shown and nothing is signed out.
        val context = context ?: return
        MaterialAlertDialogBuilder(context)
            .setTitle(String.format(getString(R.string.dialog_user_delete_title), accountManager.getActiveUserLogin()))
            .setMessage(getString(if (isTempUser) R.string.dialog_user_delete_network_hint else R.string.dialog_user_delete_hint))
            .setNegativeButton(getString(com.beldano.commonsrc.R.string.button_cancel), null)
            .setPositiveButton(getString(com.beldano.commonsrc.R.string.button_remove)) { _, _ ->
                presenter.signOut()
                // The id is read only after presenter.signOut() has run. It is whatever the
                // account manager reports as active at that moment.
                accountManager.deleteUser(accountManager.getActiveUserId())

                // Both flags are false here. The auth launcher's callback then calls
                // notifyUserAdded and presenter.onSignedIn once the activity returns.
                authActivityContract.launch(AuthorizationActivity.AuthParams(false, false))
            }
            .show()
    }
}
