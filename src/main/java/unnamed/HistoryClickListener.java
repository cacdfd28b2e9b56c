/*
 * One click listener shared by five HistoryFragment controls, with actionId choosing the action:
 * play or pause, two button actions that pass false or true, previous record, and next record.
 * Previous and next both use the fragment's playedIds stack of record ids together with the
 * adapter's records list and playingId. Next pushes each record it starts onto the stack. Previous
 * pops ids off the stack to find where to go back to. After either one starts a record, an
 * interstitial ad is shown if it is loaded and the user is not pro.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.ads.AdHolder;
import app.event.RecordItem;
import app.files.StorageUtilsKt;
import app.filepicker.RecordsAdapter;

import com.google.android.gms.ads.InterstitialAd;
import com.qualedex.music.recorder.R;
import com.qualedex.music.recorder.ui.fragment.HistoryFragment;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;

public final class HistoryClickListener implements View.OnClickListener {
    // Selects which of the merged click actions runs
    public final int actionId;
    public final Object target;

    public HistoryClickListener(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        boolean hasTrack = false;
        int index = -1;
        switch (this.actionId) {
            case 0:
                // A track counts as loaded only when something has been played and the seek bar
                // has a nonzero max.
                if (!((HistoryFragment) this.target).playedIds.empty()) {
                    AppCompatSeekBar seekBar = (AppCompatSeekBar) ((HistoryFragment) this.target).findCachedView(R.id.sb_player);
                    if (seekBar.getMax() != 0) {
                        hasTrack = true;
                    }
                }
                if (!hasTrack) {
                    ((ImageView) ((HistoryFragment) this.target).findCachedView(R.id.bt_next)).callOnClick();
                    return;
                }
                HistoryFragment.togglePlayback((HistoryFragment) this.target);
                return;
            case 1:
                HistoryFragment.onButtonClick((HistoryFragment) this.target, false);
                return;
            case 2:
                HistoryFragment.onButtonClick((HistoryFragment) this.target, true);
                return;
            case 3:
                if (!((HistoryFragment) this.target).playedIds.isEmpty()) {
                    RecordsAdapter adapter = HistoryFragment.getAdapter((HistoryFragment) this.target);
                    if (adapter != null) {
                        // Pop removes the top id, so each press of previous uses up history
                        // entries.
                        Integer previousId = ((HistoryFragment) this.target).playedIds.pop();
                        int playingId = adapter.playingId;
                        if (previousId != null) {
                            // Skip the entry of the record that is playing now
                            if (previousId.intValue() == playingId && !((HistoryFragment) this.target).playedIds.isEmpty()) {
                                previousId = ((HistoryFragment) this.target).playedIds.pop();
                            }
                        }
                        // Linear search for the position of previousId. The index stays -1 if the
                        // id is gone from the list, and then getOrNull returns null and nothing
                        // plays. Example: if the stack is [3, 7] and 7 is playing, 7 and then 3
                        // are popped, and the record with id 3 is played.
                        Iterator<RecordItem> iterator = adapter.records.iterator();
                        int position = 0;
                        while (true) {
                            if (iterator.hasNext()) {
                                int id = iterator.next().id;
                                if (previousId != null && id == previousId.intValue()) {
                                    index = position;
                                    break;
                                }
                                position++;
                            } else {
                                break;
                            }
                        }
                        RecordItem previous = CollectionsKt.getOrNull(adapter.records, index);
                        if (previous != null) {
                            ((HistoryFragment) this.target).play(previous);
                            Context context = ((HistoryFragment) this.target).getContext();
                            InterstitialAd interstitialAd = AdHolder.interstitialAd;
                            // The ad appears only when it has finished loading and the user is not
                            // pro; in every other case playback goes on without it.
                            if (interstitialAd != null && !StorageUtilsKt.isPro(context) && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                RecordsAdapter recordsAdapter = HistoryFragment.getAdapter((HistoryFragment) this.target);
                if (recordsAdapter != null) {
                    // This guard also keeps the modulo below from dividing by zero.
                    if (!recordsAdapter.records.isEmpty()) {
                        // Finds the position of the playing record. If no record matches, index
                        // stays -1, so (index + 1) is 0 and playback starts from the first record.
                        Iterator<RecordItem> recordIterator = recordsAdapter.records.iterator();
                        int recordPosition = 0;
                        while (true) {
                            if (recordIterator.hasNext()) {
                                if (recordIterator.next().id == recordsAdapter.playingId) {
                                    index = recordPosition;
                                    break;
                                }
                                recordPosition++;
                            } else {
                                break;
                            }
                        }
                        // Wraps around to the first record after the last one
                        RecordItem next = CollectionsKt.getOrNull(recordsAdapter.records, (index + 1) % recordsAdapter.records.size());
                        if (next != null) {
                            ((HistoryFragment) this.target).play(next);
                            ((HistoryFragment) this.target).playedIds.push(Integer.valueOf(next.id));
                            Context nextContext = ((HistoryFragment) this.target).getContext();
                            InterstitialAd nextAd = AdHolder.interstitialAd;
                            if (nextAd != null && !StorageUtilsKt.isPro(nextContext) && nextAd.isLoaded()) {
                                nextAd.show();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // An unknown action id throws a NullPointerException.
                throw null;
        }
    }
}
