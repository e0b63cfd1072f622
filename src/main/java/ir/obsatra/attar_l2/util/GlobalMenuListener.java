/*
 * Menu actions a screen implements: favourite, share, font, brightness, screenshot, header,
 * background, config.
 */
package ir.obsatra.attar_l2.util;

public interface GlobalMenuListener {
    boolean togglefavor();

    void shareMesra();

    void changeFont();

    void changeBrightness();

    void takeScreenShot();

    void changeHeader();

    void changeBackground();

    void changeConfig();
}
