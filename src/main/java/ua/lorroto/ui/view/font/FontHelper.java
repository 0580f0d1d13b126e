/*
 * Maps the integer font types used by the CustomFont attribute to font file paths under the app's
 * assets. The TYPE_ constants are the numbers read from XML. The PATH_ constants are the
 * asset-relative file names that the custom views pass to Typeface.createFromAsset.
 */
package ua.lorroto.ui.view.font;

public class FontHelper {
    /**
     * Type 0 has no file of its own and resolves to the same asset as type 3.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_WHITNEY_BLACK_PROGKCY = 1;
    public static final int TYPE_WHITNEY_BOLD_PROGKCY = 2;
    public static final int TYPE_WHITNEY_BOOK_PROGKCY = 3;
    public static final int TYPE_WHITNEY_LIGHT_PROGKCY = 4;
    public static final int TYPE_WHITNEY_MEDIUM_PROGKCY = 5;
    public static final int TYPE_WHITNEY_SEMIBLD_PROGKCY = 6;


    public static final String PATH_WHITNEY_BLACK_PROGKCY = "fonts/Whitney-Black-ProGkCy.ttf";
    public static final String PATH_WHITNEY_BOLD_PROGKCY = "fonts/Whitney-Bold-ProGkCy.ttf";
    public static final String PATH_WHITNEY_BOOK_PROGKCY = "fonts/Whitney-Book-ProGkCy.ttf";
    public static final String PATH_WHITNEY_LIGHT_PROGKCY = "fonts/Whitney-Light-ProGkCy.ttf";
    public static final String PATH_WHITNEY_MEDIUM_PROGKCY = "fonts/Whitney-Medium-ProGkCy.ttf";
    public static final String PATH_WHITNEY_SEMIBLD_PROGKCY = "fonts/Whitney-Semibld-ProGkCy.ttf";


    /**
     * Unmatched values such as -1 or 7 fall out of the switch and get the type 3 path, so every
     * input returns a non-null path.
     */
    public static String getFontPath(int type) {
        switch (type) {
            case TYPE_DEFAULT:
            case TYPE_WHITNEY_BOOK_PROGKCY:
                return PATH_WHITNEY_BOOK_PROGKCY;
            case TYPE_WHITNEY_BLACK_PROGKCY:
                return PATH_WHITNEY_BLACK_PROGKCY;
            case TYPE_WHITNEY_BOLD_PROGKCY:
                return PATH_WHITNEY_BOLD_PROGKCY;
            case TYPE_WHITNEY_LIGHT_PROGKCY:
                return PATH_WHITNEY_LIGHT_PROGKCY;
            case TYPE_WHITNEY_MEDIUM_PROGKCY:
                return PATH_WHITNEY_MEDIUM_PROGKCY;
            case TYPE_WHITNEY_SEMIBLD_PROGKCY:
                return PATH_WHITNEY_SEMIBLD_PROGKCY;

        }

        return PATH_WHITNEY_BOOK_PROGKCY;
    }
}
