/*
 * Sets typeface and text size on text views from the shared font settings. Every setter goes
 * through setFont, which turns a type index into a cached Typeface and a size index into sp read
 * from a string array, then applies both to each view. MainGlobalVariable's assetManager,
 * resources and fontPaths must be set before the first call.
 */
package com.nineoldandroids.mygs;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the app's fonts to text views. A font type is an index into MainGlobalVariable.fontPaths
 * (font files in the assets), a font size an index into the fontSizeOptions array (sizes in sp).
 */
public class FontUtil {

    private static FontUtil instance = null;

    /**
     * Typefaces already loaded, by asset path, so each font file is read once.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private FontUtil() {
    }

    /**
     * Created on first use; later calls return the same object and so share the same cache.
     */
    public static FontUtil getInstance() {
        if (instance == null) {
            synchronized (FontUtil.class) {
                if (instance == null) instance = new FontUtil();
            }
        }
        return instance;
    }

    /**
     * The selected type at the selected size.
     */
    public void setDefaultFont(TextView... views) {
        setFont(MainGlobalVariable.SELECTED_FONT_TYPE, MainGlobalVariable.SELECTED_FONT_SIZE, views);
    }

    /**
     * The selected type, one size step below the selected size (the smallest stays the smallest).
     */
    public void setSmallFont(TextView... views) {
        setFont(MainGlobalVariable.SELECTED_FONT_TYPE, MainGlobalVariable.SELECTED_FONT_SIZE - 1, views);
    }

    public void setMediumFont(TextView... views) {
        // Gives the same result as setDefaultFont.
        setFont(MainGlobalVariable.SELECTED_FONT_TYPE, MainGlobalVariable.SELECTED_FONT_SIZE, views);
    }

    /**
     * The selected type, one size step above the selected size (the largest stays the largest).
     */
    public void setLargeFont(TextView... views) {
        setFont(MainGlobalVariable.SELECTED_FONT_TYPE, MainGlobalVariable.SELECTED_FONT_SIZE + 1, views);
    }

    public void setFont(int type, int size, TextView... views) {
        // Looked up once and shared by all the views; a type outside fontPaths throws
        // ArrayIndexOutOfBoundsException.
        Typeface typeface = getTypeface(type);
        float textSize = getTextSize(size);
        for (TextView view : views) {
            view.setTypeface(typeface);
            // Sp units, so the user's system font scale applies on top of the chosen size.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Sets type; with withSelectedSize the selected size too, else the views keep their size.
     */
    public void setFont(int type, boolean withSelectedSize, TextView... views) {
        if (withSelectedSize) {
            setFont(type, MainGlobalVariable.SELECTED_FONT_SIZE, views);
            return;
        }
        Typeface typeface = getTypeface(type);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    private Typeface getTypeface(int type) {
        String path = MainGlobalVariable.fontPaths[type];
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            // Read from the assets only on a cache miss.
            typeface = Typeface.createFromAsset(MainGlobalVariable.assetManager, path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }

    /**
     * Size in sp of fontSizeOptions[size]; an index past either end gives the nearest end.
     */
    private float getTextSize(int size) {
        // The array is read again on every call.
        String[] options = MainGlobalVariable.resources.getStringArray(R.array.fontSizeOptions);
        // With five options, size 7 reads index 4 and size -1 reads index 0, so at either end the
        // small or large font equals the default.
        int index = Math.max(0, Math.min(size, options.length - 1));
        // Each entry must be a number. Surrounding spaces are trimmed, so " 18 " gives 18.0, while
        // anything else throws NumberFormatException.
        return Float.parseFloat(options[index].trim());
    }
}
