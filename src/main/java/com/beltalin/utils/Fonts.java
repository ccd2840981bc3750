/*
 * Holds the app's language choice and the typefaces that go with it, and applies them to views.
 * ini reads the stored language code from the "language" preferences, sets the default locale and
 * resource configuration, and loads the matching font asset plus the Russian one. setFont calls
 * ini lazily when no font is loaded yet. Translation maps codes or constant names to entries, and
 * setTranslation with save writes the chosen code back for the next ini to pick up. overrideFonts
 * walks a view tree and applies the loaded typeface.
 */
package com.beltalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvonor.oreminer.MainActivity;

import java.util.Locale;

public class Fonts {
    public static Typeface font;
    public static Typeface russianFont;
    /**
     * Null until ini or setTranslation assigns it; save reads its code.
     */
    public static Translation CURRENT_TRANSLATION;

    public enum Translation {
        DEFAULT("en", "fonts/font.ttf"),
        ENGLISH("en", "fonts/font.ttf"),
        RUSSIAN("ru", "fonts/russianFont.ttf"),
        POLISH("pl", "fonts/germanFont.ttf"),
        SPANISH("es", "fonts/germanFont.ttf"),
        GERMAN("de", "fonts/germanFont.ttf"),
        PORTUGUESE("pt", "fonts/germanFont.ttf");

        public String name;
        public String fontLocation;

        Translation(String name, String fontLocation) {
            this.name = name;
            this.fontLocation = fontLocation;
        }

        public static Translation nameToTranslation(String name) {
            for (Translation t : Translation.values()) {
                // Matches either the language code or the constant name, ignoring case, so "ru"
                // and "russian" both give RUSSIAN. DEFAULT and ENGLISH share "en", and DEFAULT is
                // declared first, so "en" returns DEFAULT.
                if (t.name.equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            // Unknown codes, and null, fall back to DEFAULT.
            return Translation.DEFAULT;
        }

        /**
         * Only stores and persists the choice; the typeface and locale stay as they are until ini
         * runs again.
         */
        public static void setTranslation(Translation translation) {
            Fonts.CURRENT_TRANSLATION = translation;
            Fonts.save(MainActivity.activity);
        }

        /**
         * Constant names in declaration order, so index i here matches the index getSelection
         * returns.
         */
        public static String[] stringValues() {
            String[] values = new String[values().length];

            for (int i = 0; i < values().length; i++) {
                values[i] = values()[i].name();
            }

            return values;
        }

        public static int getSelection() {
            for (int i = 0; i < values().length; i++) {
                if (CURRENT_TRANSLATION == values()[i]) {
                    return i;
                }
            }

            // Reached when CURRENT_TRANSLATION is null.
            return 0;
        }


    }

    public static void ini(Context c) {
        SharedPreferences pref = c.getSharedPreferences("language", Context.MODE_PRIVATE);
        // With nothing stored, the device language is used, for example "de".
        String languageToLoad = pref.getString("language", Locale.getDefault().getLanguage()); // language code
        Fonts.CURRENT_TRANSLATION = Translation.nameToTranslation(languageToLoad);

        // The locale comes from the raw stored code, not the resolved entry, so an unsupported
        // code such as "fr" still sets a French locale while the font falls back to DEFAULT's.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());

        font = Typeface.createFromAsset(c.getAssets(), Translation.nameToTranslation(languageToLoad).fontLocation);
        // The Russian typeface is loaded whatever language is active.
        russianFont = Typeface.createFromAsset(c.getAssets(), Translation.RUSSIAN.fontLocation);

    }

    public static void save(Context c) {
        SharedPreferences pref = c.getSharedPreferences("language", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();

        // commit writes synchronously; the language code, not the constant name, is stored.
        edit.putString("language", Fonts.CURRENT_TRANSLATION.name).commit();
    }

    public static void setFont(Context c, TextView textview) {
        // The first call with no typeface loaded runs the full ini, including the locale change.
        if (font == null) {
            ini(c);
        }

        textview.setTypeface(font);
    }

    public static void setShadow(TextView textView) {
        // Switches the view to software rendering before setting the shadow: radius 0.05, offset
        // (-3, 2) pixels, fixed opaque color.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textView.setShadowLayer(0.05f, -3, 2, 0xFF3F72A0);
    }

    public static void setShadow(Button b) {
        b.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        b.setShadowLayer(0.05f, -3, 2, 0xFF3F72A0);
    }

    /**
     * Null until ini has run.
     */
    public static Typeface getTypeface() {
        return font;
    }

    public static void overrideFonts(final View v) {
        try {
            // Depth-first: children are handled before the view itself.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    Fonts.overrideFonts(child);
                }
            }

            // Every TextView gets the current typeface and all-caps; any exception ends the walk
            // without being reported.
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Fonts.getTypeface());
                ((TextView) v).setAllCaps(true);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(Fonts.getTypeface());
                ((Button) v).setAllCaps(true);
            }
        } catch (Exception e) {
        }
    }
}
