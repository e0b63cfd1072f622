/*
 * Callback through which the font choosers ask their host to confirm the current choice.
 */
package com.nineoldandroids.mygs;

/**
 * Implemented by the screen that hosts the font choosers; changeFont applies the pending choice
 * (MainGlobalVariable.T_FONT_TYPE and T_FONT_SIZE) at once.
 */
public interface ChangeFontListener {
    void changeFont();
}
