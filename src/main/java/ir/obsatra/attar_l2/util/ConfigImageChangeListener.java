/*
 * Callbacks for when the header or background image setting changes.
 */
package ir.obsatra.attar_l2.util;

public interface ConfigImageChangeListener {
    void headerChange();

    void backgroundChange();
}
