package com.qualedex.music.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as Android would, the manifest's
 * Application first, then the launcher activity or the activity named by -Dstart.activity, with
 * -Dstart.data as the intent's data file. Saves a PNG of the window under target/ and prints the
 * texts that the window shows. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        // Android starts the manifest's providers with the app; Robolectric leaves that to us.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The user allows what the app asks for (the microphone).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("start: the manifest has no launcher activity yet; name one with -Dstart.activity");
                return;
            }
        } else {
            intent = new Intent().setComponent(new ComponentName(app, name.startsWith(".") ? app.getPackageName() + name : name));
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.fromFile(new File(data).getAbsoluteFile()));
            if (data.toLowerCase().endsWith(".wav")) {
                feedWav(intent.getData());
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("start: activity " + type.getName() + (data.isEmpty() ? "" : " with " + data));
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: window saved as " + png.getPath() + "; its texts:");
        printTexts(root);
    }

    /**
     * Hands the 16-bit PCM of the WAV file at uri to Robolectric's MediaExtractor, MediaCodec and
     * MediaPlayer stand-ins as a device would: one "audio/raw" track whose decoder passes the
     * samples through.
     */
    static void feedWav(Uri uri) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(uri.getPath()).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 1;
        int rate = 8000;
        byte[] pcm = new byte[0];
        // RIFF chunks after the 12-byte header: "fmt " holds channels and rate, "data" the samples
        for (int at = 12, size; at + 8 <= wav.limit(); at += 8 + size + (size & 1)) {
            size = wav.getInt(at + 4);
            if (wav.getInt(at) == 0x20746d66) {
                channels = wav.getShort(at + 10);
                rate = wav.getInt(at + 12);
            } else if (wav.getInt(at) == 0x61746164) {
                pcm = Arrays.copyOfRange(wav.array(), at + 8, Math.min(at + 8 + size, wav.limit()));
            }
        }
        long durationUs = pcm.length / (2L * channels) * 1000000L / rate;
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", rate, channels);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        DataSource source = DataSource.toDataSource(uri.toString());
        ShadowMediaExtractor.addTrack(source, format, pcm);
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
