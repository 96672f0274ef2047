/*
 * Hosts the saved games list. It applies the stored language and sets up the toolbar. The menu's
 * delete-all and share-all items go to HistoryFragment, and its settings item opens
 * SettingsActivity. A language change finishes the screen and starts it again.
 */
package com.zalvezo.android.play.ui.savedgames

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityHistoryBinding
import com.zalvezo.android.play.ui.CommonActivity
import com.zalvezo.android.play.ui.settings.SettingsActivity
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.utils.LocaleUtils

class HistoryActivity : CommonActivity() {
    private lateinit var binding: ActivityHistoryBinding 
    private lateinit var fragment: HistoryFragment

    override fun onCreate(savedInstanceState: Bundle?) {

        // Done before super.onCreate so the views inflated afterwards use the chosen language.
        LocaleUtils.setLocale(this, ChessBoardPreferences.getLanguage(this))

        super.onCreate(savedInstanceState)

        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(false)
            title = getString(com.zalvezo.play.sharedlogic.R.string.history_title)
        }

        // The unchecked cast throws if the fragment with this id is not a HistoryFragment.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_history) as HistoryFragment
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.history_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items handled here return true to consume the selection. Other items go to the
        // superclass, and its result is returned.
        val result = when (item.itemId) {
            R.id.action_delete_all -> {
                fragment.deleteAllGames()
                true
            }
            R.id.action_share_all -> {
                fragment.shareAllGames()
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return result
    }

    override fun onLanguageChanged() {
        super.onLanguageChanged()
        restart()
    }

    /**
     * Starting a new instance after finish rebuilds every view and menu title with the new locale,
     * without a transition animation.
     */
    private fun restart() {
        finish()
        startActivity(Intent(this, HistoryActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) })
    }
}
