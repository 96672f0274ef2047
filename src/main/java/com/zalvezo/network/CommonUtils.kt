/*
 * Text helpers: one deletes brace-delimited PGN comments, the other expands a bare key into a full
 * s200 URL.
 */
package com.zalvezo.network

import kotlin.text.Regex

object CommonUtils {
    fun removeComments(pgn: String): String {
        // PGN comment tag is {comment}.

        val regex = Regex("\\{([^}]+)\\}")
        
        return regex.replace(pgn, "").trim()
    }

    fun toUrlString(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        if (url.contains("c1.zalvezo.com")) return url
        
        // The key needs three or more characters; for example, abcdef becomes
        // .../s200/ab/c/abcdef.
        val first = url.substring(0, 2)
        val second = url[2]
        
        return "https://c1.zalvezo.com/s200/$first/$second/$url"
    }
}
