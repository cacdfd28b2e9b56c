/*
 * Lists the files of the recordings folder as RecordItems in a RecordsAdapter and plays one at a
 * time through a MediaPlayer whose position a SeekBar follows. ClearEvent and StopEvent rebuild
 * the list while the page is attached. The adapter calls back through RecordCallback, and its
 * click handler plays the item and pushes its id onto playedIds. load releases the previous player
 * before creating the next one, showPlaying starts or stops a 100 ms progress poll, and release
 * undoes both. The companion functions give the button listener access to the private player and
 * adapter.
 */
package com.qualedex.music.recorder.ui.fragment

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import app.base.RecordCallback
import app.event.ClearEvent
import app.event.RecordItem
import app.event.StopEvent
import app.files.AppUtils
import app.files.getRecordingsFolder
import app.filepicker.RecordsAdapter
import app.ui.controller.BaseRelativeLayout
import com.qualedex.music.recorder.R
import com.qualedex.music.recorder.ui.view.CustomRecyclerView
import com.qualedex.music.recorder.ui.view.CustomScroller
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.HistoryClickListener
import java.io.File
import java.util.Stack

/**
 * The recordings page: the files of the recordings folder, newest first, and a player for them.
 */
class HistoryFragment(context: Context, attributeSet: AttributeSet) : BaseRelativeLayout(context, attributeSet), RecordCallback {
    companion object {
        const val SEEK_STEP_MS = 5000

        @JvmStatic
        fun togglePlayback(fragment: HistoryFragment) {
            // Without a loaded player the buttons do nothing.
            val player = fragment.player ?: return
            if (player.isPlaying) player.pause() else player.start()
            // The icon follows the player's state after the toggle.
            fragment.showPlaying(player.isPlaying)
        }

        @JvmStatic
        fun onButtonClick(fragment: HistoryFragment, forward: Boolean) {
            val player = fragment.player ?: return
            // The target is clamped to the track. With a 60000 ms track at 58000, forward gives
            // 63000 and lands at 60000; at 3000, rewind gives -2000 and lands at 0.
            val position = (player.currentPosition + if (forward) SEEK_STEP_MS else -SEEK_STEP_MS).coerceIn(0, player.duration)
            player.seekTo(position)
            // A change made in code arrives with fromUser false, so the listener does not seek
            // again.
            fragment.seekBar.progress = position
        }

        @JvmStatic
        fun getAdapter(fragment: HistoryFragment): RecordsAdapter? = fragment.adapter
    }

    /**
     * Ids of records played from the list, the latest on top; onEmpty clears it.
     */
    @JvmField
    val playedIds = Stack<Int>()
    private var adapter: RecordsAdapter? = null
    private var player: MediaPlayer? = null
    private val seekBar get() = findViewById<AppCompatSeekBar>(R.id.sb_player)
    /**
     * Reschedules itself every 100 ms and stops once the player is gone, because the elvis return
     * skips the repost.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            seekBar.progress = player?.currentPosition ?: return
            postDelayed(this, 100)
        }
    }

    fun findCachedView(id: Int): View = findViewById(id)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.bt_play).setOnClickListener(HistoryClickListener(0, this))
        findViewById<View>(R.id.bt_rewind).setOnClickListener(HistoryClickListener(1, this))
        findViewById<View>(R.id.bt_forward).setOnClickListener(HistoryClickListener(2, this))
        findViewById<View>(R.id.bt_previous).setOnClickListener(HistoryClickListener(3, this))
        findViewById<View>(R.id.bt_next).setOnClickListener(HistoryClickListener(4, this))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; progress set by the poll does not loop back into
                // the player.
                if (fromUser) player?.seekTo(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        // Refreshing on every attach picks up files that changed while the page was detached.
        refresh()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        // Detaching also releases the player, so playback stops with the page.
        release()
        super.onDetachedFromWindow()
    }

    // Date format changes, stopped recordings and finished scans reload the list.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClear(event: ClearEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStop(event: StopEvent) = refresh()

    override fun refresh() {
        val records = ArrayList<RecordItem>()
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty. Folders and hidden files are skipped, and the rest are sorted newest first by
        // modification time.
        File(context.getRecordingsFolder()).listFiles()?.filter { it.isFile && !it.isHidden }
            ?.sortedByDescending { it.lastModified() }?.mapTo(records) { toRecord(it) }
        val current = adapter
        // The first refresh creates the adapter and binds it to the list. The context must be an
        // AppCompatActivity or the cast throws. Later refreshes swap the records and redraw every
        // row.
        if (current == null) {
            adapter = RecordsAdapter(context as AppCompatActivity, records, this, findViewById<CustomRecyclerView>(R.id.rv_records),
                findViewById<CustomScroller>(R.id.customscroller_records)) { item ->
                play(item as RecordItem)
                playedIds.push(item.id)
            }
            findViewById<CustomRecyclerView>(R.id.rv_records).adapter = adapter
        } else {
            current.records = records
            current.notifyDataSetChanged()
        }
        showEmpty(records.isEmpty())
    }

    override fun release() {
        // The poll is removed first so it cannot read a player that is already released.
        removeCallbacks(progressUpdater)
        player?.release()
        player = null
        // A max of 0 empties the bar until the next load.
        seekBar.max = 0
    }

    /**
     * Started from the list, playback begins at once; a record chosen through onRecordSelected is
     * only loaded, paused.
     */
    fun play(record: RecordItem) = load(record, true)

    override fun onRecordSelected(recordItem: RecordItem) = load(recordItem, false)

    override fun onRecordAdded(recordItem: RecordItem) {
        // Before any adapter exists, a full refresh builds the list instead. Otherwise inserting
        // at index 0 keeps the newest first.
        val current = adapter ?: return refresh()
        current.records.add(0, recordItem)
        current.notifyItemInserted(0)
        showEmpty(false)
    }

    override fun onDone() = refresh()

    override fun onEmpty() {
        release()
        playedIds.clear()
        showPlaying(false)
        showEmpty(true)
    }

    private fun load(record: RecordItem, start: Boolean) {
        // Releasing first means at most one player exists at a time.
        release()
        val mediaPlayer = MediaPlayer()
        try {
            // prepare runs synchronously. If it fails, the new player is released, the play icon
            // returns and player stays null.
            mediaPlayer.setDataSource(record.path)
            mediaPlayer.prepare()
        } catch (e: Exception) {
            mediaPlayer.release()
            showPlaying(false)
            AppUtils.showToast(context, R.string.unknown_error_occurred)
            return
        }
        // At the end of the track the icon returns to play and the poll stops.
        mediaPlayer.setOnCompletionListener { showPlaying(false) }
        player = mediaPlayer
        // The bar counts milliseconds, the same unit as seekTo and currentPosition.
        seekBar.max = mediaPlayer.duration
        seekBar.progress = 0
        adapter?.let {
            // The adapter marks the loaded record, and the whole list is redrawn.
            it.playingId = record.id
            it.notifyDataSetChanged()
        }
        if (start) mediaPlayer.start()
        showPlaying(start)
    }

    private fun showPlaying(playing: Boolean) {
        findViewById<ImageView>(R.id.bt_play).setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        removeCallbacks(progressUpdater)
        // post runs the first poll on the next pass of the main thread, and the poll then repeats
        // every 100 ms.
        if (playing) post(progressUpdater)
    }

    private fun showEmpty(empty: Boolean) {
        findViewById<TextView>(R.id.tv_no_records).visibility = if (empty) VISIBLE else GONE
    }

    private fun toRecord(file: File): RecordItem {
        val path = file.absolutePath
        // The MediaStore id is what deleting and renaming through the content resolver use; a file
        // not scanned yet has none, and its path's hash stands in until it has.
        val id = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media._ID),
            "${MediaStore.Audio.Media.DATA} = ?", arrayOf(path), null)?.use { if (it.moveToFirst()) it.getInt(0) else null }
        // The duration metadata is a string of milliseconds. A missing or unparsable value, or a
        // file the retriever cannot open, gives 0, and finally releases the retriever on every
        // path.
        val retriever = MediaMetadataRetriever()
        val durationMs = try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
        // Times are in seconds: a 65432 ms file gives 65. The size is in bytes, cut to an int.
        return RecordItem(id ?: path.hashCode(), file.name, path, (file.lastModified() / 1000).toInt(), durationMs / 1000, file.length().toInt())
    }
}
