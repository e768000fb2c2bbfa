package net.sytador.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * A context in the language the user chose in the app (DefaultDataManager's language type, such
 * as "en", "ja" or "zh-cn"), whatever the device language is. Without a saved language the
 * device language stays.
 */
public class LanguageContextWrapper extends ContextWrapper {

    public LanguageContextWrapper(Context base) {
        super(base);
    }

    public static LanguageContextWrapper wrap(Context context) {
        Locale locale = getSavedLocale(context);
        if (locale == null) return new LanguageContextWrapper(context);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, locale);
        return new LanguageContextWrapper(context.createConfigurationContext(config));
    }

    /** The override configuration with the saved language. */
    public static Configuration updateConfiguration(Configuration configuration) {
        Context context = CommApplication.sAppContext;
        Locale locale = context == null ? null : getSavedLocale(context);
        if (locale != null && configuration != null) setLocale(configuration, locale);
        return configuration;
    }

    /** "zh-cn" is Chinese of China, "en" English of the device's country. */
    static Locale toLocale(String languageType, String defaultCountry) {
        String[] parts = languageType.split("[-_]");
        if (parts.length > 1) return new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT));
        return new Locale(parts[0], defaultCountry == null ? "" : defaultCountry);
    }

    private static Locale getSavedLocale(Context context) {
        String languageType = DefaultDataManager.getInstance(context).getLanguageType();
        if (TextUtils.isEmpty(languageType)) return null;
        return toLocale(languageType, context.getResources().getConfiguration().locale.getCountry());
    }

    private static void setLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.locale = locale;
        }
        config.setLayoutDirection(locale);
    }
}
