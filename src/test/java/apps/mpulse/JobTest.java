/*
 * Base class for Robolectric tests that drive the app over HTTP against an in-process StubServer.
 * The static block runs once, when the class loads and before any test. Each test then gets the
 * application with location and phone-state permissions granted. Subclasses use await to pump the
 * main looper while network replies arrive on other threads, nextStarted to catch the activity a
 * screen launches, and screenText to read what is visible.
 */
package apps.mpulse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import apps.mpulse.stubserver.StubServer;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs a job under Robolectric against the server stand-in, started once in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTest {

    static {
        // The StubServer starts only when -Dmpulse.server is unset, so a run can point at another
        // server; port 0 asks for any free port.
        if (System.getProperty("mpulse.server") == null) {
            System.setProperty("mpulse.server", StubServer.start(0).baseUrl());
        }
    }

    protected Application app;

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        // These are granted before every test; LaunchTest denies them again where it needs the
        // permission request to happen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Sets up Picasso's content provider by hand, so Picasso has its context when a screen
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lets the main looper run (and its clock move) until the condition holds: Ion answers on other threads. */
    protected static void await(String what, BooleanSupplier condition) {
        // Twenty seconds of real time. Each round moves the looper's clock 50 ms and sleeps 10 ms
        // so other threads can post their results. For example, a condition that holds after three
        // rounds has advanced the looper 150 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted along with the event that made the condition true, without
        // moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one starts next, waited for. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-element array because the lambda can only capture effectively final locals.
        // getNextStartedActivity removes the intent it returns, so it must be kept here.
        await("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text a person sees on the screen: every shown TextView, in layout order. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so the whole hidden subtree
        // is skipped. TextViews with empty text are skipped too. The walk is depth-first, in child
        // order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
