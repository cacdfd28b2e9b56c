/*
 * Checks FileDirItem's natural ordering under the static sortFlags: directories always come before
 * files, the default orders files by extension, flag 2 orders by modification time, flag 4 by
 * size, and 0x400 reverses each group separately.
 */
package app.event

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class FileDirItemTest {
    private fun item(path: String, dir: Boolean = false) =
        FileDirItem(path, path.substringAfterLast('/'), dir, 0, 0, 0)

    @After
    fun resetFlags() {
        // sortFlags is static, so it is reset after each test to keep the next one on the default
        // order.
        FileDirItem.sortFlags = 0
    }

    @Test
    fun directoriesComeFirstThenFilesByExtension() {
        val items = listOf(item("/r/b.mp3"), item("/r/zeta", true), item("/r/a.wav"), item("/r/noext"), item("/r/Alpha", true))
        // Folders compare by name without regard to case, so Alpha comes before zeta; files
        // compare by extension, with an empty extension first: "" then "mp3" then "wav".
        assertEquals(listOf("Alpha", "zeta", "noext", "b.mp3", "a.wav"), items.sorted().map { it.name })
    }

    @Test
    fun flagTwoSortsByModifiedTimeAndFourBySize() {
        val items = listOf(FileDirItem("/r/a", "a", false, 0, 1, 20), FileDirItem("/r/b", "b", false, 0, 2, 10))
        FileDirItem.sortFlags = 2
        // b has the larger fifth argument (2 against 1) and comes first under flag 2; a has the
        // larger sixth argument (20 against 10) and comes first under flag 4, so both orders put
        // larger values first.
        assertEquals(listOf("b", "a"), items.sorted().map { it.name })
        FileDirItem.sortFlags = 4
        assertEquals(listOf("a", "b"), items.sorted().map { it.name })
    }

    @Test
    fun reverseFlagReversesEachKindButKeepsDirectoriesFirst() {
        FileDirItem.sortFlags = 1 or 0x400
        val items = listOf(item("/r/a.mp3"), item("/r/x", true), item("/r/c.mp3"), item("/r/y", true))
        // Under 0x400 both groups are reversed (y before x, c.mp3 before a.mp3), yet the folders
        // still lead.
        assertEquals(listOf("y", "x", "c.mp3", "a.mp3"), items.sorted().map { it.name })
    }
}
