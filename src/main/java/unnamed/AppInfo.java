/*
 * On the first call, picks one Localization.StringResources set from the default locale and caches
 * it for the life of the process, so a later locale change is not picked up. While building the
 * set, it also fills appName from the app's app_name string resource when an application context
 * exists.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.telrato.android.TelratoApplication;

import java.util.Locale;

/**
 * Gives the UI its texts: the string set for the device language, chosen once.
 */
public final class AppInfo {

    private static Localization.StringResources instance;

    private AppInfo() {
    }

    public static synchronized Localization.StringResources getInstance() {
        if (instance == null) {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            Localization.StringResources strings;
            if ("de".equals(language)) {
                strings = new GermanStrings();
            } else if ("es".equals(language)) {
                // Spanish is split by country: es-ES gets the Spain set, and every other Spanish
                // locale, for example es-MX, gets the Latin American set.
                strings = "ES".equals(locale.getCountry()) ? new SpanishSpainStrings() : new SpanishLatamStrings();
            } else if ("pt".equals(language)) {
                strings = new PortugueseStrings();
            } else if ("th".equals(language)) {
                strings = new ThaiStrings();
            } else {
                strings = new DefaultStrings();
            }

            Context context = TelratoApplication.getAppContext();
            if (context != null) {
                Resources res = context.getResources();
                // Finds app_name by name through getIdentifier; if the context is null on the
                // first call, appName is not set here and never will be, because the instance is
                // already cached.
                strings.appName = res.getText(res.getIdentifier("app_name", "string", context.getPackageName())).toString();
            }
            instance = strings;
        }
        return instance;
    }
}
