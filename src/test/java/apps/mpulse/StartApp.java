/*
 * A single test walks from the launcher to the screen the launcher opens. It prints each screen's
 * visible text and saves the second one as a PNG. The server, the permissions and the waiting
 * helpers all come from JobTest.
 */
package apps.mpulse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import apps.mpulse.modules.frontend.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the launcher under Robolectric, against the server that -Dmpulse.server names. Prints what
 * the launcher and the screen it opens show, and writes that screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        System.out.println("== " + splash.getLocalClassName() + "\n" + screenText(splash.getWindow().getDecorView()));
        Intent next = nextStarted(splash);
        // The class is looked up by the name in the intent, so whichever screen the launcher picks
        // is built with that same intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The condition is true at once, so this only runs one final idle of the main looper and
        // never waits.
        await("the screen's data", () -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getLocalClassName() + "\n" + screenText(root));
        // createBitmap throws when width or height is 0, so the root must already be laid out;
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it must already exist.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== screen written to target/screen.png");
    }
}
