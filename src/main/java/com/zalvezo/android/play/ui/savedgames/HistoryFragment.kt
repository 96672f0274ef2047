/*
 * Shows saved games on three tabbed pages (online, engine, local) in a ViewPager2 and sends the
 * menu's delete-all and share-all actions to the page now shown. Each page is a child
 * SavedGamesFragment, found again by the tag the pager adapter gives it. The selected page index
 * moves through fragmentToShow and a bundle: initTab sets it from saved state or arguments,
 * onPause records it, onResume applies it and onSaveInstanceState writes it. Selecting a page
 * refreshes that page's list.
 */
package com.zalvezo.android.play.ui.savedgames

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.FragmentHistoryBinding
import com.zalvezo.sharedlogic.MR
import com.zalvezo.sharedlogic.database.store.GamesType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

open class HistoryFragment : Fragment() {
    private lateinit var binding: FragmentHistoryBinding
    /**
     * Page index that onResume applies; it starts at 0 and is set by initTab and onPause.
     */
    private var fragmentToShow: Int = 0
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: ContentsPagerAdapter
    private lateinit var pagerTabs: TabLayout

    // Handle when user slides between the fragments with ViewPager2
    private val viewPagerCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            pagerAdapter.getSavedFragment(viewPager.currentItem)?.also {
                updateList(viewPager.currentItem)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The pager must be built before the tab is chosen, because initTab writes
     * viewPager.currentItem.
     */
    override fun onViewCreated(forView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(forView, savedInstanceState)

        initViewPager()

        initTabDependOnArgState(savedInstanceState)

        updateMenu()
    }

    /**
     * Acts only on the page now shown and does nothing if that page's fragment has not been
     * created yet.
     */
    fun deleteAllGames() {
        pagerAdapter.getSavedFragment(viewPager.currentItem)?.deleteAllGames()
    }

    fun shareAllGames() {
        pagerAdapter.getSavedFragment(viewPager.currentItem)?.shareAllGames()
    }

    /**
     * Saved state wins over arguments. The argument key is removed after use, so a later view
     * rebuild with no saved state keeps fragmentToShow instead of jumping back. Example: arguments
     * holding 2 open the local page once; if the user then moves to page 1, a rebuilt view shows
     * page 1.
     */
    private fun initTabDependOnArgState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            initTab(savedInstanceState)
        } else {
            arguments?.let {
                if (it.containsKey(KEY_FRAGMENT_TO_SHOW)) {
                    initTab(it)
                    it.remove(KEY_FRAGMENT_TO_SHOW)
                }
            }
        }
    }

    private fun initTab(bundle: Bundle) {
        // A missing key gives page 0.
        fragmentToShow = bundle.getInt(KEY_FRAGMENT_TO_SHOW, 0)
        viewPager.currentItem = fragmentToShow
    }

    companion object {
        private const val KEY_FRAGMENT_TO_SHOW = "key_fragment_to_show"
    }

    /** Adapter object that acts as a bridge between [TabLayout] to [ViewPager2] to handle swipe
     *  gestures provide the scrolling sensation when the user swipes between the online,
     *  engine and local saved games.
     *  */
    private inner class ContentsPagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {

        /**
         * Three pages in the order online, engine, local; getPageTitle uses the same order.
         */
        override fun getItemCount() = 3

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> SavedGamesFragment.newInstance(GamesType.Online)
            1 -> SavedGamesFragment.newInstance(GamesType.Engine)
            2 -> SavedGamesFragment.newInstance(GamesType.Local)
            else -> throw IllegalArgumentException("Invalid position")
        }

        /**
         * FragmentStateAdapter tags each child it adds as "f" plus its item id, which by default
         * equals the position. The result is null if that page is not created yet or is not a
         * SavedGamesFragment.
         */
        fun getSavedFragment(position: Int): SavedGamesFragment? {
            return childFragmentManager.findFragmentByTag("f$position").let { fragment ->
                if (fragment is SavedGamesFragment)
                    fragment
                else
                    null
            }
        }
    }

    /**
     * Initializes the ViewPager2 by attaching a [FragmentStateAdapter] as well as
     * the [TabLayoutMediator] to synchronize the tab's swipe to the ViewPager2
     */
    private fun initViewPager() {
        viewPager = binding.historyViewpager
        pagerAdapter = ContentsPagerAdapter(this)

        viewPager.apply {
            adapter = pagerAdapter
            registerOnPageChangeCallback(viewPagerCallback)
        }

        // Initialize [TabLayout]
        pagerTabs = binding.toolbarTabs
        pagerTabs.isVisible = true
        // The mediator gives each tab its title and keeps the selected tab and the pager page in
        // step.
        val tabMediator = TabLayoutMediator(pagerTabs, viewPager) { tab, position ->
            tab.text = getPageTitle(position)
        }
        tabMediator.attach()
    }

    private fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> {
            getString(MR.strings.game_type_online.resourceId)
        }
        1 -> {
            getString(MR.strings.game_type_engine.resourceId)
        }
        2 -> {
            getString(MR.strings.game_type_local.resourceId)
        }
        else -> {
            getString(MR.strings.game_type_unknown.resourceId)
        }
    }

    /**
     * Refreshes the list of the saved games page at the given position.
     */
    private fun updateList(position: Int) {
        pagerAdapter.getSavedFragment(position)!!.updateList()
    }

    /**
     * Adds the options menu with the delete all and share all actions.
     */
    private fun updateMenu() {
        // Tied to viewLifecycleOwner, so the provider is removed when the view is destroyed and a
        // rebuilt view adds a new one.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // HistoryActivity inflates the same menu itself.
                if (menu.findItem(R.id.action_delete_all) == null) menuInflater.inflate(R.menu.history_menu, menu)
            }

            override fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
                R.id.action_delete_all -> {
                    deleteAllGames()
                    true
                }
                R.id.action_share_all -> {
                    shareAllGames()
                    true
                }
                else -> false
            }

            // Page 0 is the online games page, so delete all is offered only for engine and local
            // games.
            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)

                // Show the "Delete all history" item in the OverflowMenu only if
                // the first tab is not selected
                menu.findItem(R.id.action_delete_all).isVisible =
                    viewPager.currentItem != 0
            }
        }, viewLifecycleOwner)
    }

    /**
     * The page index survives a pause through fragmentToShow. After recreation it comes back
     * through the bundle that onSaveInstanceState writes under the key initTab reads.
     */
    override fun onPause() {
        super.onPause()
        fragmentToShow = viewPager.currentItem
    }

    override fun onResume() {
        super.onResume()
        viewPager.currentItem = fragmentToShow
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_FRAGMENT_TO_SHOW, viewPager.currentItem)
    }
}
