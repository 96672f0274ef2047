/*
 * Runs the screen for one online game. onCreate builds an OnlineGamePresenter and starts the game
 * named by the "gameId" extra. initView takes the OnlineGameFragment from the layout, gives it the
 * presenter and hides it behind the progress bar until showView reveals it. The activity is also
 * the fragment's callback, handling engine-game launches, rating prompts, ads, errors and
 * connection changes. While the screen is started, the notification wrapper holds the game id.
 */
package com.zalvezo.android.play.ui.games.onlinegame

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvezo.android.play.ApplicationEx
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityOnlineGameBinding
import com.zalvezo.android.play.ui.CommonActivity
import com.zalvezo.android.play.ui.dialogs.PlayRater
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.settings.SettingsActivity
import com.zalvezo.features.android.onlinegame.api.OnlineGameFragment
import com.zalvezo.features.android.onlinegame.api.OnlineGameFragmentCallback
import com.zalvezo.features.common.onlinegame.MR
import com.zalvezo.features.common.onlinegame.R.string
import com.zalvezo.features.common.onlinegame.core.ContractInterface
import com.zalvezo.features.common.onlinegame.core.OnlineGamePresenter
import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.describeNetException
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnlineGameActivity : CommonActivity(), OnlineGameFragmentCallback {

    /**
     * Nullable until onCreate assigns it, so startGame does nothing if called before then.
     */
    private var presenter: OnlineGamePresenter? = null
    /**
     * Set only in initView, so showView and onLanguageChanged throw if they run before initView
     * has been called.
     */
    lateinit var fragment: OnlineGameFragment

    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    lateinit var binding: ActivityOnlineGameBinding

    override fun initView(presenter: ContractInterface.OnlineGamePresenter): ContractInterface.OnlineGameView {
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_online_game) as OnlineGameFragment
        fragment.presenter = presenter
            // Hide it for now
        supportFragmentManager.beginTransaction().apply {
            // Hidden so that only the progress bar shows until showView runs.
            hide(fragment)
            commit()
        }

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnlineGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.mainToolbar.toolbar)
        supportActionBar?.apply {
            title = getString(MR.strings.online_game_title.resourceId)
            setDisplayHomeAsUpEnabled(false)
        }

        presenter = OnlineGamePresenter(this, application, this)
        registerNetworkListener()

        // Null only on a fresh creation, so a recreated activity, for example after rotation, does
        // not start the game a second time.
        if (savedInstanceState == null) {
            intent.extras?.apply {
                // Bundle.getLong returns 0 when the key is absent.
                startGame(getLong("gameId"))
            }
        }
    }

    /**
     * While started, currentGameId is the extra's id, or -1 when the intent has no extras; onStop
     * resets it to -1.
     */
    override fun onStart() {
        super.onStart()

        (application as ApplicationEx).notificationWrapper.currentGameId = intent.extras?.getLong("gameId") ?: -1L
    }

    override fun onStop() {
        super.onStop()

        (application as ApplicationEx).notificationWrapper.currentGameId = -1L
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.online_game_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_online_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
        }
        return false
    }

    override fun startEngineGame(params: Bundle) {
        startActivity(Intent(this, EngineGameActivity::class.java).apply { putExtras(params) })
    }

    /**
     * Every call counts a played game, but the dialog is requested only when playOut is true and
     * PlayRater says it is due.
     */
    override fun notifyPlayRater(playOut: Boolean) {
        PlayRater.run {
            gamePlayed()

            if (playOut && needToShow())
                showDialogEx("rate_us")
        }
    }

    /**
     * The "rate_us" id must match the one passed to showDialogEx in notifyPlayRater; other ids go
     * to the superclass.
     */
    override fun onCreateDialogEx(id: String, params: Bundle?): DialogFragment? {
        return when (id) {
            "rate_us" -> PlayRater.getRateUsDialog(this)

            else -> super.onCreateDialogEx(id, params)
        }
    }

    override fun getAdManager(): OnlineGameFragmentCallback.AdManager = (application as ApplicationEx).adManager

    override fun showView() {
        lifecycleScope.launch {
            // The block runs again each time the activity returns to RESUMED, so the show and the
            // hiding of the progress bar repeat after every pause.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                supportFragmentManager.beginTransaction().apply {
                    show(fragment)
                    commit()
                }
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    override fun onCloseView() {
        finish()
    }

    override fun onGameStartError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        binding.progressBar.visibility = View.GONE

        finish()
    }

    override fun onNetException(ex: NetException) {
        // Unlike onGameStartError, this keeps the activity open; it only reports the error and
        // removes the progress bar.
        Snackbar.make(binding.root, describeNetException(ex, application), Snackbar.LENGTH_SHORT).show()
        binding.progressBar.visibility = View.GONE
    }

    override fun onConnectionChanged(isAvailable: Boolean) {
        // The connection banner is visible only while the network is unavailable.
        binding.mainToolbar.connectionInfo.root.visibility = if (isAvailable) View.GONE else View.VISIBLE
    }

    fun startGame(gameId: Long) {
        presenter?.startGame(gameId, false)
    }

    override fun onLanguageChanged() {
        super.onLanguageChanged()

        refreshLanguage()
        fragment.onLanguageChanged()
    }

    private fun refreshLanguage() {
        invalidateOptionsMenu()
        // This uses the plain string resource, while onCreate reads the title through MR's
        // resource id.
        title = getString(string.online_game_title)
    }

    companion object
}
