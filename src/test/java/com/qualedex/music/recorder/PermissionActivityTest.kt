/*
 * Drives the permission screen under Robolectric and checks the two pieces of static state it
 * leaves behind: the stored result intent in ProjectionResult and the callback in CallbackHolder.
 * Each test gets the single capture request from asked() and answers it through the shadow
 * activity. It then checks that the screen finishes, what the callback received and which intent
 * was kept.
 */
package com.qualedex.music.recorder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import j6.ProjectionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import q4.CallbackHolder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    val results = mutableListOf<Boolean>()

    @Before
    fun reset() {
        // Both holders are static and outlive a test, so they are reset here; otherwise a grant
        // from one test would still be stored in the next.
        ProjectionResult.resultIntent = null
        CallbackHolder.onResult = { results.add(it) }
    }

    // Focus twice; the screen asks for the capture intent once, with request 17.
    private fun asked(): Pair<PermissionActivity, Intent> {
        val activity = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        activity.onWindowFocusChanged(true)
        activity.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(17, request.requestCode)
        // The second focus change must not start another request.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        return activity to request.intent
    }

    @Test
    fun cancelFinishesAndReportsFalse() {
        val (activity, request) = asked()
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        assertEquals(listOf(false), results)
        assertNull(ProjectionResult.resultIntent)
    }

    @Test
    fun grantKeepsFirstTaggedResultAndReportsTrue() {
        val (activity, request) = asked()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent("first"))
        shadowOf(activity).receiveResult(request, Activity.RESULT_FIRST_USER, Intent("second"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("first", ProjectionResult.resultIntent!!.action)
        // The default 0 is RESULT_CANCELED, so a missing extra fails this check; RESULT_OK is -1.
        assertEquals(Activity.RESULT_OK, ProjectionResult.resultIntent!!.getIntExtra("INTENT_RESULT", 0))
        assertTrue(activity.isFinishing)
        assertEquals(listOf(true, true), results)
    }
}
