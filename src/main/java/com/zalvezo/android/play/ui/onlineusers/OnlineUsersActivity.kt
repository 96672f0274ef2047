/*
 * Shows the online users screen. It applies the saved language, inflates the layout and toolbar,
 * and keeps the OnlineUsersFragment from that layout. It relaunches itself when the language
 * changes.
 */
package com.zalvezo.android.play.ui.onlineusers

import android.content.Intent
import android.os.Bundle

import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityOnlineUsersBinding
import com.zalvezo.android.play.ui.CommonActivity
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.utils.LocaleUtils

class OnlineUsersActivity : CommonActivity() {
    private lateinit var binding: ActivityOnlineUsersBinding 
    private lateinit var fragment: OnlineUsersFragment

    override fun onCreate(savedInstanceState: Bundle?) {

        // Applied before super.onCreate so resources loaded while the screen is built use the
        // stored language.
        LocaleUtils.setLocale(this, ChessBoardPreferences.getLanguage(this))

        super.onCreate(savedInstanceState)

        binding = ActivityOnlineUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(false)
            title = getString(com.zalvezo.play.sharedlogic.R.string.online_users_title)
        }

        fragment = supportFragmentManager.findFragmentById(R.id.fragment_online_users) as OnlineUsersFragment
    }

    override fun onLanguageChanged() {
        super.onLanguageChanged()
        restart()
    }

    /**
     * Finishing and starting a fresh instance without animation rebuilds every view with text in
     * the new language.
     */
    private fun restart() {
        finish()
        startActivity(Intent(this, OnlineUsersActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) })
    }
}
