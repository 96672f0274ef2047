/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar and a navigation host for four
 * top-level destinations. On creation it checks for an active account and, if there is none, hides
 * the whole layout and launches authorization; the result callback shows the layout again and
 * refreshes the avatar. It also watches connectivity to toggle an offline banner, restarts itself
 * when the language changes, and asks for notification permission on newer Android versions.
 */
package com.zalvezo.android.play.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityMainBinding
import com.zalvezo.android.play.setBitmap
import com.zalvezo.android.play.ui.auth.AuthorizationActivity
import com.zalvezo.android.play.ui.settings.SettingsActivity
import com.zalvezo.network.CommonUtils
import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.sharedlogic.ContractInterface
import com.zalvezo.sharedlogic.MainPresenter
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.utils.ChessSettingsListener
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.gamer.Game
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : CommonActivity(), ContractInterface.MainController {
    /**
     * Work launched through this scope is tied to the activity lifecycle and is cancelled when the
     * activity is destroyed.
     */
    override val coroutineScope: CoroutineScope get() = lifecycleScope
    lateinit var binding: ActivityMainBinding
    lateinit var presenter: ContractInterface.MainPresenter
    /**
     * Runs after authorization returns. It reverses the hiding done in onCreate, announces the new
     * user globally, then reloads the profile icon for that account.
     */
    private val authActivityContract =
        registerForActivityResult(AuthorizationActivity.AuthResultContract()) {
            binding.root.visibility = View.VISIBLE
            GlobalHandler.notifyUserAdded()
            updateAvatar()
        }

    /**
     * The permission result is ignored, so the screen behaves the same whether the request is
     * granted or denied.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    /**
     * ChessSettingsListener asks for a Context through getContext, and this override gives it the
     * activity itself.
     */
    private val themeChangeListener: SharedPreferences.OnSharedPreferenceChangeListener =
        object : ChessSettingsListener() {
            override fun getContext(): Context {
                return this@MainActivity
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        window.navigationBarColor = getColor(R.color.primary_color_container)
        // The activity is passed in both argument positions of the presenter constructor.
        presenter = MainPresenter(this, this)

        val accountManager = com.zalvezo.network.database.accountmanager.AccountManagerProvider.accountManager
        val activeUserId = accountManager.activeUserId
        // An id of -1 means no account is active. The root is hidden so the main UI stays out of
        // sight until the authorization callback makes it visible again.
        if (activeUserId == -1L) {
            binding.root.visibility = View.GONE
            authActivityContract.launch(AuthorizationActivity.AuthParams(toLink = false, toConfirm = false) )
        }

        registerNetworkListener()
        // The current state is applied straight after registering, so the banner is correct before
        // any change callback arrives.
        onConnectionChanged(isNetworkAvailable())

        val navController = findNavController(R.id.nav_host_fragment)
        // These four ids are treated as top-level destinations, so the toolbar shows no Up arrow
        // on them. The fallback listener returns false, meaning Up is not handled outside the
        // graph.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_account, R.id.navigation_play, R.id.navigation_online_users, R.id.navigation_history_games
            )
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setSupportActionBar(binding.mainToolbar.toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)
        val navView: BottomNavigationView = binding.bottomAppBar
        navView.setupWithNavController(navController)
        updateAvatar()
        checkNotificationPermission()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.common_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_common_settings -> {
                val intent = Intent(
                    this,
                    SettingsActivity::class.java
                )
                startActivity(intent)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The listener is added to the default preferences while the activity is paused and removed
     * again in onResume.
     */
    override fun onPause() {
        PreferenceManager.getDefaultSharedPreferences(this)
            .registerOnSharedPreferenceChangeListener(themeChangeListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        PreferenceManager.getDefaultSharedPreferences(this)
            .unregisterOnSharedPreferenceChangeListener(themeChangeListener)
    }

    /**
     * When the notation setting equals 1, the national piece table is reloaded before the restart,
     * so the new instance uses names in the new language.
     */
    override fun onLanguageChanged() {
        val notaNationalized = ChessBoardPreferences.getNotaNationalized(this)
        if (notaNationalized == 1) {
            Game.setNationalTable(ChessUtils.getNationalTable(this))
        }
        restart()
    }

    override fun onConnectionChanged(connected: Boolean) {
        val connectionInfo = binding.mainToolbar.connectionInfo.root
        connectionInfo.visibility = if (connected) View.GONE else View.VISIBLE
    }

    /**
     * The current instance is finished and a fresh one is started without a transition animation,
     * so every view is rebuilt with the new resources.
     */
    private fun restart() {
        finish()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    private fun checkNotificationPermission()
    {
        val sdkInt = Build.VERSION.SDK_INT
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so the request
        // is skipped on older versions.
        if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    fun updateAvatar()
    {
        lifecycleScope.launch {
            // The state stays at CREATED or above until the activity is destroyed, so in practice
            // the block runs once per call and is cancelled on destroy.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Index 3 is the fourth bottom-bar item, so the bottom menu must contain at least
                // four entries.
                val profileIcon = binding.bottomAppBar.menu.getItem(3)
                val accountManager = com.zalvezo.network.database.accountmanager.AccountManagerProvider.accountManager
                val profileInfo = accountManager.activeUserProfileInfo
                val url = CommonUtils.toUrlString(profileInfo?.avatar)
                profileIcon.setBitmap(this@MainActivity, url)
            }
        }
    }
}
