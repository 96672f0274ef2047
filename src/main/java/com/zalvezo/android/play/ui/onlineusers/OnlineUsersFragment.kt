/*
 * Shows a paged, filterable list of online users and passes each user action to an
 * OnlineUsersPresenter, which answers through onOnlineUsersChange or onNetException. The presenter
 * is built in onCreate, before onCreateView wires the search field, chips, sort dialog and page
 * buttons that call it. Each control sends updateRequest an OnlineUsersListRequest carrying the
 * value it changes. A lifecycle observer keeps the presenter subscribed only between onResume and
 * onPause. A back callback takes back presses only while the search field has focus.
 */
package com.zalvezo.android.play.ui.onlineusers

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.FragmentOnlineUsersBinding
import com.zalvezo.android.play.showMessage
import com.zalvezo.android.play.ui.onlineusers.adapters.OnlineUsersAdapter
import com.zalvezo.android.play.ui.onlineusers.adapters.SortDialogAdapter
import com.zalvezo.android.play.ui.widgets.PersonalChallengeParamsFragment
import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.describeNetException
import com.zalvezo.network.data.receive.UserInfo
import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.sharedlogic.ContractInterface
import com.zalvezo.sharedlogic.OnlineUsersPresenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope

/**
 * A fragment for online users list.
 */
class OnlineUsersFragment : Fragment(), ContractInterface.OnlineUsersController {
    /**
     * Assigned in onCreateView; anything touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentOnlineUsersBinding

    /** Reference to [ContractInterface.OnlineUsersPresenter] that provides the online users list */
    lateinit var presenter: ContractInterface.OnlineUsersPresenter

    /**
     * The callback starts disabled and is enabled only while the search field has focus, so a back
     * press there clears focus instead of leaving the screen. If the field is empty at that point,
     * it also resends a request with an empty name.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                binding.searchUser.clearFocus()
                if (binding.searchUser.text.isNullOrEmpty()) {
                    presenter.updateRequest(OnlineUsersListRequest(name = "", sortDesc = null, showFriendsOnTop = null))
                }
            }
        }

    /**
     * Created with the fragment, so it outlives each view, and setEndlessList attaches it to every
     * newly inflated RecyclerView.
     */
    private val onlineUsersAdapter = OnlineUsersAdapter(object : OnlineUsersAdapter.OnItemClickedCallback {
        override fun onChallengeClicked(userId: Int) {
            showGameModeDialog(userId)
        }
    })

    /**
     * Coroutines launched in this scope are cancelled when the fragment's lifecycle is destroyed.
     */
    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    /**
     * The page counters are read from the presenter at the moment the list arrives. An empty list
     * swaps the RecyclerView for the empty-state text.
     */
    override fun onOnlineUsersChange(onlineUsers: List<UserInfo>) {
        onlineUsersAdapter.submitList(onlineUsers)

        val showEmpty = onlineUsers.isEmpty()
        binding.apply {
            pageNavigationButtons.fragmentOnlineUsersCurrentPage.text =
                presenter.currentPage.toString()
            pageNavigationButtons.fragmentOnlineUsersLastPage.text = getString(
                R.string.online_users_list,
                presenter.maxPage.toString()
            )
            noOnlineUsersText.isVisible = showEmpty
            onlineUsersRecyclerView.isVisible = !showEmpty
        }
    }

    override fun onNetException(error: NetException) {
        showMessage(describeNetException(error, activity?.application))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before onCreateView, because every listener wired there, and the initial page
        // text, reads the presenter.
        presenter = OnlineUsersPresenter(this, requireActivity())
        addSubscribeListener()

        // The fragment is passed as the owner, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnlineUsersBinding.inflate(inflater, container, false)

        // The binding must be inflated first, since setFilters draws the range icon into it and
        // setNavigationButtons fills the page text.
        setEndlessList()
        setFilters()
        setSearch()
        setNavigationButtons()

        return binding.root
    }

    private fun setSearch() {
        binding.searchUser.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so each typed or deleted character sends a new request. A
                // null Editable gives a null name.
                presenter.updateRequest(OnlineUsersListRequest(name = s?.toString(), sortDesc = null, showFriendsOnTop = null))
            }
        })

        // Gaining focus enables the back callback and losing it disables it, so back presses go to
        // the callback only while the user is searching.
        binding.searchUser.setOnFocusChangeListener { _, hasFocus ->
            onBackPressedCallback.isEnabled = hasFocus
        }
    }

    /**
     * Receives the user id passed to onChallengeClicked.
     */
    private fun showGameModeDialog(userId: Int) {
        // The dialog is shown in the child fragment manager under this fragment's own tag.
        PersonalChallengeParamsFragment
            .newInstance(userId)
            .show(childFragmentManager, tag)
    }

    private fun showSortTypeDialog() {
        val sortAdapter = SortDialogAdapter(requireContext())
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(com.zalvezo.play.sharedlogic.R.string.online_users_sort_type)
            .setNegativeButton(com.beldano.commonsrc.R.string.button_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setAdapter(sortAdapter) { dialog, item ->
                presenter.updateRequest(
                    OnlineUsersListRequest(
                        sortDesc = null, showFriendsOnTop = null,
                        sortBy = sortAdapter.getItem(item)
                                as OnlineUsersListRequest.SortType?
                    )
                )
                dialog.dismiss()
            }
            .show()
    }

    private fun setFilters() {
        setRangeTypeIcon()
        binding.apply {
            rangeType.setOnClickListener {
                // Requests the opposite of the current rangeType, then redraws the icon from
                // whatever rangeType the presenter holds once updateRequest returns.
                presenter.updateRequest(OnlineUsersListRequest(sortDesc = !presenter.rangeType, showFriendsOnTop = null))
                setRangeTypeIcon()
            }
            sortType.setOnClickListener {
                showSortTypeDialog()
            }
            busyChip.setOnClickListener {
                // By the time the click listener runs, the chip has already toggled, so isChecked
                // is the new state.
                presenter.updateRequest(OnlineUsersListRequest(showBusy = busyChip.isChecked, sortDesc = null, showFriendsOnTop = null))
            }
            friendChip.setOnClickListener {
                presenter.updateRequest(OnlineUsersListRequest(showFriendsOnTop = friendChip.isChecked, sortDesc = null))
            }
            freeChip.setOnClickListener {
                presenter.updateRequest(OnlineUsersListRequest(showFree = freeChip.isChecked, sortDesc = null, showFriendsOnTop = null))
            }
        }
    }

    /**
     * Returns the id it applied: the up arrow when rangeType is true, otherwise the down arrow.
     * Callers here ignore the return value.
     */
    @DrawableRes
    private fun setRangeTypeIcon(): Int {
        val resId = if (presenter.rangeType) {
            R.drawable.ic_online_users_arrow_up
        } else {
            R.drawable.ic_online_users_arrow_down
        }
        binding.rangeType.icon =
            AppCompatResources.getDrawable(requireContext(), resId)
        return resId
    }

    private fun setNavigationButtons() {
        val navigationButtons = binding.pageNavigationButtons
        navigationButtons.apply {
            // Only the current page is filled here, and the last-page label waits for the first
            // list. Prev and next pass currentPage minus or plus one as is; for example, prev on
            // page 1 passes 0 to changePage.
            fragmentOnlineUsersCurrentPage.text = presenter.currentPage.toString()
            pageFirst.setOnClickListener {
                presenter.changePage(1)
            }
            pagePrev.setOnClickListener {
                presenter.changePage(presenter.currentPage - 1)
            }
            pageNext.setOnClickListener {
                presenter.changePage(presenter.currentPage + 1)
            }
            pageLast.setOnClickListener {
                presenter.changePage(presenter.maxPage)
            }
        }
    }

    private fun setEndlessList() {
        // Reattaching on each new view keeps the list already submitted to the adapter.
        binding.onlineUsersRecyclerView.adapter = onlineUsersAdapter
    }

    /**
     * Adds lifecycle callbacks around fragment lifecycle events to
     * subscribe and unsubscribe on online users.
     */
    private fun addSubscribeListener() {
        // Added once in onCreate, but onResume and onPause repeat, so the presenter is subscribed
        // again on each return to the screen and is never subscribed while the fragment is paused.
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                /**
                 * Call function to subscribe on online users when fragment is resumed
                 */
                override fun onResume(owner: LifecycleOwner) {
                    presenter.subscribeOnOnlineUsers()
                }

                /**
                 * Call function to unsubscribe from online users event when fragment is paused
                 */
                override fun onPause(owner: LifecycleOwner) {
                    presenter.unsubscribeOnOnlineUsers()
                }
            })
    }
}
