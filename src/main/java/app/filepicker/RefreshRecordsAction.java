/*
 * Callback run after a rename: it clears the adapter's selection first, then calls onDone on the
 * adapter's refresh callback.
 */
package app.filepicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshRecordsAction extends Lambda implements Function0 {
    public final RecordsAdapter adapter;

    public RefreshRecordsAction(RecordsAdapter recordsAdapter) {
        super(0);
        this.adapter = recordsAdapter;
    }

    @Override
    public Object invoke() {
        RecordsAdapter recordsAdapter = this.adapter;
        recordsAdapter.clearSelection();
        recordsAdapter.refreshListener.onDone();
        return Unit.INSTANCE;
    }
}
