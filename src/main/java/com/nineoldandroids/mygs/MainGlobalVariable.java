/*
 * Static font state read and written by FontUtil and the font popup. The defaults pick the first
 * font and the third entry of the size options.
 */
package com.nineoldandroids.mygs;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Font settings shared by the app. The font indexes point into fontPaths (typefaces) and the
 * fontSizeOptions array (sizes); the T_ values hold the choice being made in the font popup until
 * it is confirmed.
 */
public class MainGlobalVariable {
    /**
     * Set by the Application at start; the typefaces and sizes are read through them.
     */
    public static AssetManager assetManager;
    public static Resources resources;
    /**
     * Asset paths of the font files, from the fontPaths array.
     */
    public static String[] fontPaths;

    public static int SELECTED_FONT_TYPE = 0;
    public static int SELECTED_FONT_SIZE = 2;
    public static int CUSTOM_FONT_SIZE = 2;

    /**
     * Static fields are initialised in textual order, so these copy the defaults 0 and 2.
     */
    public static int T_FONT_TYPE = SELECTED_FONT_TYPE;
    public static int T_FONT_SIZE = SELECTED_FONT_SIZE;

    public static boolean IS_TABLET = false;
}
