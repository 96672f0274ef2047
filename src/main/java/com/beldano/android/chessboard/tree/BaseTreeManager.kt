/*
 * Counts references to a single ChessData tree file. init stores the application and file name,
 * open opens the tree only when the count leaves zero, and release closes it when the count
 * returns to zero. The query methods read the open tree: getMovesCount searches the position,
 * while getMoveData reads the position of the last search. The companion resolves the trees
 * directory and copies the .aqt assets and their matching .ldb_data folders there, guarded by a
 * stored version number.
 */
package com.beldano.android.chessboard.tree

import android.app.Application
import android.content.Context
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.utils.FileUtils
import com.beldano.trees.ChessData
import java.io.File
import java.io.IOException

/**
 * Provides access to chess data - information about the moves played from a position, their
 * results on the game, names of openings, etc.
 */
abstract class BaseTreeManager {

    /**
     * Counts open calls not yet matched by release.
     */
    private var refCount = 0

    protected lateinit var application: Application
    protected lateinit var tree: ChessData

    private lateinit var treeName: String

    /**
     * Must run before open, because openTree reads application and treeName, which are both
     * lateinit.
     */
    fun init(application: Application, name: String) {
        this.application = application
        this.treeName = name
    }

    fun open() {
        if (refCount == 0) {
            // Only the first caller opens the file; later callers share the same tree.
            tree = openTree()
        }
        refCount++
    }

    protected open fun openTree(): ChessData {
        val filename = "${getTreesPath(application)}/$treeName"
        return ChessData(filename)
    }

    fun release() {
        refCount--
        if (refCount == 0) {
            tree.close()
        }
    }

    /**
     * Returns number of moves available from the given [fen] according to this tree.
     */
    fun getMovesCount(fen: String): Int {
        // search reports whether fen is in the tree; if it is not, the count is 0 instead of the
        // count from an earlier position.
        return if (tree.search(fen)) {
            tree.movesCount
        } else {
            0
        }
    }

    /**
     * Returns [TreeMoveData] for the given [fen] and [move index][index]
     */
    fun getMoveData(fen: String, index: Int): TreeMoveData {
        // The bound comes from the last searched position, not from fen, so call getMovesCount
        // with the same fen first; with 3 moves, an index of 3 throws.
        if (index < 0 || index >= tree.movesCount) {
            throw IllegalArgumentException("Attempting to request $index move when having only ${tree.movesCount} moves from the position ${tree.position}")
        }

        return TreeMoveData(
            fen,
            tree.getMove(index),
            tree.getMoveStats(index),
            tree.getAbsoluteScore(index)
        )
    }

    companion object {
        private fun getFilesDirectory(context: Context): String {
            return try {
                // The canonical path resolves symbolic links; if resolving it throws IOException,
                // the absolute path is used.
                context.filesDir.canonicalPath
            } catch (e: IOException) {
                context.filesDir.absolutePath
            }
        }

        fun getTreesPath(context: Context): String {
            return "${getFilesDirectory(context)}/trees"
        }

        /**
         * Copies tree files of the version [treeVersion] to an application storage.
         */
        fun copyTreeFiles(targetContext: Context, context: Context, treeVersion: Int): Boolean {
            val targetPath = File(getTreesPath(targetContext))
            val currentVersion = ChessBoardPreferences.getTreesVersion(context)
            // If the stored version matches and the directory exists, nothing is copied and the
            // method returns false.
            if (currentVersion == treeVersion && targetPath.exists()) {
                return false
            }

            if (targetPath.exists() || targetPath.mkdirs()) {
                try {
                    val treeFiles = ArrayList<String>()
                    var result = true
                    // assets.list("") lists the names at the root of the assets, and !! throws if
                    // it returns null.
                    for (firstFileName in context.assets.list("")!!) {
                        if (firstFileName.endsWith(".aqt")) {
                            val newPath = "${targetPath.absolutePath}${File.separator}$firstFileName"
                            result = FileUtils.copyAssetFile(context, firstFileName, newPath)
                            // For example, Demo.aqt becomes Demo, and the second loop then copies
                            // its Demo.ldb_data folder.
                            val fileName = firstFileName.replace(".aqt", "")
                            treeFiles.add(fileName)
                            if (!result) break
                        }
                    }

                    for (fileName in treeFiles) {
                        val newPath = "${targetPath.absolutePath}${File.separator}$fileName.ldb_data"
                        if (File(newPath).exists()) {
                            // An existing data folder is removed before the asset folder is copied
                            // to the same path.
                            FileUtils.deletePath(newPath)
                        }
                        FileUtils.copyAssetFolder(context, "$fileName.ldb_data", newPath)
                    }

                    // The version is stored only when no IOException occurred and result reports
                    // that every .aqt copy succeeded.
                    if (result) {
                        ChessBoardPreferences.putTreesVersion(context, treeVersion)
                    }
                    return result
                } catch (e: IOException) {
                }
            }

            // Reached when the directory can't be created or an IOException was caught; the
            // version is not stored.
            return false
        }
    }
}
