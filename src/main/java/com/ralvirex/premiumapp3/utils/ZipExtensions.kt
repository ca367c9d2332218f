package com.ralvirex.premiumapp3.utils

import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Every entry of a zip stream in turn; the stream is positioned at the entry's data.
 */
inline fun ZipInputStream.forEach(action: (ZipEntry) -> Unit) {
    while (true) {
        val entry = nextEntry ?: break
        action(entry)
        closeEntry()
    }
}
