/*
 * Hosts the login and register child fragments in one container and switches between them with
 * show/hide transactions in response to screen states sent by AuthViewCommon. onCreate inflates
 * the binding, then builds AuthViewCommon around the authView adapter. Through that adapter
 * AuthViewCommon calls back into initViews, changeScreenState, onAuthorized and onNetException.
 * The loading state hides both children and shows the progress indicator instead. Back presses
 * either pop the child back stack and return to login, or cancel the host activity. The host
 * activity is cast to AuthorizationFragmentCallback without a check, so it must implement that
 * interface.
 */
package com.zalvezo.features.android.authorization.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import com.zalvezo.features.android.authorization.AuthorizationFragmentCallback
import com.zalvezo.features.android.authorization.R
import com.zalvezo.features.android.authorization.databinding.FragmentAuthorizationBinding
import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.MR
import com.zalvezo.features.common.authorization.uistate.ScreenUiState
import com.zalvezo.features.common.authorization.viewcommon.AuthViewCommon
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope

class AuthorizationFragment : Fragment() {

    private lateinit var binding: FragmentAuthorizationBinding
    private lateinit var progressIndicator: CircularProgressIndicator

    private lateinit var authViewCommon: ContractInterface.AuthViewCommon

    /**
     * Both fields are replaced in initViews after recreation, so they always point at the
     * instances that the child fragment manager actually holds.
     */
    private var loginFragment: LoginFragment = LoginFragment()
    private var registerFragment: RegisterFragment = RegisterFragment()
    /**
     * Saved in onCreate so that initViews, which runs later through authView, can tell a first
     * launch from a restore.
     */
    private var mSavedInstanceState: Bundle? = null

    companion object {
        /**
         * These argument keys are read again in onCreate and in the register branch of
         * changeFragment.
         */
        fun newInstance(launchedToLink: Boolean, launchedForCookie: Boolean): AuthorizationFragment {
            return AuthorizationFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putBoolean("launched_to_link", launchedToLink)
                            putBoolean("launched_for_cookie", launchedForCookie)
                        }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is inflated in onCreate without a parent, so its views exist before
        // AuthViewCommon is built; onCreateView only returns the root.
        binding = FragmentAuthorizationBinding.inflate(layoutInflater, null, false)

        progressIndicator = binding.progressBar

        showProgress(false)

        mSavedInstanceState = savedInstanceState
        authViewCommon = AuthViewCommon(
            authView,
            requireArguments().getBoolean("launched_to_link"),
            requireArguments().getBoolean("launched_for_cookie"),
            requireActivity(), this
        )

        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started.
        setOnBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    private fun onAuthorized() {
        (requireActivity() as AuthorizationFragmentCallback).onAuthorized()
    }

    private fun onNetException(message: String) {
        Snackbar
            .make(binding.root, message, Snackbar.LENGTH_SHORT)
            .show()
    }

    private fun changeFragment(state: ScreenUiState) {
        when (state) {
            is ScreenUiState.LoginScreenUiState -> {
                showProgress(false)
                changeFragment(loginFragment, registerFragment)

                (activity as AuthorizationFragmentCallback).changeTitle(
                    getString(MR.strings.account_login_title.resourceId)
                )
            }

            is ScreenUiState.RegisterScreenUiState -> {
                showProgress(false)
                // Register goes onto the back stack unless launched_to_link is set, so Back
                // returns to login; with launched_to_link set, Back leaves the activity instead.
                changeFragment(
                    registerFragment,
                    loginFragment,
                    addToBackStack = !requireArguments().getBoolean("launched_to_link", false)
                )

                (activity as AuthorizationFragmentCallback).changeTitle(
                    getString(MR.strings.account_register_title.resourceId)
                )
            }

            ScreenUiState.LoadingScreenUiState -> {
                onLoadingRequest()
            }

            is ScreenUiState.DefaultScreenUiState -> Unit
        }
    }

    private val authView = object : ContractInterface.AuthView {
        override fun initViews(authPresenter: ContractInterface.AuthViewCommon): Pair<LoginFragment, RegisterFragment>? {
            // On first creation both children are added hidden under fixed tags, and postFragment
            // with isFirstLaunch lets the presenter pick the screen to show first.
            if (mSavedInstanceState == null) {
                childFragmentManager.commit {
                    setReorderingAllowed(true)
                    add(R.id.fragment_container, loginFragment, "LoginFragment")
                        .add(R.id.fragment_container, registerFragment, "RegisterFragment")
                        .hide(loginFragment)
                        .hide(registerFragment)
                }

                authPresenter.postFragment(isFirstLaunch = true)
            } else {
                // After recreation the manager has already restored the children, so they are
                // looked up by tag; the instances made by the field initializers are never
                // attached.
                loginFragment =
                    childFragmentManager.findFragmentByTag("LoginFragment") as LoginFragment
                registerFragment =
                    childFragmentManager.findFragmentByTag("RegisterFragment") as RegisterFragment
            }
            // The presenter is not part of the saved state, so it is assigned again on both paths.
            loginFragment.presenter = authPresenter
            registerFragment.presenter = authPresenter

            return Pair(loginFragment, registerFragment)
        }

        // lifecycleScope is cancelled when the fragment is destroyed, which also stops the
        // presenter's coroutines.
        override val coroutineScope: CoroutineScope
            get() = lifecycleScope

        override fun onAuthorized() {
            this@AuthorizationFragment.onAuthorized()
        }

        override fun onNetException(exceptionInfo: String) {
            this@AuthorizationFragment.onNetException(exceptionInfo)
        }

        override fun changeScreenState(newState: ScreenUiState) {
            changeFragment(newState)
        }

        override fun openSite() {
            // stub
        }
    }

    private fun setOnBackPressed() {
        val activity = requireActivity()
        activity.onBackPressedDispatcher.addCallback(this) {
            // A back stack entry exists only while register is shown; popping it and posting
            // LoginScreenUiState keeps the presenter's state in step with the visible fragment.
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
                authViewCommon.postFragment(ScreenUiState.LoginScreenUiState)
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
                // When the presenter reports -1 as the active user id, every activity in the task
                // is finished; otherwise only this activity is finished.
                if (authViewCommon.getActiveUserId() == -1L) {
                    activity.finishAffinity()
                } else {
                    activity.finish()
                }
            }
        }
    }

    private fun changeFragment(
        showFragment: Fragment,
        hideFragment: Fragment,
        addToBackStack: Boolean = false
    ) {
        // Committing on a destroyed manager throws, so the switch is skipped.
        if (childFragmentManager.isDestroyed) return

        childFragmentManager.commit {
            setReorderingAllowed(true)

            show(showFragment)
            hide(hideFragment)

            if (addToBackStack) addToBackStack(null)
        }
    }

    private fun onLoadingRequest() {
        if (childFragmentManager.isDestroyed) return
        // commitNow applies the hide at once; it is allowed here because this transaction adds no
        // back stack entry.
        childFragmentManager.commitNow {
            setReorderingAllowed(true)

            hide(loginFragment)
                .hide(registerFragment)

            showProgress(true)
        }
    }

    private fun showProgress(show: Boolean) {
        val duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

        // Visibility is set before the fade and set again in onAnimationEnd once the alpha
        // animation finishes.
        progressIndicator.visibility = if (show) View.VISIBLE else View.GONE
        progressIndicator.animate()
            .setDuration(duration)
            .alpha((if (show) 1 else 0).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progressIndicator.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
    }
}
