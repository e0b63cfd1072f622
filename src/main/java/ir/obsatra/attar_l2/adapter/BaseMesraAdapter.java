/*
 * Keeps a multi-row selection over a list of Mesra lines that is shown with one extra leading row,
 * so adapter position p maps to items index p - 1. Selection keys are adapter positions held in a
 * SparseBooleanArray, and a row whose content is exactly "x" is never selected. A subclass must
 * set items and selectedPositions before these methods run, and must supply the NotifyChange
 * callbacks that refresh rows after each change.
 */
package ir.obsatra.attar_l2.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.NotifyChange;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMesraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotifyChange {
    protected SparseBooleanArray selectedPositions;

    protected List<Mesra> items;

    /**
     * Position 0 is the extra leading row and is ignored, and so is an "x" row. Any other position
     * flips between selected and unselected, and only that row is refreshed.
     */
    public void toggleSelection(int position) {
        if (position == 0) return;
        if (items.get(position - 1).content.length() == 1 && items.get(position - 1).content.equals("x")) {
            return;
        } else if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyChangeOneItem(position);
    }

    public void clearSelections() {
        selectedPositions.clear();
        notifyChangeAllItem();
    }

    /**
     * Adds each adapter position from 1 to items.size() and removes it again when its line is "x".
     * For example, three items with the middle one "x" leave positions 1 and 3 selected.
     */
    public void SelectAll() {
        selectedPositions.clear();
        for (int i = 1; i < items.size() + 1; i++) {
            selectedPositions.put(i, true);
            if (items.get(i - 1).content.length() == 1) {
                if (items.get(i - 1).content.equals("x")) {
                    selectedPositions.delete(i);
                }
            }
        }
        notifyChangeAllItem();

    }

    public int getSelectedItemCount() {
        return selectedPositions.size();
    }

    /**
     * The positions come back in ascending order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<Integer> getSelectedItemsPositions() {
        List<Integer> positions =
                new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            positions.add(selectedPositions.keyAt(i));
        }
        return positions;
    }

    /**
     * With a selection, the selected lines are joined in ascending position order, each followed
     * by a newline. With no selection, every line except "x" rows is joined the same way.
     */
    public String getSelectedItemsContent() {
        StringBuilder selectedItemsContent = new StringBuilder();
        if (selectedPositions.size() > 0) {

            for (int i = 0; i < selectedPositions.size(); i++) {
                selectedItemsContent.append(items.get(selectedPositions.keyAt(i) - 1).content + "\n");
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).content.equals("x"))
                    selectedItemsContent.append(items.get(i).content + "\n");
            }
        }

        return selectedItemsContent.toString();
    }

    /**
     * Passes each selected Mesra, in ascending position order, to the application's addFMesra.
     * With nothing selected it does nothing, and it does not clear the selection.
     */
    public void saveSelectedMesra() {
        if (selectedPositions.size() > 0) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                GlobalVariable.ROOT_Application.addFMesra(items.get(selectedPositions.keyAt(i) - 1));
            }
        }
    }


}
