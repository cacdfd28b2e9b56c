package app.filepicker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.FileDirItem;
import app.files.AppUtils;
import app.files.StorageUtilsKt;

import com.qualedex.music.recorder.R;

import java.util.Objects;

/**
 * Binds one file picker row. The two-argument function form takes the row view and its position.
 */
public final class FileItemBinder extends i.j.c.h_2 implements i.j.b.p<View, Integer, i.f_2> {
    public final FilePickerAdapter adapter;
    public final FileDirItem item;

    public FileItemBinder(FilePickerAdapter adapter, FileDirItem item) {
        super(2);
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public i.f_2 a(View view, Integer position) {
        // Unboxes the position and delegates to the int overload.
        this.a(view, position.intValue());
        return i.f_2.a;
    }

    public final void a(View itemView, int position) {
        i.j.c.g_2.e(itemView, "itemView");

        FilePickerAdapter adapter = this.adapter;
        FileDirItem item = this.item;

        Objects.requireNonNull(adapter);
        TextView tv_list_item_name = (TextView) itemView.findViewById(R.id.tv_list_item_name);
        i.j.c.g_2.d(tv_list_item_name, "tv_list_item_name");
        tv_list_item_name.setText(item.name);
        ((TextView) itemView.findViewById(R.id.tv_list_item_name)).setTextSize(0, adapter.textSize);
        ((TextView) itemView.findViewById(R.id.tv_list_item_name)).setTextColor(adapter.textColor);
        ((TextView) itemView.findViewById(R.id.tv_list_item_details)).setTextSize(0, adapter.textSize);
        ((TextView) itemView.findViewById(R.id.tv_list_item_details)).setTextColor(adapter.textColor);
        if (item.isDirectory) {
            TextView tv_list_item_details = (TextView) itemView.findViewById(R.id.tv_list_item_details);
            i.j.c.g_2.d(tv_list_item_details, "tv_list_item_details");
            Resources resources = adapter.activity.getResources();
            int children = item.childCount;
            // The count both picks the plural form and fills the number in, so 1 gives the
            // singular form and 5 gives the plural with "5".
            String childCount = resources.getQuantityString(R.plurals.items, children, (Object) children);
            i.j.c.g_2.d(childCount, "activity.resources.getQu…tems, children, children)");
            tv_list_item_details.setText(childCount);
            ((ImageView) itemView.findViewById(R.id.iv_list_item))
                    .setImageDrawable(adapter.folderIcon);
        } else {
            TextView tv_list_item_details = (TextView) itemView.findViewById(R.id.tv_list_item_details);
            i.j.c.g_2.d(tv_list_item_details, "tv_list_item_details");
            tv_list_item_details.setText(AppUtils.formatFileSize(item.size));
            String path = item.path;
            Object model = (Object) path;
            // fileIcon is the error image, so a file that cannot be decoded still shows the
            // generic file icon.
            c.c.a.o.a options = ((c.c.a.o.e) new c.c.a.o.e().q(c.c.a.k.v.c.k_2.c_4, new c.c.a.k.v.c.i_2())).f(adapter.fileIcon);
            i.j.c.g_2.d(options, "RequestOptions()\n       …          .error(fileImg)");
            c.c.a.o.e requestOptions = (c.c.a.o.e) options;
            // APK files show the icon of the contained application
            if (StorageUtilsKt.endsWithCase(item.name, ".apk", true)) {
                Context context = itemView.getContext();
                i.j.c.g_2.d(context, "context");
                // Returns null for an archive that cannot be parsed. In that case the model stays
                // the plain path.
                PackageInfo packageInfo
                        = context.getPackageManager().getPackageArchiveInfo(path, 1);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Both source dirs must point at the archive, otherwise loadIcon cannot read
                    // the icon of an app that is not installed.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    Context context1 = itemView.getContext();
                    i.j.c.g_2.d(context1, "context");
                    model = applicationInfo.loadIcon(context1.getPackageManager());
                }
            }

            // Glide refuses to start loads for a destroyed activity. A row bound during teardown
            // keeps its old image.
            if (!adapter.activity.isDestroyed() && !adapter.activity.isFinishing()) {
                // After the APK branch the model may be a Drawable. Its toString never ends in
                // ".gif", so only path strings reach the GIF branch.
                String modelStr = model.toString();
                i.j.c.g_2.e(modelStr, "$this$isGif");
                if (StorageUtilsKt.endsWithCase(modelStr, ".gif", true)) {
                    c.c.a.g_2 requestManager = c.c.a.b.d(adapter.activity);
                    Objects.requireNonNull(requestManager);
                    // GIFs are requested as Bitmap, so the list shows one still frame instead of
                    // an animation.
                    c.c.a.f_2<Bitmap> requestBuilder =
                            (new c.c.a.f_2(requestManager.c_4, requestManager,
                                    Bitmap.class, requestManager.d)).b(c.c.a.g_2.n);
                    requestBuilder.H = model;
                    requestBuilder.K = true;
                    i.j.c.g_2.d(
                            requestBuilder.b(requestOptions).w((ImageView) itemView.findViewById(R.id.iv_list_item)),
                            "Glide.with(activity).asB…ption).into(iv_list_item)"
                    );
                } else {
                    // The rewrite below applies only when thumbnails are enabled and the model is
                    // still a path string. Otherwise an OTG path is passed as is.
                    if (adapter.showThumbnails && model instanceof String) {
                        if (AppUtils.isOtgPath(adapter.activity, (String) model)) {
                            // OTG files are loaded through their document URI
                            g.b.c.j_2 context = adapter.activity;
                            i.j.c.g_2.e((String) model, "$this$getOTGPublicPath");
                            i.j.c.g_2.e(context, "context");
                            String otgTreeUri = StorageUtilsKt.getOtgTreeUri(context);
                            String otgPartition = StorageUtilsKt.getOtgPartition(context);
                            String otgPath = StorageUtilsKt.getOtgPath(context);
                            // Assumes the path starts with otgPath. With otgPath "/mnt/otg" and
                            // model "/mnt/otg/Music/a.mp3", this gives "/Music/a.mp3", and the
                            // final model ends in "%3A%2FMusic%2Fa.mp3". %3A and %2F are the
                            // encoded ':' and '/'.
                            String relativePath = ((String) model).substring(otgPath.length());
                            i.j.c.g_2.d(relativePath, "(this as java.lang.String).substring(startIndex)");
                            model = otgTreeUri + "/document/" + otgPartition + "%3A"
                                    + StorageUtilsKt.replace(relativePath, "/", "%2F", false, 4);
                        }
                    }

                    // Non-GIF files load as Drawable with the same cross-fade used in the
                    // permission dialog.
                    c.c.a.g_2 requestManager = c.c.a.b.d(adapter.activity);
                    Objects.requireNonNull(requestManager);
                    c.c.a.f_2<Drawable> requestBuilder = new c.c.a.f_2(requestManager.c_4, requestManager,
                            Drawable.class, requestManager.d);
                    requestBuilder.H = model;
                    requestBuilder.K = true;
                    c.c.a.h_2 transitionOptions = new c.c.a.k.v.e.c_2();
                    transitionOptions.c_4 = new c.c.a.o.i.a(300, false);
                    requestBuilder.z(transitionOptions);
                    i.j.c.g_2.d(
                            requestBuilder.b(requestOptions).w((ImageView) itemView.findViewById(R.id.iv_list_item)),
                            "Glide.with(activity).loa…ption).into(iv_list_item)"
                    );
                }
            }
        }
    }
}
