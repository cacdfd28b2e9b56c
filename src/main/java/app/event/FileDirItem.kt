/*
 * Holds the metadata of a file or directory and orders items with a single companion-wide
 * sortFlags value. Directories always sort before files. Items of the same kind are ordered by
 * name, size, modification time or extension, picked from the flag bits, and bit 0x400 reverses
 * that order.
 */
package app.event

import java.util.Locale

open class FileDirItem(
    @JvmField val path: String,
    @JvmField val name: String,
    @JvmField var isDirectory: Boolean,
    @JvmField var childCount: Int,
    @JvmField var size: Long,
    @JvmField var modified: Long,
) : Comparable<FileDirItem> {
    companion object {
        /**
         * Shared by every instance, so changing it during a sort changes the ordering partway
         * through.
         */
        var sortFlags = 0
    }

    override fun compareTo(otherItemDir: FileDirItem): Int {
        var res: Int
        // This directory-before-file rule is applied before the reverse bit, so reversing never
        // moves files ahead of directories.
        if (isDirectory && !otherItemDir.isDirectory) {
            res = -1
        } else if (!isDirectory && otherItemDir.isDirectory) {
            res = 1
        } else {
            // flag 1: name, 4: size, 2: modified, otherwise extension; 0x400 reverses the order
            res = when {
                // Bits are tested in the order 1, 4, 2, so name wins when several are set; flags 6
                // sorts by size.
                sortFlags and 1 != 0 -> name.lowercase(Locale.getDefault())
                    .compareTo(otherItemDir.name.lowercase(Locale.getDefault()))
                sortFlags and 4 != 0 -> when {
                    size == otherItemDir.size -> 0
                    size > otherItemDir.size -> 1
                    else -> -1
                }
                sortFlags and 2 != 0 -> when {
                    modified == otherItemDir.modified -> 0
                    modified > otherItemDir.modified -> 1
                    else -> -1
                }
                else -> getSortName().lowercase(Locale.getDefault())
                    .compareTo(otherItemDir.getSortName().lowercase(Locale.getDefault()))
            }

            // Example: flags 0x401 sorts names in descending order, and directories still come
            // first.
            res *= (if (sortFlags and 0x400 != 0) -1 else 1)
        }
        return res
    }

    /**
     * Files use the text after the last dot of the path, so a file without a dot gets an empty
     * key.
     */
    fun getSortName() = if (isDirectory) name else path.substringAfterLast('.', "")

    override fun toString() =
        "FileDirItem(name=$name, path=$path, size=$size, isDirectory=$isDirectory, children=$childCount, modified=$modified)"
}
