/*
 * Shows a dialog for setting up a position and returns the chosen FEN to a caller. getInstance
 * stores the starting FEN, a reply code and a validation flag. onCreateLayout then builds a
 * PositionSetupManager, which reports edits back through onFenChanged and so keeps currentFen up
 * to date. When OK is pressed, the dialog can check that FEN with Game and, if it is accepted,
 * posts answer to the inherited callback handler. Subclasses can change the mode, the answer and
 * the setup steps through the open members.
 */
package com.beldano.android.chessboard.positionsetup

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.beldano.gamer.Game

open class PositionSetupDialogFragment : CommonDialogFragment(), BoardHistoryRepresentation.Callback {
    private var callbackCode: Int = 0
    /**
     * When true, OK accepts a FEN only if it loads with kings and forms a legal position.
     */
    private var correctOption: Boolean = false
    protected lateinit var firstFen: String
    protected lateinit var positionSetupManager: PositionSetupManager
    protected lateinit var goalView: TextView
    protected lateinit var currentFen: String

    companion object {
        fun getInstance(fen: String, callbackCode: Int, correctOption: Boolean): PositionSetupDialogFragment {
            val fragment = PositionSetupDialogFragment()
            fragment.setStyle(STYLE_NO_TITLE, 0)
            fragment.callbackCode = callbackCode
            fragment.firstFen = fen
            fragment.correctOption = correctOption
            return fragment
        }
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_positionsetup, null, false)
        initPositionSetupManager(view, savedInstanceState, currentMode)
        goalView = view.findViewById(R.id.positionsetup_goal)
        initButtons(view)
        hideUnnecessaryElements(view)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        positionSetupManager.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        positionSetupManager.onDestroyView()
    }

    protected open fun initPositionSetupManager(view: View, savedInstanceState: Bundle?, mode: Byte) {
        positionSetupManager = PositionSetupManager(
            view.findViewById(R.id.positionsetup_screen),
            savedInstanceState,
            R.layout.widget_positionsetup,
            context,
            this,
            mode
        )
        // Only a fresh dialog outside mode 2 loads firstFen. After recreation, the manager gets
        // the saved bundle instead, so firstFen is not applied again.
        if (savedInstanceState == null && mode != 2.toByte()) positionSetupManager.setFen(firstFen)
    }

    protected open fun initButtons(view: View) {
        view.findViewById<View>(R.id.positionsetup_dialog_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.positionsetup_dialog_ok).setOnClickListener {
            val game = Game()
            // A negative load result or an illegal position shows a toast and leaves the dialog
            // open.
            if (correctOption && (game.loadFenWithKings(currentFen) < 0 || !game.isLegalPosition())) {
                Toast.makeText(context, R.string.ps_error_invalidposition, Toast.LENGTH_SHORT).show()
            } else {
                // The message's what is callbackCode and its obj is answer; the dialog closes only
                // after the message is sent.
                Message.obtain(callback, callbackCode, answer).sendToTarget()
                dismiss()
            }
        }
    }

    protected open fun hideUnnecessaryElements(view: View) {
        view.findViewById<View>(R.id.images_holder).visibility = View.GONE
        goalView.visibility = View.GONE
    }

    protected open val answer: String
        get() = currentFen

    /**
     * currentFen is assigned only here, and the OK handler reads it, so at least one change report
     * must arrive before OK is pressed.
     */
    override fun onFenChanged(fen: String) {
        currentFen = fen
    }

    /**
     * Mode 0 is passed to the manager; mode 2 would skip loading firstFen.
     */
    protected open val currentMode: Byte
        get() = 0
}
