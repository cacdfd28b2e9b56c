/*
 * Fills one row of the recordings list from a single RecordItem. It marks the row's frame as
 * selected when the adapter's selected set holds the record's id. It colors the four labels, gives
 * the title the accent color when the record is the one playing, and writes the title, date,
 * duration and a readable file size. RecordsAdapter builds one of these for each bind and passes
 * it to the holder's bind call. The adapter's selected, textColor and playingId are read at
 * invocation, so the row shows the adapter state at that moment.
 */
package app.filepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.event.RecordItem;
import app.files.AppUtils;
import app.files.StorageUtilsKt;

import com.qualedex.music.recorder.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Kotlin two-argument function object: the first argument must be the row View, and it returns
 * Unit.
 */
public final class RecordViewBinder extends Lambda implements Function2 {
    public final RecordsAdapter adapter;

    public final RecordItem record;

    public RecordViewBinder(RecordsAdapter recordsAdapter, RecordItem recordItem) {
        super(2);
        this.adapter = recordsAdapter;
        this.record = recordItem;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        int i = 0;
        View itemView = (View) p1;
        ((Number) p2).intValue();
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        RecordsAdapter recordsAdapter = this.adapter;
        RecordItem recordItem = this.record;
        Objects.requireNonNull(recordsAdapter);
        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.recording_frame);
        // The frame is looked up by id and may be absent from the layout, so its selected state is
        // set only when it is found.
        if (frameLayout != null) {
            frameLayout.setSelected(recordsAdapter.selected.contains(recordItem.id));
        }
        // All four labels are reset to the adapter's text color first, so a recycled row that
        // earlier showed the playing record does not keep the accent color.
        for (TextView item : CollectionsKt.listOf(new TextView[]{(TextView) itemView.findViewById(R.id.tv_recording_title), (TextView) itemView.findViewById(R.id.tv_recording_date), (TextView) itemView.findViewById(R.id.tv_record_duration), (TextView) itemView.findViewById(R.id.tv_recording_size)})) {
            item.setTextColor(recordsAdapter.textColor);
        }
        // The match is by id, not position, so the highlight follows the playing record wherever
        // it sits in the list.
        if (recordItem.id == recordsAdapter.playingId) {
            TextView tv_recording_title = (TextView) itemView.findViewById(R.id.tv_recording_title);
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            tv_recording_title.setTextColor(AppUtils.getAccentColor(context));
        }
        TextView tv_recording_title2 = (TextView) itemView.findViewById(R.id.tv_recording_title);
        Intrinsics.checkNotNullExpressionValue(tv_recording_title2, "tv_recording_title");
        tv_recording_title2.setText(recordItem.title);
        TextView tv_recording_date = (TextView) itemView.findViewById(R.id.tv_recording_date);
        Intrinsics.checkNotNullExpressionValue(tv_recording_date, "tv_recording_date");
        int i2 = recordItem.time;
        Context context2 = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        Intrinsics.checkNotNullParameter(context2, "context");
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        // The stored time is in seconds and is widened to long before multiplying by 1000, so
        // large second counts cannot overflow int; for example, 86400 becomes 86400000 ms.
        calendar.setTimeInMillis(((long) i2) * 1000);
        // The pattern is the context's date format and time format joined by a comma and a space,
        // and it is read again on every bind.
        tv_recording_date.setText(DateFormat.format(StorageUtilsKt.getDateFormat(context2) + ", " + AppUtils.getTimeFormat(context2), calendar).toString());
        TextView tv_record_duration = (TextView) itemView.findViewById(R.id.tv_record_duration);
        Intrinsics.checkNotNullExpressionValue(tv_record_duration, "tv_record_duration");
        tv_record_duration.setText(AppUtils.formatDuration(recordItem.duration));
        TextView tv_recording_size = (TextView) itemView.findViewById(R.id.tv_recording_size);
        Intrinsics.checkNotNullExpressionValue(tv_recording_size, "tv_recording_size");
        int i3 = recordItem.size;
        // Sizes of zero or below keep this text.
        String str = "0 B";
        if (i3 > 0) {
            String[] units = {"B", "kB", "MB", "GB", "TB"};
            double d = (double) i3;
            double log10 = Math.log10(d);
            double d2 = 1024.0d;
            // The unit index is the floor of log base 1024 of the size. For example, 1536 bytes
            // gives 1.06, so index 1. An int size stays below 1024^4, so the index is at most 3
            // (GB).
            i = (int) (log10 / Math.log10(d2));
            // The value is scaled by 1024^index and printed with grouping and at most one decimal:
            // 1536 becomes "1.5 kB" and 1048576 becomes "1 MB".
            str = new DecimalFormat("#,##0.#").format(d / Math.pow(d2, (double) i)) + ' ' + units[i];
        }
        tv_recording_size.setText(str);
        return Unit.INSTANCE;
    }
}
