package ua.lorroto.utils.dev;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ua.lorroto.ui.WogApp;

/**
 * Development log file in the app's external files dir, written whatever the log level. Safe to
 * call from any thread; it never throws.
 */
public class FileLog {

    private static final String FILE_NAME = "log.txt";

    public static synchronized void appendLog(String text) {
        try {
            File dir = WogApp.get().getExternalFilesDir(null);
            if (dir != null) {
                FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true);
                try {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                    writer.append(time).append(' ').append(text).append('\n');
                } finally {
                    writer.close();
                }
            }
        } catch (IOException | RuntimeException ignore) {
        }
    }
}
