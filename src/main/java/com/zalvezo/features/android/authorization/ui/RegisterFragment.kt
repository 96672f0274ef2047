/*
 * Registration form that checks login, password, email and rating locally and calls the
 * presenter's register only when every check passes. onCreateView inflates the binding, and
 * initViews caches its views, wires the Done key and the button to attemptRegister, and pre-fills
 * login and rating from the hosting activity's intent extras. When the presenter holds social
 * data, onRegisterSocial hides the password fields, and attemptRegister skips the password checks
 * and prefers the social email. The fieldsCheckPassed flag is shared: attemptRegister sets it to
 * true and showLayoutError clears it on any failure.
 */
package com.zalvezo.features.android.authorization.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zalvezo.features.android.authorization.databinding.FragmentRegisterBinding
import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.MR
import com.beldano.android.utils.DialogUtils
import com.beldano.commonsrc.R
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

/**
 * Fragment for the user registration
 */
class RegisterFragment : Fragment(), ContractInterface.RegisterView {

    private lateinit var fieldLogin: EditText
    private lateinit var fieldPassword: EditText
    private lateinit var fieldPasswordConfirm: EditText
    private lateinit var fieldEmail: EditText
    private lateinit var fieldRating: EditText
    private lateinit var registerFormView: View
    private lateinit var layoutLogin: TextInputLayout
    private lateinit var layoutPassword: TextInputLayout
    private lateinit var layoutPasswordConfirmation: TextInputLayout
    private lateinit var layoutEmail: TextInputLayout
    private lateinit var layoutRating: TextInputLayout
    /**
     * Reset to true at the start of each attemptRegister and set to false by every showLayoutError
     * call, so it stays true only if no check failed.
     */
    private var fieldsCheckPassed: Boolean = false
    private lateinit var binding: FragmentRegisterBinding

    /**
     * Assigned from outside this class. It must be set before onRegisterSocial or attemptRegister
     * runs, since both read socialData from it; otherwise the lateinit access throws.
     */
    lateinit var presenter: ContractInterface.AuthViewCommon


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        // initViews reads from binding, so it has to run after the inflate above.
        initViews()
        return binding.root
    }


    /**
     * Display social data
     */
    override fun onRegisterSocial() {
        // Does nothing when the presenter has no social data.
        presenter.socialData?.run {
            binding.registerActivitySocialHint.visibility = View.VISIBLE
            // Spaces in the social login become underscores, e.g. "ab cd" is shown as "ab_cd",
            // because the login pattern accepts no spaces.
            fieldLogin.setText(this.login.replace(' ', '_'))
            // The email field stays visible only when the social account gave no email, so the
            // user can type one in.
            layoutEmail.visibility = if (this.email.isEmpty()) View.VISIBLE else View.GONE
            layoutPassword.visibility = View.GONE
            layoutPasswordConfirmation.visibility = View.GONE
        }
    }


    /**
     * Initialize all views
     */
    private fun initViews() {

        registerFormView = binding.registerActivityForm
        layoutLogin = binding.registerActivityLoginLayout
        layoutPassword = binding.registerActivityPasswordLayout
        layoutPasswordConfirmation = binding.registerActivityPasswordConfirmLayout
        layoutEmail = binding.registerActivityEmailLayout
        layoutRating = binding.registerActivityRatingLayout
        fieldLogin = binding.registerActivityLogin
        fieldPassword = binding.registerActivityPassword
        fieldPasswordConfirm = binding.registerActivityPasswordConfirm
        fieldEmail = binding.registerActivityEmail

        fieldRating = binding.registerActivityRating
        // Pressing Done on the rating keyboard submits the form. Other editor actions return false
        // and keep their default handling.
        fieldRating.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                attemptRegister()
                return@setOnEditorActionListener true
            }
            false
        }

        val buttonRegistration: Button = binding.registerButton

        buttonRegistration.setOnClickListener { attemptRegister() }

        val intent = activity?.intent
        intent?.extras?.run {
            // The default login is skipped when it is empty or equals the default login string
            // resource.
            val defaultLogin = this.getString("def_login", "")
            if (defaultLogin.isNotEmpty() && defaultLogin != getString(MR.strings.account_login_default_login.resourceId)) {
                fieldLogin.setText(defaultLogin)
            }
            // -1 marks a missing extra, and only positive ratings are pre-filled, so a rating of 0
            // is never filled in.
            val rating = this.getInt("def_rating", -1)
            if (rating > 0) {
                fieldRating.setText(rating.toString())
            }
        }

    }


    /**
     * Verify the user input and submit it
     */
    private fun attemptRegister() {
        // Login and passwords are taken as typed, without trimming, while email is trimmed. A
        // login with a leading space therefore fails the pattern.
        val login: String = fieldLogin.text.toString()
        val password: String = fieldPassword.text.toString()
        val passwordConfirmation: String = fieldPasswordConfirm.text.toString()
        val email: String = fieldEmail.text.toString().trim()
        val rating = getRating()
        var errorMsg: String

        clearLayoutError(layoutLogin)
        clearLayoutError(layoutPassword)
        clearLayoutError(layoutPasswordConfirmation)
        clearLayoutError(layoutEmail)
        clearLayoutError(layoutRating)

        // Every check below runs even after an earlier one fails, so all invalid fields show their
        // errors at once. Each error also requests focus, so focus ends on the last failing field
        // in the order email, confirmation, password, login, rating.
        fieldsCheckPassed = true

        //check email in case of social registration
        presenter.socialData?.run {
            // The email is checked only when the social account lacks one. Inside run, a bare
            // email means the local typed value, because locals shadow the receiver's property.
            if (this.email.isEmpty()) {
                if (TextUtils.isEmpty(email)) {
                    errorMsg = getString(R.string.field_error_required)
                    showLayoutError(layoutEmail, errorMsg)
                } else if (!isEmailValid(email)) {
                    errorMsg = getString(R.string.field_error_invalid_email)
                    showLayoutError(layoutEmail, errorMsg)
                }
            }
        }

        //check password confirmation in case of regular registration
        if ((presenter.socialData == null) && (password != passwordConfirmation)) {
            errorMsg = getString(R.string.field_error_invalid_password_confirm)
            showLayoutError(layoutPasswordConfirmation, errorMsg)
        }

        //check password
        if (presenter.socialData == null) {
            if (TextUtils.isEmpty(password)) {
                errorMsg = getString(R.string.field_error_required)
                showLayoutError(layoutPassword, errorMsg)
            } else if (!isPasswordValid(password)) {
                // The 6 in the message matches the minimum length used by isPasswordValid.
                errorMsg = getString(R.string.field_error_password_too_short, 6)
                showLayoutError(layoutPassword, errorMsg)
            }
        }

        //check login
        if (TextUtils.isEmpty(login)) {
            errorMsg = getString(R.string.field_error_required)
            showLayoutError(layoutLogin, errorMsg)
        } else if (!isLoginValid(login)) {
            errorMsg = getString(R.string.field_error_invalid_login)
            showLayoutError(layoutLogin, errorMsg)
        }

        //check rating
        if (!isRatingValid(rating)) {
            errorMsg = getString(R.string.field_error_invalid_rating)
            showLayoutError(layoutRating, errorMsg)
        }


        if (fieldsCheckPassed) {
            //prefer the social email, fall back to the entered one
            val emailClean = if (presenter.socialData != null) presenter.socialData?.email?.let {
                if (it.isNotEmpty()) it else email
            } ?: email else email

            // provider and socialDataId are null for a regular registration.
            presenter.register(
                userName = login,
                email = emailClean,
                password = password,
                rating = rating,
                provider = presenter.socialData?.provider,
                socialDataId = presenter.socialData?.socialData
            )
        }

    }


    /**
     * Check the login is valid
     */
    private fun isLoginValid(login: String): Boolean {
        val matcher = loginPattern.matcher(login)
        return matcher.matches()
    }


    /**
     * Check the rating is valid
     */
    private fun isRatingValid(rating: Int): Boolean {
        // The bounds are inclusive: 0 and 3000 pass, while -1 and 3001 fail.
        return rating in 0..3000
    }


    /**
     * Verify the password has enough length
     */
    private fun isPasswordValid(password: String): Boolean {
        return password.length >= 6
    }


    /**
     * Verify that email is valid
     */
    private fun isEmailValid(email: String): Boolean {
        val matcher = emailPattern.matcher(email)
        return matcher.matches()
    }


    /**
     * Get the rating as a number
     */
    private fun getRating(): Int {
        // Passes the field text and 1200, as the default value, to DialogUtils.getIntegerDefault.
        return DialogUtils.getIntegerDefault(fieldRating.text.toString(), 1200)
    }


    /**
     * Clear previous errors
     */
    private fun clearLayoutError(layout: TextInputLayout) {
        layout.error = null
        // Turning the error off hides the error area until showLayoutError sets a new message.
        layout.isErrorEnabled = false
    }


    /**
     * Show error for the field
     */
    private fun showLayoutError(layout: TextInputLayout, errorMsg: String) {
        layout.error = errorMsg
        layout.requestFocus()
        // Any error shown here blocks submission for the current attempt.
        fieldsCheckPassed = false
    }



    companion object {

        /**
         * Accepts a local part of letters, digits and common symbols split by single dots, then a
         * domain of dotted labels ending in at least two letters, or a four-part numeric address.
         */
        private val emailPattern = Pattern.compile("^[a-zA-Z0-9!#\$%&'*+\\-/=?^_`{|}~]+(\\.[a-zA-Z0-9!#\$%&'*+\\-/=?^_`{|}~]+)*@((([\\-a-zA-Z0-9]+\\.)+[a-zA-Z]{2,})|(([0-9]{1,3}\\.){3}[0-9]{1,3}))\$")
        /**
         * Logins must start with a letter and may contain letters, digits and single '.', '-' or
         * '_' separators between them. For example, "a.b_1" matches, but "a..b", "a_" and "1ab" do
         * not.
         */
        private val loginPattern = Pattern.compile("^[\\p{L}]+[\\p{L}0-9]*([.\\-_]?[\\p{L}0-9])*[\\p{L}0-9]*\$")

    }

}
