package com.daltevex.selection.swing;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model over a fixed list of items whose selected item is the selection's element:
 * choosing an item sets the selection, and a change of the selection shows in the combo box.
 */
public class SingleSelectionComboBoxModel<E> extends AbstractListModel implements ComboBoxModel {

    private final MutableSingleSelection<E> selection;

    private final List<E> items;

    public SingleSelectionComboBoxModel(MutableSingleSelection<E> selection, List<? extends E> items) {
        this.selection = selection;
        // Copied, so later changes to the caller's list do not show here.
        this.items = new ArrayList<E>(items);
        selection.addSingleSelectionListener(new SingleSelectionListener<E>() {
            public void selectionChanged(SingleSelectionEvent<E> event) {
                // The index -1 tells JComboBox that only the selected item changed, not the list.
                fireContentsChanged(SingleSelectionComboBoxModel.this, -1, -1);
            }
        });
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }

    @SuppressWarnings("unchecked")
    public void setSelectedItem(Object item) {
        // No event is fired here. It arrives through the selection listener, and only when the
        // element differs by identity.
        selection.setSelected((E) item);
    }

    public Object getSelectedItem() {
        // This may be an element that is not among the items.
        return selection.getSelected();
    }
}
