package ads;

import android.app.Activity;

/** What follows the app-open ad (or its absence): the activity goes on as it was. */
public final class AdCompletion {
    public final Activity activity;
    public final int kind;

    public AdCompletion(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void complete() {
    }
}
