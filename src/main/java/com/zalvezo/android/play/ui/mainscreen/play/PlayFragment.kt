/*
 * Runs the play screen: current games, the user's own challenges, incoming and outgoing personal
 * challenges, open common challenges, and a row of default time-control chips. A PlayPresenter,
 * built anew in each onCreateView, pushes Lightstreamer-style add, update, delete and clear events
 * back through the PlayController callbacks. The fragment applies each event to the matching
 * adapter, then shows or hides that section depending on whether its store is empty. The
 * current-games and user-challenge adapters read the presenter's own stores, so for those the
 * fragment only sends index notifications. The challenge stream is tied to the view's start and
 * stop, and online games are opened through an activity-result contract whose result tells the
 * presenter the game was left.
 */
package com.zalvezo.android.play.ui.mainscreen.play

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.FragmentPlayBinding
import com.zalvezo.android.play.showMessage
import com.zalvezo.android.play.ui.dialogs.EngineGameDialog
import com.zalvezo.android.play.ui.dialogs.LocalGameDialog
import com.zalvezo.android.play.ui.games.onlinegame.OnlineGameActivity
import com.zalvezo.android.play.ui.mainscreen.play.adapters.CommonChallengeAdapter
import com.zalvezo.android.play.ui.mainscreen.play.adapters.CurrentGamesAdapter
import com.zalvezo.android.play.ui.mainscreen.play.adapters.PersonalChallengeAdapter
import com.zalvezo.android.play.ui.mainscreen.play.adapters.UserChallengeAdapter
import com.zalvezo.android.play.ui.widgets.CommonChallengeParamsDialog
import com.zalvezo.network.core.LightstreamerModes.CommonMode
import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.describeNetException
import com.zalvezo.network.data.ChallengeOptions
import com.zalvezo.network.data.lightstreamer.CommonChallenge
import com.zalvezo.network.data.lightstreamer.PersonalChallenge
import com.zalvezo.sharedlogic.ChallengeType
import com.zalvezo.sharedlogic.ContractInterface
import com.zalvezo.sharedlogic.PlayPresenter
import com.zalvezo.sharedlogic.getDefaultChallenges
import com.zalvezo.sharedlogic.play.ChallengeUIAction
import com.zalvezo.sharedlogic.play.UserChallengeUIData
import com.zalvezo.sharedlogic.toChallengeType
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import com.zalvezo.features.common.authorization.R as AuthorizationR

/**
 * Implements PlayController so the presenter can call back into this screen. List state lives in
 * the presenter's stores and in the personal and common adapters, not in the views.
 */
class PlayFragment : Fragment(), ContractInterface.PlayController {

    private lateinit var binding: FragmentPlayBinding
    /**
     * Replaced on every onCreateView, so a recreated view gets a fresh presenter while the
     * property-initialized adapters below keep their items.
     */
    lateinit var presenter: ContractInterface.PlayPresenter
    private lateinit var currentGamesAdapter: CurrentGamesAdapter
    private lateinit var userChallengeAdapter: UserChallengeAdapter
    /**
     * Holds one chip card per default challenge. Each card carries an isChecked flag that is kept
     * in step with the user's own challenges.
     */
    private lateinit var defaultChallengeAdapter: PlayFragment.DefaultChallengesAdapter
    private lateinit var onlineGameActivityContract: ActivityResultLauncher<OnlineGameParams>

    /**
     * Whether the common challenges section is expanded. It is true on first creation, and when
     * restored it falls back to false if the key is missing from the bundle.
     */
    private var showCommonChallenges = true

    /**
     * Uses the view's lifecycle, so work the presenter starts here is cancelled when the view is
     * destroyed. Reading it while no view exists throws.
     */
    override val coroutineScope: CoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come before initAdapters, because those adapters are built on this presenter's
        // stores.
        presenter = PlayPresenter(this, requireActivity())
        initAdapters()
        savedInstanceState?.let {
            showCommonChallenges = it.getBoolean(KEY_SHOW_COMMON_CHALLENGES, false)
        }
        binding = FragmentPlayBinding.inflate(inflater, container, false)
        // The returned Intent is ignored; whatever the game activity returns, the presenter is
        // only told that the game ended.
        onlineGameActivityContract =
            registerForActivityResult(OnlineGameResultContract()) {
                presenter.onExitGame()
            }

        // A horizontal grid with span count 1 lays the items out as a single scrolling row.
        binding.currentChallengesRecyclerView.layoutManager =
            GridLayoutManager(
                activity,
                HORIZONTAL_LINEAR_SPAN_COUNT,
                RecyclerView.HORIZONTAL,
                false
            )
        binding.myChallengesRecyclerView.layoutManager =
            GridLayoutManager(
                activity,
                HORIZONTAL_LINEAR_SPAN_COUNT,
                RecyclerView.HORIZONTAL,
                false
            )
        binding.outgoingChallengesRecyclerView.layoutManager =
            GridLayoutManager(activity, HORIZONTAL_LINEAR_SPAN_COUNT, RecyclerView.HORIZONTAL, false)
        binding.incomingChallengesRecyclerView.layoutManager =
            GridLayoutManager(activity, HORIZONTAL_LINEAR_SPAN_COUNT, RecyclerView.HORIZONTAL, false)
        // These two adapters, and the common one, are property initializers. They exist before
        // onCreateView and reach the presenter only when an item is clicked.
        binding.incomingChallengesRecyclerView.adapter = incomingChallengesAdapter
        binding.outgoingChallengesRecyclerView.adapter = outgoingChallengesAdapter

        binding.currentChallengesRecyclerView.adapter = currentGamesAdapter
        binding.myChallengesRecyclerView.adapter = userChallengeAdapter
        binding.commonChallengesRecyclerView.adapter = commonChallengeAdapter
        binding.customDefaultChallengeButton.setOnClickListener {
            // Shown in the child fragment manager, so the dialog belongs to this fragment rather
            // than to the activity.
            CommonChallengeParamsDialog()
                .show(childFragmentManager, this.tag)
        }
        binding.deleteMyChallengesButton.setOnClickListener {
            presenter.deleteMyChallenges()
        }
        // The section's initial state comes from the flag, which may have been restored from saved
        // state.
        binding.commonChallengesBody.visibility =
            if (showCommonChallenges) View.VISIBLE else View.GONE
        binding.showCommonChallengesButton.apply {
            text = getString(
                if (binding.commonChallengesBody.visibility == View.VISIBLE)
                    AuthorizationR.string.button_hide_all else AuthorizationR.string.button_show_all
            )
            setOnClickListener {
                // Toggles from the current visibility and then writes the flag, so the state saved
                // in onSaveInstanceState matches what is on screen.
                val visible = binding.commonChallengesBody.visibility != View.VISIBLE
                showCommonChallenges = visible
                binding.commonChallengesBody.visibility = if (visible) View.VISIBLE else View.GONE
                text = getString(
                    if (binding.commonChallengesBody.visibility == View.VISIBLE)
                        AuthorizationR.string.button_hide_all else AuthorizationR.string.button_show_all
                )
            }
        }
        // Hides the host activity's toolbar tabs if the activity has a view with that id; the safe
        // call skips it otherwise.
        requireActivity().findViewById<TabLayout>(R.id.toolbar_tabs)?.visibility = View.GONE

        binding.fragmentPlayDefaultChallengesRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.fragmentPlayDefaultChallengesRecyclerView.adapter = defaultChallengeAdapter
        // Each stored item is cast to UserChallengeUIData, so the store is expected to hold only
        // that type here; another type would throw at this cast.
        val userChallengeTypes = presenter.userChallengesStore.getAll().map { (it as UserChallengeUIData).toChallengeType() }
        // A default card starts checked when any user challenge has the same time and increment.
        // For example, a user challenge of 3 and 2 checks the default card 3 and 2 and no other.
        defaultChallengeAdapter.submitList(getDefaultChallenges().map { default ->
            CardDefaultChallengeType(default, userChallengeTypes.any {
                default.time == it.time && default.inc == it.inc
            })
        })

        // Runs after every adapter is attached, so the visibility checks read the adapters that
        // are actually shown; the lifecycle observer is added last.
        initChallengesInfo()
        initCards()
        addSubscribeListener()
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the expanded or collapsed state of the common section across recreation.
        outState.putBoolean(KEY_SHOW_COMMON_CHALLENGES, showCommonChallenges)
    }

    /**
     * Incoming personal challenges: the positive action accepts and the negative one declines,
     * both by challenge id.
     */
    private val incomingChallengesAdapter = PersonalChallengeAdapter(
        PersonalChallengeAdapter.AdapterType.IncomingType, object :
            PersonalChallengeAdapter.OnItemClickedCallback {
            override fun clickedOnPositive(challengeId: Long) {
                presenter.acceptPersonalChallenge(challengeId)
            }

            override fun clickedOnNegative(challengeId: Long) {
                presenter.declinePersonalChallenge(challengeId)
            }
        })
    /**
     * Outgoing personal challenges only override the negative action, which cancels the user's own
     * challenge.
     */
    private val outgoingChallengesAdapter = PersonalChallengeAdapter(
        PersonalChallengeAdapter.AdapterType.OutgoingType, object :
            PersonalChallengeAdapter.OnItemClickedCallback {
            override fun clickedOnNegative(challengeId: Long) {
                presenter.cancelPersonalChallenge(challengeId)
            }
        })
    private val commonChallengeAdapter =
        CommonChallengeAdapter(object : CommonChallengeAdapter.OnItemClickedCallback {
            override fun onAcceptClicked(challengeId: String) {
                // All default chips are unchecked before accepting, so none stays marked while the
                // common challenge is taken.
                clearDefaultChallenges()
                presenter.acceptCommonChallenge(challengeId)
            }
        })

    /**
     * The presenter has already changed its store by the time this is called. This method only
     * notifies the adapter, then recomputes the default chip checks and the header from the store.
     */
    override fun onUserChallengesChange(item: ChallengeUIAction) {
        processItem(userChallengeAdapter, item)
        if (presenter.userChallengesStore.isEmpty()) {
            clearDefaultChallenges()
        } else {
            // filterIsInstance skips any item that is not UserChallengeUIData, unlike the cast
            // used when the view is built.
            checkDefaultChallenges(presenter.userChallengesStore.getAll().filterIsInstance<UserChallengeUIData>())
        }
        binding.myChallengesHeader.visibility =
            if (presenter.userChallengesStore.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Common challenge events are cast to CommonChallenge. None empties the adapter, after which
     * the empty-state text replaces the list.
     */
    override fun onCommonChallengesChange(item: CommonMode) {
        when (item) {
            is CommonMode.Add -> commonChallengeAdapter.addChallenge(item.challenge as CommonChallenge)
            is CommonMode.Delete -> commonChallengeAdapter.deleteChallenge(item.key)
            is CommonMode.Update -> commonChallengeAdapter.updateChallenge(item.challenge as CommonChallenge)
            is CommonMode.None -> commonChallengeAdapter.clear()
        }
        binding.noCommonChallengesText.visibility =
            if (commonChallengeAdapter.isEmptyStore()) View.VISIBLE else View.GONE
        binding.commonChallengesRecyclerView.visibility =
            if (commonChallengeAdapter.isEmptyStore()) View.GONE else View.VISIBLE
    }

    override fun onNetException(exception: NetException) {
        // The message is built with the application context, which is null if the fragment is no
        // longer attached to an activity.
        showMessage(exception.describeNetException(activity?.application))
    }

    /**
     * Turns a store change into a RecyclerView notification. The indices refer to the store after
     * the change, and Clear removes action.count items starting at 0. For example, Clear with
     * count 3 removes positions 0, 1 and 2.
     */
    private fun processItem(adapter: RecyclerView.Adapter<*>, action: ChallengeUIAction) {
        when (action) {
            is ChallengeUIAction.Clear -> adapter.notifyItemRangeRemoved(0, action.count)
            is ChallengeUIAction.Add -> adapter.notifyItemInserted(action.index)
            is ChallengeUIAction.Update -> adapter.notifyItemChanged(action.index)
            is ChallengeUIAction.Delete -> adapter.notifyItemRemoved(action.index)
        }
    }

    /**
     * The outgoing list and its heading are shown or hidden together, depending on whether the
     * outgoing adapter holds any challenge.
     */
    override fun onOutgoingChallengesChange(item: CommonMode) {
        when (item) {
            is CommonMode.Add -> outgoingChallengesAdapter.addChallenge(item.challenge as PersonalChallenge)
            is CommonMode.Delete -> outgoingChallengesAdapter.deleteChallenge(item.key)
            is CommonMode.Update -> outgoingChallengesAdapter.updateChallenge(item.challenge as PersonalChallenge)
            is CommonMode.None -> outgoingChallengesAdapter.clear()
        }

        binding.outgoingChallengesRecyclerView.visibility =
            if (outgoingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.outgoingChallengesText.visibility =
            if (outgoingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
    }

    /**
     * Same handling as the outgoing side, applied to challenges other users sent to this user.
     */
    override fun onIncomingChallengesChange(item: CommonMode) {
        when (item) {
            is CommonMode.Add -> incomingChallengesAdapter.addChallenge(item.challenge as PersonalChallenge)
            is CommonMode.Delete -> incomingChallengesAdapter.deleteChallenge(item.key)
            is CommonMode.Update -> incomingChallengesAdapter.updateChallenge(item.challenge as PersonalChallenge)
            is CommonMode.None -> incomingChallengesAdapter.clear()
        }

        binding.incomingChallengesRecyclerView.visibility =
            if (incomingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.incomingChallengesText.visibility =
            if (incomingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
    }

    /**
     * The heading follows the presenter's current-challenges store, which the current-games
     * adapter also reads.
     */
    override fun onCurrentChallengesChange(item: ChallengeUIAction) {
        processItem(currentGamesAdapter, item)
        binding.currentChallengesText.visibility =
            if (presenter.currentChallengesStore.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onStartGame(gameId: Long) {
        // Called by the presenter when a game starts, and opens the online game screen for that
        // game id.
        onlineGameActivityContract.launch(OnlineGameParams(gameId))
    }

    /**
     * The local and engine game cards each open their setup dialog in this fragment's child
     * fragment manager.
     */
    private fun initCards() {
        binding.fragmentPlayLocalGame.setOnClickListener {
            LocalGameDialog().show(
                childFragmentManager,
                tag
            )
        }
        binding.fragmentPlayEngineGame.setOnClickListener {
            EngineGameDialog().show(
                childFragmentManager,
                tag
            )
        }
    }

    /**
     * Requires presenter to be set. Both store-backed adapters share the presenter's store objects
     * instead of copying them.
     */
    private fun initAdapters() {
        currentGamesAdapter = CurrentGamesAdapter(presenter.currentChallengesStore,
            object : CurrentGamesAdapter.OnItemClickedCallback {
                override fun onEnterClicked(gameId: Long) {
                    // The presenter is told the game is entered before the game activity is
                    // launched, and onExitGame is called when that activity returns.
                    presenter.onEnterGame()
                    onlineGameActivityContract.launch(OnlineGameParams(gameId))
                }
            })
        userChallengeAdapter = UserChallengeAdapter(presenter.userChallengesStore)
        defaultChallengeAdapter = DefaultChallengesAdapter(presenter)
    }

    /**
     * Applies the same visibility rules as the change callbacks once, on view creation. The
     * property-initialized adapters may already hold items from an earlier view of this fragment.
     */
    private fun initChallengesInfo() {
        binding.outgoingChallengesRecyclerView.visibility =
            if (outgoingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.outgoingChallengesText.visibility =
            if (outgoingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.incomingChallengesRecyclerView.visibility =
            if (incomingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.incomingChallengesText.visibility =
            if (incomingChallengesAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.noCommonChallengesText.visibility =
            if (commonChallengeAdapter.isEmptyStore()) View.VISIBLE else View.GONE
        binding.commonChallengesRecyclerView.visibility =
            if (commonChallengeAdapter.isEmptyStore()) View.GONE else View.VISIBLE
        binding.currentChallengesText.visibility =
            if (presenter.currentChallengesStore.isEmpty()) View.GONE else View.VISIBLE
        binding.myChallengesHeader.visibility =
            if (presenter.userChallengesStore.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun clearDefaultChallenges() {
        // Rebuilds the cards from the default list with every chip unchecked, which drops any
        // earlier marks.
        defaultChallengeAdapter.submitList(getDefaultChallenges().map {
            CardDefaultChallengeType(it, false)
        })
    }

    // Marks the default challenges that match one of the user's own challenges.
    private fun checkDefaultChallenges(list: List<UserChallengeUIData>) {
        // Starts from the cards currently shown, so order and challenges are kept and only
        // isChecked is recomputed. Time is compared through toString, increment directly.
        defaultChallengeAdapter.submitList(defaultChallengeAdapter.currentList.map { card ->
            CardDefaultChallengeType(card.challenge, list.any {
                it.toChallengeType().time.toString() == card.challenge.time.toString() &&
                        it.toChallengeType().inc == card.challenge.inc
            })
        })
    }

    /**
     * Called once per onCreateView, so the presenter is subscribed only while that view is
     * started.
     */
    private fun addSubscribeListener() {
        // Observes the view's lifecycle, so each view adds one observer that goes with it.
        // Challenges are streamed only between onStart and onStop.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                presenter.subscribeOnChallenges()
            }

            override fun onStop(owner: LifecycleOwner) {
                presenter.unsubscribeOnChallenges()
            }
        })
    }

    /**
     * As a data class, equality covers both the challenge and the checked flag, which the diff
     * callback relies on.
     */
    data class CardDefaultChallengeType(val challenge: ChallengeType, val isChecked: Boolean)

    /**
     * A ListAdapter, so submitList diffs the new cards against the current ones on a background
     * thread. Each holder gets the presenter so a chip click can start a match search.
     */
    class DefaultChallengesAdapter(private val presenter: ContractInterface.PlayPresenter) :
        ListAdapter<CardDefaultChallengeType, DefaultChallengesViewHolder>(DiffCallback()) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DefaultChallengesViewHolder {
            val item =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_default_challenge, parent, false)

            return DefaultChallengesViewHolder(item, presenter)
        }

        override fun onBindViewHolder(holder: DefaultChallengesViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    /**
     * Opens OnlineGameActivity with the game id under the key "gameId".
     */
    class OnlineGameResultContract : ActivityResultContract<OnlineGameParams, Intent?>() {
        override fun createIntent(context: Context, input: OnlineGameParams): Intent {
            return Intent(context, OnlineGameActivity::class.java).apply {
                putExtra("gameId", input.gameId)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            // The result code is not checked, so the launcher callback runs on any result,
            // including a cancelled one.
            return intent
        }
    }

    /**
     * Binds one default challenge card to a Chip and sends a match search when the chip is
     * clicked.
     */
    class DefaultChallengesViewHolder(
        private val item: View,
        private val presenter: ContractInterface.PlayPresenter
    ) :
        RecyclerView.ViewHolder(item) {
        private val defaultChallenge: Chip = item.findViewById(R.id.default_challenge)
        fun bind(cardChallenge: CardDefaultChallengeType) {
            defaultChallenge.text = cardChallenge.challenge.timeToString()
            // 60 dp converted to pixels for the current screen; at a density of 2.0 this gives 120
            // px.
            defaultChallenge.minHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                60f,
                defaultChallenge.resources.displayMetrics
            ).toInt()
            defaultChallenge.isChecked = cardChallenge.isChecked
            defaultChallenge.setOnClickListener {
                // isChecked is read after the click. If it is checked, a search for this card's
                // time and increment is sent; otherwise the chip is set back to checked, so after
                // the listener the chip is always checked.
                if (defaultChallenge.isChecked) {
                    // time and inc are sent as strings.
                    presenter.findMatch(
                        listOf(
                            ChallengeOptions(
                                time = cardChallenge.challenge.time.toString(),
                                increment = cardChallenge.challenge.inc.toString()
                            )
                        )
                    )
                } else {
                    // Re-checking without a search keeps the chip marked.
                    defaultChallenge.isChecked = true
                }
            }
        }
    }

    /**
     * areItemsTheSame compares whole cards, so a card whose isChecked flips is treated as a
     * different item, not as a changed one.
     */
    class DiffCallback : DiffUtil.ItemCallback<CardDefaultChallengeType>() {
        override fun areItemsTheSame(
            oldItem: CardDefaultChallengeType,
            newItem: CardDefaultChallengeType
        ): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(
            oldItem: CardDefaultChallengeType,
            newItem: CardDefaultChallengeType
        ): Boolean =
            oldItem.challenge == newItem.challenge && oldItem.isChecked == newItem.isChecked
    }

    /**
     * Wraps the game id as the input type of the activity-result contract.
     */
    data class OnlineGameParams(val gameId: Long)

    companion object {
        /**
         * With a span count of 1, each horizontal grid acts as a single row.
         */
        private const val HORIZONTAL_LINEAR_SPAN_COUNT = 1
        /**
         * Bundle key under which showCommonChallenges is saved and restored.
         */
        private const val KEY_SHOW_COMMON_CHALLENGES = "key_show_common_challenges"
    }
}
