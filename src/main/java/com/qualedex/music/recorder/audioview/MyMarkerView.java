/*
 * Provides a focusable marker image for the trim screen that moves the selection's start or end
 * marker by D-pad keys or by dragging. Each handler casts the listener to TrimActivity and writes
 * straight into its startMarker, endMarker, drag fields and scroll position. It tells the two
 * markers apart by comparing itself with binding.markerStart and binding.markerEnd. Key moves
 * speed up as keyRepeatCount grows on each key-down, and the count resets on key-up. A touch
 * gesture records the touch-down x and both marker positions, each move sets the marker from that
 * origin plus the finger's travel, and release re-centers the view on the marker.
 */
package com.qualedex.music.recorder.audioview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.qualedex.music.recorder.TrimActivity;

import databinding.TrimBinding;

import kotlin.jvm.internal.Intrinsics;

import listeners.MarkerListener;

import tasks.TrimTask;

import views.ViewHelpers;

public final class MyMarkerView extends AppCompatImageView {
    /**
     * Null until setListener runs; while it is null, every handler skips its listener work and
     * only the base view behaviour remains.
     */
    public MarkerListener listener;
    /**
     * Counts key-down events since the last key-up and sets the step size in onKeyDown.
     */
    public int keyRepeatCount;

    public MyMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNull(context);
        // Focus is needed so the marker receives D-pad keys and so touch-down can request it.
        setFocusable(true);
        this.keyRepeatCount = 0;
        this.listener = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        MarkerListener markerListener = this.listener;
        if (markerListener != null) {
            Intrinsics.checkNotNull(markerListener);
        }
    }

    @Override
    public final void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        // Gaining focus scrolls so the focused marker sits mid-view: with startMarker 500 and
        // viewWidth 400 the scroll position becomes 300. isLoaded is cleared, and a TrimTask with
        // argument 2 is posted 100 ms later on the activity's handler, which must not be null.
        if (hasFocus) {
            MarkerListener markerListener = this.listener;
            if (markerListener != null) {
                TrimActivity trimActivity = (TrimActivity) markerListener;
                trimActivity.isLoaded = false;
                TrimBinding binding = trimActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                if (Intrinsics.areEqual(this, binding.markerStart)) {
                    trimActivity.setScrollPosition(trimActivity.startMarker - (trimActivity.viewWidth / 2));
                } else {
                    trimActivity.setScrollPosition(trimActivity.endMarker - (trimActivity.viewWidth / 2));
                }
                Handler handler = trimActivity.handler;
                Intrinsics.checkNotNull(handler);
                handler.postDelayed(new TrimTask(trimActivity, 2), 100L);
            }
        }
        // The base class is called after the listener work, and also when focus is lost.
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The step grows with the square root of the held count: counts 1 to 5 give 1, 6 to 15
        // give 2, and 16 gives 3. The count rises even for keys handled by the base class.
        this.keyRepeatCount++;
        int step = (int) Math.sqrt((this.keyRepeatCount / 2) + 1);
        MarkerListener markerListener = this.listener;
        if (markerListener != null) {
            switch (keyCode) {
                // 21 is KEYCODE_DPAD_LEFT.
                case 21:
                    TrimActivity trimActivity = (TrimActivity) markerListener;
                    trimActivity.isLoaded = true;
                    TrimBinding binding = trimActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (Intrinsics.areEqual(this, binding.markerStart)) {
                        // The end marker moves by however far the start actually moved after
                        // clamping, which keeps the selection length: start 100, end 300 and step
                        // 2 give start 98 and end 298.
                        int oldStart = trimActivity.startMarker;
                        trimActivity.startMarker = trimActivity.clampPosition(oldStart - step);
                        trimActivity.endMarker = trimActivity.clampPosition(trimActivity.endMarker - (oldStart - trimActivity.startMarker));
                        trimActivity.setScrollPosition(trimActivity.startMarker - (trimActivity.viewWidth / 2));
                        trimActivity.refreshMarkers();
                    }
                    TrimBinding binding2 = trimActivity.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (Intrinsics.areEqual(this, binding2.markerEnd)) {
                        int oldEnd = trimActivity.endMarker;
                        int start = trimActivity.startMarker;
                        // When both markers sit together, moving the end left takes the start with
                        // it so they stay equal; otherwise only the end moves.
                        if (oldEnd == start) {
                            trimActivity.endMarker = trimActivity.startMarker = trimActivity.clampPosition(start - step);
                        } else {
                            trimActivity.endMarker = trimActivity.clampPosition(oldEnd - step);
                        }
                        trimActivity.setScrollPosition(trimActivity.endMarker - (trimActivity.viewWidth / 2));
                        trimActivity.refreshMarkers();
                    }
                    // This last refresh runs even if the view matches neither binding marker.
                    trimActivity.refreshMarkers();
                    return true;
                // 22 is KEYCODE_DPAD_RIGHT; these moves are capped at maxScroll directly instead
                // of going through clampPosition.
                case 22:
                    TrimActivity trimActivity2 = (TrimActivity) markerListener;
                    trimActivity2.isLoaded = true;
                    TrimBinding binding3 = trimActivity2.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (Intrinsics.areEqual(this, binding3.markerStart)) {
                        int oldStart = trimActivity2.startMarker;
                        int newStart = oldStart + step;
                        trimActivity2.startMarker = newStart;
                        int limit = trimActivity2.maxScroll;
                        if (newStart > limit) {
                            trimActivity2.startMarker = limit;
                        }
                        // The end shifts by the start's capped movement: with maxScroll 1000,
                        // start 999, end 1000 and step 2, the start becomes 1000, the shift is 1,
                        // and an end of 1001 is capped to 1000.
                        int newEnd = trimActivity2.endMarker + (trimActivity2.startMarker - oldStart);
                        trimActivity2.endMarker = newEnd;
                        if (newEnd > limit) {
                            trimActivity2.endMarker = limit;
                        }
                        trimActivity2.setScrollPosition(trimActivity2.startMarker - (trimActivity2.viewWidth / 2));
                        trimActivity2.refreshMarkers();
                    }
                    TrimBinding binding4 = trimActivity2.binding;
                    if (binding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (Intrinsics.areEqual(this, binding4.markerEnd)) {
                        int newEnd = trimActivity2.endMarker + step;
                        trimActivity2.endMarker = newEnd;
                        int limit = trimActivity2.maxScroll;
                        if (newEnd > limit) {
                            trimActivity2.endMarker = limit;
                        }
                        trimActivity2.setScrollPosition(trimActivity2.endMarker - (trimActivity2.viewWidth / 2));
                        trimActivity2.refreshMarkers();
                    }
                    trimActivity2.refreshMarkers();
                    return true;
                // 23 is KEYCODE_DPAD_CENTER; it is consumed without moving anything.
                case 23:
                    return true;
            }
        }
        // Other keys, and every key while no listener is set, go to the base handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The reset makes the next press start again at step 1.
        this.keyRepeatCount = 0;
        MarkerListener markerListener = this.listener;
        if (markerListener != null) {
            Intrinsics.checkNotNull(markerListener);
            TrimActivity trimActivity = (TrimActivity) markerListener;
            // isLoaded, set true during key moves, is cleared on release before the final refresh.
            trimActivity.isLoaded = false;
            trimActivity.refreshMarkers();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        switch (event.getAction()) {
            case 0:
                // Requesting focus here brings in onFocusChanged's centering scroll when the
                // marker was not already focused.
                requestFocus();
                MarkerListener markerListener = this.listener;
                if (markerListener != null) {
                    float rawX = event.getRawX();
                    TrimActivity trimActivity = (TrimActivity) markerListener;
                    TrimBinding binding = trimActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TextView textView = binding.tvDrag;
                    Intrinsics.checkNotNullExpressionValue(textView, "binding.tvDrag");
                    // 0 is View.VISIBLE, so the drag hint is hidden as soon as a marker is
                    // touched.
                    if (textView.getVisibility() == 0) {
                        TrimBinding binding2 = trimActivity.binding;
                        if (binding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        TextView textView2 = binding2.tvDrag;
                        Intrinsics.checkNotNullExpressionValue(textView2, "binding.tvDrag");
                        ViewHelpers.hide(textView2);
                    }
                    // The touch-down x goes into touchOffset, and the start and end markers are
                    // saved in maxDuration and lastSeekPosition; the move case measures from these
                    // saved values, not from the markers' current ones. Playback is paused for the
                    // drag.
                    trimActivity.dragging = true;
                    trimActivity.touchOffset = rawX;
                    trimActivity.maxDuration = trimActivity.startMarker;
                    trimActivity.lastSeekPosition = trimActivity.endMarker;
                    trimActivity.pausePlayback();
                    // Returning true on down keeps the rest of the gesture coming to this view.
                    return true;
                }
                return true;
            case 1:
                MarkerListener markerListener2 = this.listener;
                if (markerListener2 != null) {
                    TrimActivity trimActivity2 = (TrimActivity) markerListener2;
                    // Release clears dragging and re-centers the view on whichever marker was
                    // dragged.
                    trimActivity2.dragging = false;
                    TrimBinding binding3 = trimActivity2.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (Intrinsics.areEqual(this, binding3.markerStart)) {
                        trimActivity2.setScrollPosition(trimActivity2.startMarker - (trimActivity2.viewWidth / 2));
                        trimActivity2.refreshMarkers();
                    } else {
                        trimActivity2.setScrollPosition(trimActivity2.endMarker - (trimActivity2.viewWidth / 2));
                        trimActivity2.refreshMarkers();
                    }
                }
                return true;
            case 2:
                MarkerListener markerListener3 = this.listener;
                if (markerListener3 != null) {
                    float rawX = event.getRawX();
                    TrimActivity trimActivity3 = (TrimActivity) markerListener3;
                    // Raw screen x keeps the travel independent of where this view itself sits.
                    float deltaX = rawX - trimActivity3.touchOffset;
                    TrimBinding binding4 = trimActivity3.binding;
                    if (binding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (Intrinsics.areEqual(this, binding4.markerStart)) {
                        // Example: touch-down at x 200 with the start at 150; a move to x 230
                        // gives deltaX 30 and a start of clampPosition(180).
                        trimActivity3.startMarker = trimActivity3.clampPosition((int) (trimActivity3.maxDuration + deltaX));
                    } else {
                        int clampPosition = trimActivity3.clampPosition((int) (trimActivity3.lastSeekPosition + deltaX));
                        trimActivity3.endMarker = clampPosition;
                        int start = trimActivity3.startMarker;
                        // While dragging, the end marker is never left below the start marker.
                        if (clampPosition < start) {
                            trimActivity3.endMarker = start;
                        }
                    }
                    trimActivity3.refreshMarkers();
                }
            // MOVE falls through to here, so every action, including those not listed, is
            // consumed.
            default:
                return true;
        }
    }

    /**
     * The listener must be a TrimActivity, since every handler casts it.
     */
    public final void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
