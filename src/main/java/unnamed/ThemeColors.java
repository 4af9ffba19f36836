/*
 * Holds one shared set of UI and call-screen settings read from the app's calldorado XML resource.
 * getColors parses the file on the first call. read walks each setting element, and set uses
 * reflection to turn the value text into the public field named by the setting. Fields the file
 * does not name keep their initialisers. Unknown or malformed settings are logged and skipped,
 * while a parse failure stops reading but keeps the values applied so far.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.Gravity;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;

/**
 * The app's look and its call-screen defaults, read once from res/xml/calldorado.xml. Each
 * <setting name="..." value="..."/> there sets the public field of the same name; the field
 * initialisers below are the defaults for whatever the file leaves out. The setting "logo" names
 * a drawable whose bytes become logoBytes.
 */
public final class ThemeColors {
    private static final String TAG = ThemeColors.class.getName();

    /**
     * Stored once the resource has been opened and read. getColors is synchronized, so concurrent
     * first calls parse the file only once.
     */
    private static ThemeColors instance;

    /**
     * The ids 0, 1 and 2 follow declaration order; settings pick a position by name, not by id.
     */
    public enum WicPosition {
        TOP(0), CENTER(1), BOTTOM(2);

        public final int id;

        WicPosition(int id) {
            this.id = id;
        }
    }

    // App version handed to the SDK settings, and whether an app update re-applies the flags below.
    public String appVersion = "1.0";
    public boolean settingsFromXml = false;

    // Call screens offered by this app (the user may turn them off in SettingsActivity).
    public boolean wicEnabled = true;
    public boolean wicInContacts = true;
    public boolean redialEnabled = true;
    public boolean redialInContacts = true;
    public boolean missedCallEnabled = true;
    public boolean missedCallInContacts = true;
    public boolean completedCallEnabled = true;
    public boolean completedCallInContacts = true;

    // Activities and dialogs: dark text on light backgrounds.
    public boolean lightTheme = true;
    public boolean hideHeaderExtra = false;
    public int backgroundColor = 0xFFF5F5F5;
    public int rowBackgroundColor = 0xFFFFFFFF;
    public int primaryTextColor = 0xFF212121;
    public int secondaryTextColor = 0xFF616161;
    public int highlightBackgroundColor = 0xFFE3F2FD;
    public int highlightTextColor = 0xFFFFFFFF;
    public int highlightBadgeBackground = 0xFF1976D2;
    public int textColor = 0xFF212121;
    public int dividerColor = 0xFF1976D2;
    public int buttonTextColor = 0xFF212121;
    public int callColor = 0xFF2E7D32;
    public int saveColor = 0xFF1565C0;
    public int headerBackground = 0xFFE0E0E0;
    public float headerTextSize = 14f;
    public int headerTextColor = 0xFF424242;
    public boolean headerTextBold = true;

    // Call screen (WIC) layout; sizes in dp unless noted.
    public int layoutBackgroundColor = 0xFF1976D2;
    public int topBarHeight = 6; // px
    public float imageWidth = 45f;
    public float imageHeight = 45f;
    public float imageMarginLeft = 10f;
    public float imageMarginTop = 10f;
    public float imageMarginBottom = 10f;
    public float callerNameTextSize = 18f;
    public boolean callerNameBold = true;
    public float descriptionTextSize = 14f;
    public boolean descriptionBold = false;
    public float descriptionMarginTop = 2f;
    public byte[] logoBytes = null;
    public float logoWidth = 60f;
    public float logoHeight = 20f;
    public int logoMarginTop = 5;
    public int logoMarginRight = 5;
    public String defaultLogoText = "";
    public int defaultLogoTextColor = 0xFF1976D2;
    public float dataSourceMarginRight = 10f;
    public boolean dataSourceBold = false;
    public float dataSourceTextSize = 12f;
    public int foundInTextColor = 0xFF616161;

    // Call screen behaviour.
    public boolean wicVisible = true;
    public WicPosition wicPosition = WicPosition.TOP;
    public int wicTimeoutSeconds = 10;
    public boolean statusEnabled = true;

    // Display placement (DisplayConfig).
    public int offsetX = 0;
    public int offsetY = 0;
    public float scale = 1f;
    public int gravity = Gravity.TOP;

    private ThemeColors() {
    }

    /**
     * Throws Resources.NotFoundException when the app has no res/xml/calldorado.xml.
     */
    public static synchronized ThemeColors getColors(Context context) {
        if (instance == null) {
            Resources res = context.getResources();
            // getIdentifier returns 0 when there is no such resource, which makes getXml throw
            // before instance is set, so a later call tries again.
            XmlResourceParser parser = res.getXml(res.getIdentifier("calldorado", "xml", context.getPackageName()));
            ThemeColors colors = new ThemeColors();
            try {
                colors.read(context, parser);
            } finally {
                // The parser is closed even if read throws.
                parser.close();
            }
            instance = colors;
        }
        return instance;
    }

    private void read(Context context, XmlResourceParser parser) {
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only setting start tags count; the root element, other elements, text and end
                // tags are passed over.
                if (event != XmlPullParser.START_TAG || !"setting".equals(parser.getName())) continue;
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                // A setting that lacks either attribute is ignored without a log entry.
                if (name == null || value == null) continue;
                if ("logo".equals(name)) {
                    // logo is handled separately because logoBytes is a byte array that set cannot
                    // convert; the value names the drawable to load.
                    logoBytes = ImageResourceLoader.loadImage(context, value);
                    continue;
                }
                try {
                    set(getClass().getField(name), value.trim());
                } catch (NoSuchFieldException e) {
                    TelratoLog.logError(TAG, "calldorado.xml: unknown setting " + name);
                } catch (IllegalArgumentException e) {
                    // Also catches the NumberFormatException of a malformed number, because it is
                    // an IllegalArgumentException.
                    TelratoLog.logError(TAG, "calldorado.xml: bad value for " + name + ": " + value);
                }
            }
        } catch (Exception e) {
            // Reached on XML or I/O errors and on an IllegalAccessException from set. Reading
            // stops here: earlier settings stay applied and the rest keep their defaults.
            TelratoLog.logErrorWithException(TAG, "calldorado.xml could not be read", e);
        }
    }

    private void set(Field field, String value) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
        // silently set false.
        if (type == boolean.class) {
            field.setBoolean(this, Boolean.parseBoolean(value));
        } else if (type == int.class) {
            // Colours are written #RRGGBB or #AARRGGBB.
            field.setInt(this, value.startsWith("#") ? Color.parseColor(value) : Integer.parseInt(value));
        } else if (type == float.class) {
            field.setFloat(this, Float.parseFloat(value));
        } else if (type == String.class) {
            field.set(this, value);
        } else if (type == WicPosition.class) {
            // Matching ignores case through toUpperCase, so "bottom" gives BOTTOM. An unknown name
            // throws IllegalArgumentException and is logged as a bad value.
            field.set(this, WicPosition.valueOf(value.toUpperCase()));
        } else {
            // For example, a setting named logoBytes (type byte[]) lands here and is logged as a
            // bad value.
            throw new IllegalArgumentException(value);
        }
    }
}
