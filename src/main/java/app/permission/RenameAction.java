/*
 * Carries out a validated rename of a recording; RenameClickListener runs it through
 * runInBackground. With tree access, it updates the title and display name in the content row for
 * the record's id. Otherwise it renames the file on disk, either through the storage access
 * framework or with File.renameTo, and then updates the media store. Afterwards it posts the
 * dialog callback and dismissal to the UI thread and, when conditions allow, shows an interstitial
 * ad.
 */
package app.permission;

import android.app.Activity;
import android.content.ContentValues;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import app.ads.AdHolder;
import app.event.RecordItem;
import app.files.AppUtils;
import app.files.FalseCallbackRunner;
import app.files.PrefsUtils;
import app.files.RenameTask;
import app.files.ScanLaunchTask;
import app.files.ScanPathTask;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.io.File;

public final class RenameAction extends Lambda<Unit> implements Function0<Unit> {
    public final RenameClickListener listener;
    public final String title;

    public RenameAction(RenameClickListener listener, String title) {
        super(0);
        this.listener = listener;
        this.title = title;
    }

    @Override
    public Unit invoke() {
        if (AppUtils.hasTreeAccess()) {
            RenameDialog renameDialog = this.listener.setup.renameDialog;
            RecordItem record = renameDialog.record;
            String newTitle = this.title;
            String extension = AppUtils.getFileExtension(record.title);
            // The old title's extension is always kept. With an old title of "a.mp3", typing
            // "song.mp3" or "song" gives "song.mp3", while typing "song.wav" gives "song.wav.mp3".
            String fileName = StringsKt.removeSuffix(newTitle, "." + extension) + "." + extension;
            ContentValues values = new ContentValues();
            // The title column drops everything from the last dot onward, so "my.song" becomes
            // "my". A name with no dot is used unchanged.
            values.put("title", StringsKt.substringBeforeLast(newTitle, '.', newTitle));
            values.put("_display_name", fileName);
            renameDialog.activity.getContentResolver().update(AppUtils.getContentUri(record.id), values, null, null);
        } else {
            RenameDialog renameDialog = this.listener.setup.renameDialog;
            RecordItem record = renameDialog.record;
            String newTitle = this.title;
            String extension = AppUtils.getFileExtension(record.title);
            String oldPath = record.path;
            String fileName = StringsKt.removeSuffix(newTitle, "." + extension) + "." + extension;
            // The new file stays in the old file's parent directory; for example, renaming
            // /x/a.mp3 to b gives /x/b.mp3.
            String newPath = new File(AppUtils.getParentPath(oldPath), fileName).getAbsolutePath();
            Activity activity = renameDialog.activity;
            Intrinsics.checkNotNullExpressionValue(newPath, "newPath");
            Intrinsics.checkNotNullParameter(activity, "$this$renameFile");
            Intrinsics.checkNotNullParameter(oldPath, "oldPath");
            Intrinsics.checkNotNullParameter(newPath, "newPath");
            if (AppUtils.isSafPath(activity, newPath)) {
                AppUtils.processSafPath(activity, newPath, new RenameTask(activity, oldPath, null, newPath));
            } else if (new File(oldPath).renameTo(new File(newPath))) {
                // After a successful rename, the old path is removed from the media store and the
                // new path is scanned, recursively when it is a directory.
                if (new File(newPath).isDirectory()) {
                    AppUtils.removeFromMediaStore(activity, oldPath);
                    AppUtils.scanPathsRecursively(activity, CollectionsKt.arrayListOf(new String[]{newPath}),
                            new ScanPathTask(activity, null, newPath));
                } else {
                    Intrinsics.checkNotNullParameter(activity, "$this$keepLastModifiedSP");
                    // When the KEEP_LAST_MODIFIED preference (true by default) is off, the file's
                    // modification time is set to the current time.
                    if (!PrefsUtils.getPrefs(activity).getBoolean("KEEP_LAST_MODIFIED", true)) {
                        new File(newPath).setLastModified(System.currentTimeMillis());
                    }
                    AppUtils.removeFromMediaStore(activity, oldPath);
                    AppUtils.scanPaths(activity, CollectionsKt.arrayListOf(new String[]{newPath}), new ScanLaunchTask(activity, null));
                }
            } else {
                // When renameTo returns false, the only step is posting FalseCallbackRunner with
                // no callback.
                activity.runOnUiThread(new FalseCallbackRunner(null));
            }
        }
        // The dialog callback and dismissal are posted to the UI thread in every branch, whether
        // or not the rename succeeded.
        this.listener.setup.renameDialog.activity.runOnUiThread(new DismissAndCallbackTask(this));
        AppCompatActivity activity = this.listener.setup.renameDialog.activity;
        Intrinsics.checkNotNullParameter(activity, "$this$showInterstitial");
        InterstitialAd interstitialAd = AdHolder.interstitialAd;
        // The interstitial shows only when one exists, is loaded, and the user is not ad-free, and
        // on the UI thread, which the ads library requires.
        if (interstitialAd != null && !PrefsUtils.isAdFree(activity) && interstitialAd.isLoaded()) {
            activity.runOnUiThread(interstitialAd::show);
        }
        return Unit.INSTANCE;
    }
}
