package app.sdk.core.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.pay.sdk.PiaConfig;

public final class LocaleHelper {

    /**
     * The context in the locale PiaConfig sets, or the context itself when none is set.
     */
    public static Context wrap(Context context) {
        Locale locale = PiaConfig.getInstance().getLocale();
        if (locale == null) {
            return context;
        }
        // Works on a copy so that only the locale changes. The passed context and its resources
        // keep their own configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // This is a new context. Only code that uses the returned value sees the locale.
        return context.createConfigurationContext(configuration);
    }
}
