/*
 * Runs the app under Robolectric from a plain main method and reports what it shows: main sets the
 * server properties, runs the nested Screen test through JUnitCore and exits with its outcome.
 * Screen, an AppTestCase, starts MainActivity, runs the queued network commands, prints the
 * visible texts, draws the window into a bitmap saved as target/screen.png and fails if it has too
 * few colours.
 */
package ua.lorroto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import ua.lorroto.ui.activity.MainActivity;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric outside surefire: the real WogApp and MainActivity, the splash,
 * then the start-up data from the backend stand-in (or from the server named by
 * -Dlorroto.server.url). Prints the texts on screen and writes the window to target/screen.png.
 */
public class Launcher {

    public static void main(String[] args) {
        String url = System.getProperty("lorroto.server.url");
        // A given server URL switches AppTestCase to that server instead of starting its own
        // backend, and the maps URL defaults to the same host.
        if (url != null) {
            System.setProperty("lorroto.test.external", "true");
            if (System.getProperty("lorroto.google.url") == null) {
                System.setProperty("lorroto.google.url", url + "/maps/api/");
            }
        }
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 on success and 1 on any failure, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics make draw produce real pixels; the qualifiers give a 360 by 640 dp screen at
     * xhdpi, twice density, about 720 by 1280 px.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen extends AppTestCase {

        @Test
        public void show() throws IOException {
            MainActivity activity = startApp();
            runServices();
            idle(500);
            System.out.println("Texts on screen:");
            for (String text : visibleTexts(activity)) {
                System.out.println("  " + text);
            }

            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            Set<Integer> colours = new HashSet<>();
            // Every fourth pixel in each direction is sampled, a sixteenth of the window, 57600
            // samples at 720 by 1280.
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                for (int x = 0; x < bitmap.getWidth(); x += 4) {
                    colours.add(bitmap.getPixel(x, y));
                }
            }
            File file = new File("target/screen.png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + colours.size()
                    + " colours: " + file.getAbsolutePath());
            // A blank or single-colour window yields one or two colours, so more than two are
            // required.
            assertTrue("The window drew blank", colours.size() > 2);
        }
    }
}
