/*
 * Installs UCI engines either from engines that other apps expose or by copying a picked file into
 * app storage. installOpenExchangeEngine shows a chooser and sends the chosen engine's path to the
 * caller's handler as message 768 instead of returning it. installCompleteManual copies the
 * content into filesDir, makes it executable and returns its full path. It returns an empty string
 * on any rejection or exception, so callers must treat an empty result as failure.
 */
package com.beldano.android.chessboard.engine

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Message
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.ui.FragmentEx
import com.beldano.android.ui.StaticHandler
import com.beldano.android.ui.dialogs.AlertDialogFragment
import com.kalab.chess.enginesupport.ChessEngineResolver
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader

object UCIManager {

    fun installOpenExchangeEngine(fragment: FragmentEx, staticHandler: StaticHandler) {
        val engines = ChessEngineResolver(fragment.requireContext()).resolveEngines()
        // When no engines are found, only a message is shown and no dialog appears.
        if (engines.size == 0) {
            fragment.showMessage(R.string.engine_no_uci_found)
            return
        }
        val items = engines.map { it.name }.toTypedArray()
        val chooseEngineDialog = AlertDialogFragment()
            .setItems(items, DialogInterface.OnClickListener { dialog, which ->
                val engine = engines[which]
                val enginePath = engine.enginePath
                Message.obtain(staticHandler, 768, enginePath).sendToTarget()
                dialog.dismiss()
            })
        fragment.showExternalDialogEx(chooseEngineDialog, "choose_uci_engine")
    }

    fun installCompleteManual(context: Context, uri: Uri): String {
        var enginePath = ""
        try {
            // The file name comes from parsing the uri's last segment again as a uri and taking
            // that uri's last segment.
            val lastSegmentUri = Uri.parse(uri.lastPathSegment)
            val engineFile = lastSegmentUri.lastPathSegment
            // Rejects names that resolve anywhere but directly inside filesDir, such as "../x" or
            // "a/b".
            if (!isInsideFolder(context.filesDir, engineFile)) return enginePath
            val inputStream = context.contentResolver.openInputStream(uri) ?: return enginePath
            val outputStream = FileOutputStream(context.filesDir.toString() + File.separator + engineFile)
            var count: Int
            val data = ByteArray(1024)
            // Copies in 1 KB chunks and stops when read returns -1 at end of stream.
            while (inputStream.read(data).also { count = it } > 0) {
                outputStream.write(data, 0, count)
            }
            outputStream.close()
            inputStream.close()
            // chmod 744 gives the owner execute permission; setExecutable below is tried only if
            // the file still can't execute.
            runConsole("/system/bin/chmod 744 " + context.filesDir.toString() + File.separator + engineFile)
            val installedFile = File(context.filesDir.toString() + File.separator + engineFile)
            if (!installedFile.canExecute() && !installedFile.setExecutable(true, true)) return enginePath
            enginePath = context.filesDir.toString() + File.separator + engineFile
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return enginePath
    }

    private fun isInsideFolder(folder: File, name: String?): Boolean {
        // Canonical forms resolve ".." and links, so the check compares real locations; only
        // direct children pass.
        val base = folder.canonicalFile
        val target = File(base, name.toString()).canonicalFile
        return target.parentFile == base
    }

    /**
     * Drains the command's stdout before waitFor, then discards the output; failures are only
     * printed.
     */
    private fun runConsole(s: String) {
        try {
            val process = Runtime.getRuntime().exec(s)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            var readCount = 0
            val buffer = CharArray(4096)
            val output = StringBuilder()
            while (bufferedReader.read(buffer).also { readCount = it } > 0) {
                output.append(buffer, 0, readCount)
            }
            bufferedReader.close()
            process.waitFor()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
