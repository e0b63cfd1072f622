/*
 * Contract that both toolbar variants implement to build the toolbar for a position.
 */
package ir.obsatra.attar_l2.toolbar;

public interface Toolbar {
    void initToolbar(int position);
}
