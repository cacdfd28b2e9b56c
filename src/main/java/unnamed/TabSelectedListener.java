/*
 * Kotlin function object used as a TabLayout tab callback for MainActivity. With action 0 it tints
 * the tab's icon with the unselected colour. With action 1 it moves the view pager to the tab's
 * position and tints the icon with the selected colour. Any other id throws.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.ViewPager;

import app.files.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.qualedex.music.recorder.MainActivity;
import com.qualedex.music.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TabSelectedListener extends Lambda<Unit> implements Function1<TabLayout.Tab, Unit> {
    public final int actionId;
    public final Object target;

    public TabSelectedListener(int i, Object obj) {
        // The argument 1 is the lambda's arity, since it takes one tab.
        super(1);
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public final Unit invoke(TabLayout.Tab tab) {
        int i = this.actionId;
        Unit unit = Unit.INSTANCE;
        if (i == 0) {
            Drawable icon = tab.getIcon();
            // A tab may have no icon, and then tinting is skipped.
            if (icon != null) {
                AppUtils.applyTint(icon, AppUtils.getUnselectedColor((MainActivity) this.target));
            }
            return unit;
        } else if (i != 1) {
            throw null;
        } else {
            ViewPager viewPager = (ViewPager) ((MainActivity) this.target).findViewById(R.id.view_pager);
            // The tab's position is used directly as the pager page index.
            viewPager.setCurrentItem(tab.getPosition());
            Drawable selectedIcon = tab.getIcon();
            if (selectedIcon != null) {
                AppUtils.applyTint(selectedIcon, AppUtils.getSelectedColor((MainActivity) this.target));
            }
            return unit;
        }
    }
}
