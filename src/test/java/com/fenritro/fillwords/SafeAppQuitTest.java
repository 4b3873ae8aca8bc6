/*
 * Checks that SafeAppQuit.quit rejects a null activity, marks a live activity as finishing and
 * makes its window swallow touches before they reach the content view. A second activity in the
 * same process is then quit, which shows that the call still finishes an activity after an earlier
 * quit.
 */
package com.fenritro.fillwords;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SafeAppQuitTest {

    @Test
    public void quitBlocksInputAndFinishes() {
        // The null check runs before any activity exists, so the rejection can't depend on state
        // left by an earlier quit.
        assertThrows(IllegalArgumentException.class, () -> SafeAppQuit.quit(null));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger touches = new AtomicInteger();
        View content = new View(activity);
        // The listener returns true for each touch it counts, so a count still at zero at the end
        // means no event reached the view.
        content.setOnTouchListener((v, e) -> touches.incrementAndGet() > 0);
        activity.setContentView(content);

        SafeAppQuit.quit(activity);
        assertTrue(activity.isFinishing());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Dispatching through the window callback follows the path of a real touch. A true result
        // with the counter at zero means something above the content view consumed the event.
        assertTrue(activity.getWindow().getCallback().dispatchTouchEvent(down));
        assertEquals(0, touches.get());

        // The user reopens the game in the same process and quits again: that quit finishes too.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SafeAppQuit.quit(other);
        assertTrue(other.isFinishing());
    }
}
