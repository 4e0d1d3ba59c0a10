/*
 * Loads font files from the app's assets on first request and caches each Typeface behind a
 * WeakReference for its int type. The garbage collector may drop an unused font, and the next
 * request then loads it again. getTypeface maps the type to its cache field, and
 * createTypefaceReference loads the font through loadTypeface and getFontFileName. Every method is
 * synchronized on the class, so two callers do not load a font at the same time. Type 10 is the
 * exception: it wraps the platform SANS_SERIF typeface and has no file.
 */
package app.util;

import android.graphics.Typeface;

import com.jalvavik.reddit_sync.RedditApplication;

import app.util2.AppLog;

import java.lang.ref.WeakReference;

public final class TypefaceManager {
    /**
     * Used only for the debug line written when a font file is loaded.
     */
    private static String TAG = "TypefaceManager";

    /**
     * One cache slot per supported type. A slot is null until first use and counts as empty again
     * once its Typeface is collected.
     */
    protected static WeakReference<Typeface> regularTypeface,
            lightTypeface,
            mediumTypeface,
            boldTypeface,
            slabTypeface,
            slabLightTypeface,
            condensedTypeface,
            condensedBoldTypeface,
            italicTypeface,
            sansSerifTypeface,
            productSansTypeface,
            googleSansMediumTypeface,
            googleSansBoldTypeface,
            googleSansItalicTypeface,
            monoTypeface;

    /**
     * Returns null when the application context is not yet available. It also returns null when
     * the font file failed to load, because the cached reference then holds null. Unsupported
     * types throw.
     */
    public synchronized static Typeface getTypeface(int type) {
        // In case of null pointer on appcontext
        if (RedditApplication.getAppContext() == null) {
            return null;
        }

        if (type == 9) {
            if (!isReferenceAlive(regularTypeface)) {
                // A failed load stores a reference to null, which isReferenceAlive treats as dead,
                // so every later call for this type retries the asset load.
                regularTypeface = createTypefaceReference(type);
            }
            return regularTypeface.get();
        } else if (type == 1) {
            if (!isReferenceAlive(lightTypeface)) {
                lightTypeface = createTypefaceReference(type);
            }
            return lightTypeface.get();
        } else if (type == 2) {
            if (!isReferenceAlive(mediumTypeface)) {
                mediumTypeface = createTypefaceReference(type);
            }
            return mediumTypeface.get();
        } else if (type == 3) {
            if (!isReferenceAlive(boldTypeface)) {
                boldTypeface = createTypefaceReference(type);
            }
            return boldTypeface.get();
        } else if (type == 4) {
            if (!isReferenceAlive(slabTypeface)) {
                slabTypeface = createTypefaceReference(type);
            }
            return slabTypeface.get();
        } else if (type == 5) {
            if (!isReferenceAlive(slabLightTypeface)) {
                slabLightTypeface = createTypefaceReference(type);
            }
            return slabLightTypeface.get();
        } else if (type == 6) {
            if (!isReferenceAlive(condensedTypeface)) {
                condensedTypeface = createTypefaceReference(type);
            }
            return condensedTypeface.get();
        } else if (type == 7) {
            if (!isReferenceAlive(condensedBoldTypeface)) {
                condensedBoldTypeface = createTypefaceReference(type);
            }
            return condensedBoldTypeface.get();
        } else if (type == 8) {
            if (!isReferenceAlive(italicTypeface)) {
                italicTypeface = createTypefaceReference(type);
            }
            return italicTypeface.get();
        } else if (type == 10) {
            if (!isReferenceAlive(sansSerifTypeface)) {
                // SANS_SERIF is a static platform field that keeps a strong reference, so this
                // weak reference is not cleared and is created only once.
                sansSerifTypeface = new WeakReference<>(Typeface.SANS_SERIF);
            }
            return sansSerifTypeface.get();
        } else if (type == 11) {
            if (!isReferenceAlive(productSansTypeface)) {
                productSansTypeface = createTypefaceReference(type);
            }
            return productSansTypeface.get();
       } else if (type == 12) {
            if (!isReferenceAlive(googleSansMediumTypeface)) {
                googleSansMediumTypeface = createTypefaceReference(type);
            }
            return googleSansMediumTypeface.get();
       } else if (type == 13) {
            if (!isReferenceAlive(googleSansBoldTypeface)) {
                googleSansBoldTypeface = createTypefaceReference(type);
            }
            return googleSansBoldTypeface.get();
        } else if (type == 14) {
            if (!isReferenceAlive(googleSansItalicTypeface)) {
                googleSansItalicTypeface = createTypefaceReference(type);
            }
            return googleSansItalicTypeface.get();
       } else if (type == 15) {
           if (!isReferenceAlive(monoTypeface)) {
               monoTypeface = createTypefaceReference(type);
           }
           return monoTypeface.get();
        } else {
            // Any type outside 1 to 15 throws, for example 0 or 16.
            throw new RuntimeException("Typeface not supported: " + type);
        }
    }

    /**
     * Maps each file-backed type to its asset name. Type 10 has no entry here and would throw, so
     * it must stay handled in getTypeface before this method is reached.
     */
    protected synchronized static String getFontFileName(final int typefaceType) {
        if (typefaceType == 9) {
            return "Roboto-Regular.ttf";
        } else if (typefaceType == 1) {
            return "Roboto-Light.ttf";
        } else if (typefaceType == 2) {
            return "Roboto-Medium.ttf";
        } else if (typefaceType == 3) {
            return "Roboto-Bold.ttf";
        } else if (typefaceType == 4) {
            return "Roboto-Slab.ttf";
        } else if (typefaceType == 5) {
            return "RobotoSlab-Light.ttf";
        } else if (typefaceType == 6) {
            return "RobotoCondensed-Regular.ttf";
        } else if (typefaceType == 7) {
            return "RobotoCondensed-Bold.ttf";
        } else if (typefaceType == 8) {
            return "Roboto-Italic.ttf";
        } else if (typefaceType == 11) {
            return "ProductSans-Regular.ttf";
        } else if (typefaceType == 12) {
            return "GoogleSans-Medium.ttf";
        } else if (typefaceType == 13) {
            return "GoogleSans-Bold.ttf";
        } else if (typefaceType == 14) {
            return "GoogleSans-Italic.ttf";
        } else if (typefaceType == 15) {
            return "Roboto-Mono.ttf";
        } else {
            throw new RuntimeException("Typeface not supported: " + typefaceType);
        }
    }

    /**
     * getFontFileName runs outside the try, so an unsupported type still throws. Any failure while
     * creating the font is logged through AppLog and CrashlyticsLogger, and the method returns
     * null instead of throwing.
     */
    protected synchronized static Typeface loadTypeface(final int typeFaceType) {
        Typeface typeface = null;
        String fontFileName = getFontFileName(typeFaceType);

        try {
            AppLog.logDebugTagged(TAG, "Loading typeface: " + fontFileName);
            typeface = Typeface.createFromAsset(RedditApplication.getAppContext().getAssets(), fontFileName);
        } catch (Exception e) {
            AppLog.logError(e);
            CrashlyticsLogger.logException(e);
        }

        return typeface;
    }

    /**
     * Shorthands for the regular (9), bold (3) and medium (2) types.
     */
    public synchronized static Typeface getRegularTypeface() {
        return getTypeface(9);
    }

    public synchronized static Typeface getBoldTypeface() {
        return getTypeface(3);
    }

    public synchronized static Typeface getMediumTypeface() {
        return getTypeface(2);
    }

    /**
     * The result is wrapped even when it is null, and callers rely on isReferenceAlive to detect
     * that.
     */
    protected synchronized static WeakReference<Typeface> createTypefaceReference(final int typeFaceType) {
        Typeface typeface = loadTypeface(typeFaceType);
        return new WeakReference<>(typeface);
    }

    /**
     * A reference counts as alive only if it exists and its Typeface has neither been collected
     * nor left null by a failed load.
     */
    protected synchronized static boolean isReferenceAlive(final WeakReference<Typeface> typefaceReference) {
        return typefaceReference != null && typefaceReference.get() != null;
    }
}
