/*
 * Fills one file-picker row for a single FileDirItem. It sets the name and details text with the
 * adapter's text size and colour, then an icon or thumbnail. Folders get their child count as a
 * plural string and the shared folder icon. Files get a formatted size and an image loaded with
 * Glide, whose model starts as the path and may be swapped for an APK's application icon or, for
 * OTG storage, a document URI. Each image request centre-crops and falls back to the adapter's
 * file icon on error, and no load starts once the activity is destroyed or finishing.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import app.event.FileDirItem;
import app.files.AppUtils;
import app.files.StorageUtilsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qualedex.music.recorder.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * The adapter builds one binder per bind call, holding that position's item; the view holder then
 * calls it with the row view and position.
 */
public final class FileItemBinder extends Lambda<Unit> implements Function2<View, Integer, Unit> {
    public final FilePickerAdapter adapter;
    public final FileDirItem item;

    public FileItemBinder(FilePickerAdapter adapter, FileDirItem item) {
        super(2);
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public Unit invoke(View view, Integer position) {
        this.a(view, position.intValue());
        return Unit.INSTANCE;
    }

    public final void a(View itemView, int position) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");

        FilePickerAdapter adapter = this.adapter;
        FileDirItem item = this.item;

        Objects.requireNonNull(adapter);
        TextView tv_list_item_name = (TextView) itemView.findViewById(R.id.tv_list_item_name);
        Intrinsics.checkNotNullExpressionValue(tv_list_item_name, "tv_list_item_name");
        // Both text views then get the adapter's size with unit 0, TypedValue.COMPLEX_UNIT_PX,
        // because textSize comes from Resources.getDimension and is already in pixels.
        tv_list_item_name.setText(item.name);
        ((TextView) itemView.findViewById(R.id.tv_list_item_name)).setTextSize(0, adapter.textSize);
        ((TextView) itemView.findViewById(R.id.tv_list_item_name)).setTextColor(adapter.textColor);
        ((TextView) itemView.findViewById(R.id.tv_list_item_details)).setTextSize(0, adapter.textSize);
        ((TextView) itemView.findViewById(R.id.tv_list_item_details)).setTextColor(adapter.textColor);
        if (item.isDirectory) {
            TextView tv_list_item_details = (TextView) itemView.findViewById(R.id.tv_list_item_details);
            Intrinsics.checkNotNullExpressionValue(tv_list_item_details, "tv_list_item_details");
            Resources resources = adapter.activity.getResources();
            int children = item.childCount;
            // getQuantityString picks the plural wording for the child count and also formats the
            // count into it, so a count of 1 and a count of 3 can read differently, each showing
            // its number.
            String childCount = resources.getQuantityString(R.plurals.items, children, (Object) children);
            Intrinsics.checkNotNullExpressionValue(childCount, "activity.resources.getQu…tems, children, children)");
            tv_list_item_details.setText(childCount);
            ((ImageView) itemView.findViewById(R.id.iv_list_item))
                    .setImageDrawable(adapter.folderIcon);
        } else {
            TextView tv_list_item_details = (TextView) itemView.findViewById(R.id.tv_list_item_details);
            Intrinsics.checkNotNullExpressionValue(tv_list_item_details, "tv_list_item_details");
            // Files show a size from AppUtils.formatFileSize in place of a child count.
            tv_list_item_details.setText(AppUtils.formatFileSize(item.size));
            String path = item.path;
            // The Glide model starts as the path string. It is replaced below by a Drawable for a
            // readable APK or by a document URI string for an OTG path.
            Object model = (Object) path;
            // Used by both Glide branches: crop to the centre, and show the adapter's tinted file
            // icon if loading fails.
            BaseRequestOptions<?> options = ((RequestOptions) new RequestOptions().centerCrop()).error(adapter.fileIcon);
            Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       …          .error(fileImg)");
            RequestOptions requestOptions = (RequestOptions) options;
            // APK files show the icon of the contained application
            if (StringsKt.endsWith(item.name, ".apk", true)) {
                Context context = itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                PackageInfo packageInfo
                        = context.getPackageManager().getPackageArchiveInfo(path, 1);
                // If the archive cannot be parsed, packageInfo is null and the path stays the
                // model, so Glide tries the file itself.
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // loadIcon reads the icon from the source paths, so both are pointed at the
                    // APK file.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    Context context1 = itemView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context1, "context");
                    model = applicationInfo.loadIcon(context1.getPackageManager());
                }
            }

            // Glide refuses loads for a destroyed activity, so binding leaves the image view as it
            // is then.
            if (!adapter.activity.isDestroyed() && !adapter.activity.isFinishing()) {
                String modelStr = model.toString();
                Intrinsics.checkNotNullParameter(modelStr, "$this$isGif");
                // The GIF test runs on model.toString(). Names ending in ".gif" in any case load
                // as a Bitmap, which shows a still frame and has no cross-fade.
                if (StringsKt.endsWith(modelStr, ".gif", true)) {
                    RequestManager requestManager = Glide.with(adapter.activity);
                    Objects.requireNonNull(requestManager);
                    RequestBuilder<Bitmap> requestBuilder =
                            requestManager.asBitmap();
                    requestBuilder = requestBuilder.load(model);
                    Intrinsics.checkNotNullExpressionValue(
                            requestBuilder.apply(requestOptions).into((ImageView) itemView.findViewById(R.id.iv_list_item)),
                            "Glide.with(activity).asB…ption).into(iv_list_item)"
                    );
                } else {
                    // The OTG rewrite applies only with thumbnails enabled and while the model is
                    // still a path string, not an APK icon.
                    if (adapter.showThumbnails && model instanceof String) {
                        if (AppUtils.isOtgPath(adapter.activity, (String) model)) {
                            // OTG files are loaded through their document URI
                            AppCompatActivity context = adapter.activity;
                            Intrinsics.checkNotNullParameter((String) model, "$this$getOTGPublicPath");
                            Intrinsics.checkNotNullParameter(context, "context");
                            String otgTreeUri = StorageUtilsKt.getOtgTreeUri(context);
                            String otgPartition = StorageUtilsKt.getOtgPartition(context);
                            String otgPath = StorageUtilsKt.getOtgPath(context);
                            // Example: with OTG prefix P, "P/Music/a.mp3" leaves "/Music/a.mp3",
                            // and the model becomes treeUri + "/document/" + partition +
                            // "%3A%2FMusic%2Fa.mp3", with ':' and '/' percent-encoded.
                            String relativePath = ((String) model).substring(otgPath.length());
                            Intrinsics.checkNotNullExpressionValue(relativePath, "(this as java.lang.String).substring(startIndex)");
                            model = otgTreeUri + "/document/" + otgPartition + "%3A"
                                    + StringsKt.replace(relativePath, "/", "%2F", false);
                        }
                    }

                    RequestManager requestManager = Glide.with(adapter.activity);
                    Objects.requireNonNull(requestManager);
                    RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                    requestBuilder = requestBuilder.load(model);
                    // All other images load as Drawables and fade in.
                    DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
                    requestBuilder.transition(transitionOptions);
                    Intrinsics.checkNotNullExpressionValue(
                            requestBuilder.apply(requestOptions).into((ImageView) itemView.findViewById(R.id.iv_list_item)),
                            "Glide.with(activity).loa…ption).into(iv_list_item)"
                    );
                }
            }
        }
    }
}
