/*
 * Declares callbacks for reporting that one item, by position, or every item has changed.
 */
package ir.obsatra.attar_l2.util;

public interface NotifyChange {

    public void notifyChangeOneItem(int position);

    public void notifyChangeAllItem();

}
