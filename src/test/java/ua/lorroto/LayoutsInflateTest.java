/*
 * Inflates, under Robolectric, every layout whose XML file sits in the app's own layout folder,
 * and gathers each failure instead of stopping at the first. A fully set-up activity supplies a
 * themed inflater. Reflection over the generated layout ids keeps only the ids that have a
 * matching file. The count check then ties that set to the folder listing.
 */
package ua.lorroto;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Every layout of src/main/res (R.layout also lists the libraries' own) inflates with the app
     * theme; <merge> roots need a parent, so each goes into a FrameLayout.
     */
    @Test
    public void everyAppLayoutInflates() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The path is relative to the working directory, so the test has to run from the module
        // root. If the folder is not found, list() returns null and the count check throws.
        String[] files = new File("src/main/res/layout").list();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            // Ids that come from libraries have no file here, so they are skipped and not counted.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists())
                continue;
            inflated++;
            try {
                // With attachToRoot true, a fresh FrameLayout is the parent, which a merge root
                // needs in order to inflate.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (Exception | Error e) {
                failures.add(field.getName() + ": " + e);
            }
        }
        // This passes only if every file in the folder matched an id. For example, 12 files but 11
        // matched ids fails here.
        assertEquals(files.length, inflated);
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
