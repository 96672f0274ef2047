/*
 * Serializable avatar upload payload of file name, raw bytes and format, whose equality, hash and
 * text form use the byte contents, not array identity.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
class UploadAvatarRequest(
    val filename: String,
    val fileInfo: ByteArray,
    val fileFormat: String
) : RequestData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || UploadAvatarRequest::class.java != other::class.java) return false

        other as UploadAvatarRequest

        if (filename != other.filename) return false
        // Compares bytes element by element, since != on arrays would only check references.
        if (!fileInfo.contentEquals(other.fileInfo)) return false
        if (fileFormat != other.fileFormat) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filename.hashCode()
        // fileFormat is not hashed, so requests differing only there share a hash yet stay
        // unequal.
        result = 31 * result + fileInfo.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "UploadAvatarRequest(filename=$filename, fileInfo=${fileInfo.contentToString()}, fileFormat=$fileFormat)"
    }
}
