/*
 * Turns the per-frame levels of an AudioLoader into a scrollable, zoomable waveform and converts
 * between pixels, seconds and milliseconds for its owner. setAudio must run before anything is
 * drawn or touched: levels, sampleRate and the zoom table come from it, and initialized gates both
 * onDraw and onTouchEvent. The owner writes offset, selectionStart and selectionEnd directly and
 * onDraw reads them. Touch events write the owner's scroll fields and call its clampPosition,
 * refreshMarkers and setScrollPosition.
 */
package com.qualedex.music.recorder.audioview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.qualedex.music.recorder.TrimActivity;

import audio.AudioLoader;
import audio.WaveFormListener;

/**
 * Draws the levels of the loaded audio from pixel offset on, one vertical line per pixel, the
 * selection between selectionStart and selectionEnd in the primary colour, and the playback line.
 * A frame is zoomFactors[zoomLevel] pixels wide: level 0 fits the whole audio into the view, each
 * level above doubles it. Dragging scrolls the listener's TrimActivity, a fling leaves it a velocity.
 */
public final class MyWaveformView extends View {
    public boolean initialized;
    public final double[] zoomFactors = new double[5];
    public int zoomLevel;
    public int sampleRate;
    public int samplesPerFrame;
    public int selectionStart;
    public int selectionEnd;
    public int offset;
    private int playback = -1;
    private int[] levels;
    private int maxLevel;
    private WaveFormListener listener;
    private VelocityTracker velocityTracker;
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    public MyWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(0xFF3F51B5);
        unselectedPaint.setColor(0xFFB0B0B0);
        playbackPaint.setColor(0xFFFF4081);
    }

    public void setAudio(AudioLoader audio) {
        levels = audio.levels;
        sampleRate = audio.sampleRate;
        samplesPerFrame = AudioLoader.SAMPLES_PER_FRAME;
        // Starting at 1 keeps the divisor in onDraw above zero even when every level is 0.
        maxLevel = 1;
        for (int level : levels) {
            maxLevel = Math.max(maxLevel, level);
        }
        // Before the view is measured, the width counts as 1 pixel. For example, 1080 px over 2160
        // frames gives 0.5 px per frame at level 0, then 1, 2, 4 and 8 at levels 1 to 4.
        double fit = Math.max(1, getMeasuredWidth()) / (double) levels.length;
        for (int i = 0; i < zoomFactors.length; i++) {
            zoomFactors[i] = fit * (1 << i);
        }
        zoomLevel = 0;
        initialized = true;
    }

    /** Width in pixels of the whole audio at the current zoom. */
    public int maxPos() {
        // For example, 2160 frames at zoom 2.0 span 4320 px.
        return (int) Math.round(levels.length * zoomFactors[zoomLevel]);
    }

    public double pixelsToSeconds(int pixels) {
        // Pixels divided by the zoom give frames, and frames times samplesPerFrame over sampleRate
        // give seconds. For example, 100 px at zoom 2.0 is 50 frames; if samplesPerFrame were 441
        // at 44100 Hz, that is 0.5 s.
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactors[zoomLevel]);
    }

    public int pixelsToMillis(int pixels) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest millisecond.
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    public int millisToPixels(int millis) {
        // Inverse of pixelsToMillis with the same rounding, so converting a value there and back
        // lands within a pixel of where it started.
        return (int) (millis * 1.0 * sampleRate * zoomFactors[zoomLevel] / (samplesPerFrame * 1000.0) + 0.5);
    }

    /** Pixel of the playback line, or -1 for none. */
    public void setPlayback(int pixel) {
        playback = pixel;
        invalidate();
    }

    public void setWaveFormListener(WaveFormListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            return;
        }
        int centre = getMeasuredHeight() / 2;
        double zoom = zoomFactors[zoomLevel];
        for (int x = 0; x < getMeasuredWidth(); x++) {
            int pixel = offset + x;
            // Index of the first frame under this pixel at the current zoom.
            int first = (int) (pixel / zoom);
            if (first >= levels.length) {
                break;
            }
            // Zoomed out, a pixel covers several frames and shows the loudest
            int last = Math.min(levels.length, Math.max(first + 1, (int) ((pixel + 1) / zoom)));
            int level = 0;
            for (int frame = first; frame < last; frame++) {
                level = Math.max(level, levels[frame]);
            }
            // The long product keeps level times centre from overflowing an int. The loudest level
            // reaches the full half height.
            int half = (int) ((long) level * centre / maxLevel);
            // Selection bounds are in pixel coordinates: the start is included, the end is not.
            Paint paint = pixel >= selectionStart && pixel < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, centre - half, x, centre + half + 1, paint);
        }
        // This test skips the -1 for no line, and any line left of the visible part.
        if (playback >= offset) {
            canvas.drawLine(playback - offset, 0, playback - offset, getMeasuredHeight(), playbackPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a listener is set and setAudio has run, touches get the default View handling.
        if (this.listener == null || !initialized) {
            return super.onTouchEvent(event);
        }
        // Only a TrimActivity listener works here; any other listener class makes this cast throw.
        TrimActivity trimActivity = (TrimActivity) this.listener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // pendingPosition holds the offset at press
                trimActivity.dragging = true;
                // The x position at press; each move is measured against it.
                trimActivity.touchOffset = event.getX();
                trimActivity.pendingPosition = trimActivity.scrollOffset;
                trimActivity.scrollVelocity = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                // New offset equals the offset at press plus how far the finger moved left.
                // Starting from 300, a 50 px drag to the left gives 350, then clampPosition keeps
                // it in range.
                trimActivity.scrollOffset = trimActivity.clampPosition(
                        (int) (trimActivity.pendingPosition + trimActivity.touchOffset - event.getX()));
                trimActivity.refreshMarkers();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(event);
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so a positive value moves the offset the same way a leftward drag does.
                int velocity = (int) -velocityTracker.getXVelocity();
                velocityTracker.recycle();
                trimActivity.dragging = false;
                trimActivity.setScrollPosition(trimActivity.scrollOffset);
                // Slower releases leave scrollVelocity at the 0 set on press.
                if (Math.abs(velocity) >= ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    trimActivity.scrollVelocity = velocity;
                }
                return true;
            // Every other action is consumed as well, so the whole gesture stays with this view.
            default:
                return true;
        }
    }
}
