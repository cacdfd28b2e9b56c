/*
 * ArrayAdapter whose drop-down rows get a fixed text colour, background colour and equal padding
 * on all four sides, while the closed view keeps the layout's own look.
 */
package app.filepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class StyledArrayAdapter<T> extends ArrayAdapter<T> {
    public final int textColor;
    public final int backgroundColor;
    public final int padding;

    public StyledArrayAdapter(Context context, int layoutId, T[] items, int textColor, int backgroundColor, int padding) {
        super(context, layoutId, items);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(items, "items");
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Drop-down rows are built by getView, so they use the same layout as the closed view.
        // That layout must contain android.R.id.text1, the view styled below.
        View view = super.getView(position, convertView, parent);
        Intrinsics.checkNotNullExpressionValue(view, "super.getView(position, convertView, parent)");
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        int padding = this.padding;
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(new ColorDrawable(this.backgroundColor));
        textView.setTextColor(this.textColor);
        return view;
    }
}
