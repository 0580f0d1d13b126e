/*
 * Shows a short green SuperToast with medium text and a fly-in animation. It cancels any
 * SuperToasts already shown, so only the latest message stays on screen. The one-argument form
 * uses the application object from WogApp as its context. A null context or empty text shows
 * nothing.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.text.TextUtils;

import com.github.johnpersano.supertoasts.SuperToast;

import ua.lorroto.ui.WogApp;

public class CustomToast {
    public static void showTextToast(String text) {
        showTextToast(WogApp.get(), text);
    }

    public static void showTextToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            SuperToast.cancelAllSuperToasts();
            SuperToast superToast = new SuperToast(context);
            superToast.setAnimations(SuperToast.Animations.FLYIN);
            superToast.setDuration(SuperToast.Duration.SHORT);
            superToast.setBackground(SuperToast.Background.GREEN);
            superToast.setTextSize(SuperToast.TextSize.MEDIUM);
            superToast.setText(text);
            superToast.show();
        }
    }
}
