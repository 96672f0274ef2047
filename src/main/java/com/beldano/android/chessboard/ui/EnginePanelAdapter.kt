/*
 * Shows engine analysis lines in a RecyclerView, backed by a fixed pool of EngineLineData objects
 * created up front, of which only the first visibleLines are displayed. setLines writes the same
 * string into every entry, and addResult passes each analysis line to the entry with the same
 * index. Every change triggers a full rebind. Row holders pass taps on the move button to
 * Callback.onMovePressed and taps on the line text to Callback.onLinePressed.
 */
package com.beldano.android.chessboard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldano.android.chessboard.engine.AnalysisResult
import com.beldano.android.chessboard.ui.widget.EngineLineData
import com.beldano.android.chessboardlibrary.R
import com.beldano.gamer.Game
import com.beldano.gamer.PlayerColor
import kotlin.math.min

class EnginePanelAdapter(
    private val callback: Callback,
    count: Int,
) : RecyclerView.Adapter<EnginePanelAdapter.LineViewHolder>() {
    /**
     * The pool size is fixed at construction, so visibleLines must stay at or below count because
     * onBindViewHolder indexes this list by position.
     */
    private val engineLines = ArrayList<EngineLineData>(count).apply { repeat(count) { add(EngineLineData()) } }
    private var visibleLines: Int = 0

    fun changeVisibleLines(visibleLines: Int) {
        this.visibleLines = visibleLines
        notifyDataSetChanged()
    }

    fun setLines(str: String) {
        for (data in engineLines) {
            data.overrideLine(str)
        }
        notifyDataSetChanged()
    }

    fun addResult(result: AnalysisResult, playerColor: PlayerColor) {
        // Only entries that are both visible and present in the result are updated; for example, a
        // result with 3 lines and visibleLines 2 updates entries 0 and 1 with result.get(0) and
        // result.get(1).
        engineLines.take(min(result.getLinesCount(), visibleLines)).forEachIndexed { i, engineLineData ->
            engineLineData.addResult(result.request.fen, result.get(i), playerColor)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_engine_line, parent, false)
        return LineViewHolder(view, callback)
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        holder.bind(engineLines[position])
    }

    override fun getItemCount(): Int {
        return visibleLines
    }

    interface Callback {
        fun onLinePressed(line: String)
        fun onMovePressed(game: Game)
    }

    class LineViewHolder(
        view: View,
        private val callback: Callback,
    ) : RecyclerView.ViewHolder(view) {
        private val engineScore: TextView = view.findViewById(R.id.engine_line_score)
        private val engineStateView: TextView = view.findViewById(R.id.engine_line_result)

        private val moveButton: View = view.findViewById(R.id.engine_line_move)

        fun bind(line: EngineLineData) {
            // Listeners are reassigned on every bind because holders are recycled, and each
            // closure must capture the line currently bound.
            moveButton.setOnClickListener { callback.onMovePressed(line.game) }
            engineStateView.setOnClickListener { callback.onLinePressed(line.engineFullLine) }

            // INVISIBLE rather than GONE keeps the button's layout space, so rows without a move
            // keep the same layout as rows with one.
            moveButton.visibility = when {
                line.game.isEmpty() -> View.INVISIBLE
                else -> View.VISIBLE
            }

            engineScore.text = line.score
            engineStateView.text = line.line
        }
    }
}
