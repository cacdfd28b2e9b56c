/*
 * Selects the tab at the given position in the main activity's tab bar. A position with no tab,
 * where getTabAt returns null, is ignored.
 */
package app.ui.listeners;

import com.google.android.material.tabs.TabLayout;
import com.qualedex.music.recorder.MainActivity;
import com.qualedex.music.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TabSelector extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final MainActivity activity;

    public TabSelector(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer position) {
        // The Integer is unboxed here, so a null position throws NullPointerException.
        int tabId = position.intValue();
        TabLayout.Tab tab = ((TabLayout) this.activity.findViewById(R.id.tabs_holder)).getTabAt(tabId);
        if (tab != null) {
            tab.select();
        }
        return Unit.INSTANCE;
    }
}
