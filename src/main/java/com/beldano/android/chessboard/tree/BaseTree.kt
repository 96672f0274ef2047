/*
 * Installs tree data from the app's assets into a trees folder under the files directory, and
 * opens one tree from that folder per instance until close is called. copyTreeFiles copies each
 * .aqt index file and its matching .ldb_data folder. It stores the version in
 * ChessBoardPreferences only when every index copy succeeds, so a failed install is tried again on
 * the next call.
 */
package com.beldano.android.chessboard.tree

import android.content.Context

import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.utils.FileUtils
import com.beldano.trees.ChessData

import java.io.File
import java.io.IOException

/**
 * Base class that provides operations on the trees
 * @property tree instance of ChessData
 * @constructor Creates instance of tree
 */
abstract class BaseTree(treeName: String, context: Context) {
    /**
     * Built at construction from getTreesPath plus the subclass's file name, for example
     * <filesDir>/trees/Capd.aqt for CapTree.
     */
    val tree = ChessData("${getTreesPath(context)}/${treeName}")

    fun close() {
        tree.close()
    }

    companion object {
        private fun getFilesDirectory(context: Context): String {
            return try {
                // canonicalPath can throw IOException, and then the unresolved absolute path is
                // used.
                context.filesDir.canonicalPath
            } catch (e: IOException) {
                context.filesDir.absolutePath
            }
        }

        fun getTreesPath(context: Context): String {
            return "${getFilesDirectory(context)}/trees"
        }

        /**
         * Copies tree files to application files directory
         * @return true if success
         */
        fun copyTreeFiles(targetContext: Context, context: Context, version: Int): Boolean {
            val treePath = File(getTreesPath(targetContext))
            val prevVersion = ChessBoardPreferences.getTreesVersion(context)

            // skip if this version is already copied
            if ((prevVersion == version) && treePath.exists()) {
                return false
            }

            // check the target directory, create it if it doesn't exist
            if (!treePath.exists()) {
                if (!treePath.mkdirs()) {
                    return false
                }
            }

            try {
                var result = true
                val list: MutableList<String> = mutableListOf()

                // copy index files
                for (file in context.assets.list("")!!) {
                    if (file.endsWith(".aqt")) {
                        result =
                            FileUtils.copyAssetFile(context, file, "${treePath.absolutePath}${File.separator}${file}")
                        // The name is queued for its data folder before the result is checked, and
                        // the loop stops at the first failed index copy.
                        list.add(file.replace(".aqt", ""))
                        if (!result) {
                            break
                        }
                    }
                }

                // An existing data folder is deleted before copying so old files do not mix with
                // new ones. These copies never change result.
                list.forEach { treeName ->
                    val path = "${treePath.absolutePath}${File.separator}${treeName}.ldb_data"
                    if (File(path).exists()) {
                        FileUtils.deletePath(path)
                    }
                    FileUtils.copyAssetFolder(context, "${treeName}.ldb_data", path)
                }

                if (result) {
                    ChessBoardPreferences.putTreesVersion(context, version)
                }

                return result
            } catch (e: IOException) {
            }

            return false
        }
    }
}
