/*
 * Keeps the combo list in sync with the filter's accepted variables, in column order, optionally
 * behind a leading none entry, and mirrors the choice both ways with an external selection. The
 * private constructor fills the list and re-runs updateVariables on every table change. Each
 * public constructor subscribes to the selection, copies its current value into the model, and
 * only then listens for content changes to write choices back. Because updateVariables ends by
 * firing a content change, each table update also pushes the current choice back to the selection.
 */
package com.daltevex.treemap.swing;

import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreePath;

/**
 * Combo box model for TreeMap variables that is synchronized with a selection instance.
 * <p>
 * The list of variables follows the columns of the model's table that are accepted by the filter.
 */
public class VariablesComboBoxModel<E> extends DefaultComboBoxModel {
    private final MTreeMapModel model;
    private final Condition<TreeMapVariable> filter;
    /**
     * Whether index 0 holds the none entry; list scans and insertions start after it.
     */
    private final boolean hasNoneItem;

    public VariablesComboBoxModel(final MTreeMapModel model, final MutableSelection<E> selection, final boolean addNoneItem, final Condition<TreeMapVariable> filter) {
        this(model, addNoneItem, filter);

        // The whole selected set becomes a single combo item, an Object[] array.
        selection.addSelectionListener(new SelectionListener<E>() {
            public void selectionChanged(SelectionEvent<E> event) {
                setSelectedItem(selection.getSelectedSet().toArray());
            }
        });
        // This runs before the list listener below is added, so this first copy is not written
        // back to the selection.
        setSelectedItem(selection.getSelectedSet().toArray());

        addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
            }

            public void intervalRemoved(ListDataEvent e) {
            }

            // DefaultComboBoxModel reports selection changes through contentsChanged; an array
            // choice is passed on as is, and any other choice, null included, is wrapped in a
            // one-element array.
            public void contentsChanged(ListDataEvent e) {
                final Object selectedObject = getSelectedItem();
                if (selectedObject instanceof Object[]) {
                    Object[] selectedItems = (Object[]) selectedObject;
                    selection.setSelectedElements(selectedItems);
                } else {
                    selection.setSelectedElements(new Object[] { selectedObject });
                }
            }
        });
    }

    public VariablesComboBoxModel(final MTreeMapModel model, final MutableSingleSelection<E> selection, final boolean addNoneItem, final Condition<TreeMapVariable> filter) {
        this(model, addNoneItem, filter);

        selection.addSingleSelectionListener(new SingleSelectionListener<E>() {
            public void selectionChanged(SingleSelectionEvent<E> event) {
                // The event's current selection becomes the combo item as is.
                setSelectedItem(event.getCurrentSelection());
            }
        });
        // This happens before the list listener exists, so the starting value is not echoed back.
        setSelectedItem(selection.getSelected());

        addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
            }

            public void intervalRemoved(ListDataEvent e) {
            }

            public void contentsChanged(ListDataEvent e) {
                final E selectedItem;
                final Object selectedObject = getSelectedItem();
                // Reduces the choice to one element: a TreePath gives its last component, an array
                // gives its first element or null when it is empty, and anything else is cast
                // directly.
                if (selectedObject instanceof TreePath) {
                    selectedItem = (E) ((TreePath) selectedObject).getLastPathComponent();
                } else if (selectedObject instanceof Object[]) {
                    final Object[] elements = (Object[]) selectedObject;
                    selectedItem = elements.length > 0 ? (E) elements[0] : null;
                } else {
                    selectedItem = (E) selectedObject;
                }
                selection.setSelected(selectedItem);
            }
        });
    }
     /**
      * The fields are assigned before the first updateVariables call, which reads filter and
      * hasNoneItem.
      */
     private VariablesComboBoxModel(final MTreeMapModel model, final boolean addNoneItem, final Condition<TreeMapVariable> filter) {
        this.model = model;
        this.filter = filter;
        this.hasNoneItem = addNoneItem;

        if (addNoneItem) {
            // Added once at index 0; updateVariables begins its scans after it, so it stays first.
            addElement(new NoTreeMapVariable());
        }

        // Any table change, whether of columns or data, triggers a full reconcile.
        model.getTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateVariables();
            }
        });
        updateVariables();
    }

    /**
     * Updates the list in place instead of rebuilding it. It first removes listed variables the
     * filter no longer accepts, then walks the accepted ones in column order and inserts each one
     * that is missing at its position. Example: list [A, C] with accepted [A, B, C] keeps A,
     * inserts B at index 1, then finds C already in place.
     */
    private void updateVariables() {
        final Set<TreeMapVariable> currentVariables = new LinkedHashSet<TreeMapVariable>();
        final Set<TreeMapVariable> acceptedVariables = new LinkedHashSet<TreeMapVariable>();
        final int offset = hasNoneItem ? 1 : 0;

        // collect the variables currently listed
        for (int index = offset; index < getSize(); index++) {
            // Every entry after the offset is assumed to be a TreeMapVariable.
            currentVariables.add((TreeMapVariable) getElementAt(index));
        }

        // collect the variables accepted by the filter
        for (int index = 0; index < model.getTableModel().getColumnCount(); index++) {
            // One candidate per table column, fetched from the model by column index.
            final TreeMapVariable variable = model.getVariable(index);
            if (filter.accept(variable)) {
                acceptedVariables.add(variable);
            }
        }

        // find out which need to be removed
        final Set<TreeMapVariable> removed = new LinkedHashSet<TreeMapVariable>();
        // Removed means listed minus accepted; LinkedHashSet keeps list order and drops
        // duplicates.
        removed.addAll(currentVariables);
        removed.removeAll(acceptedVariables);

        for (TreeMapVariable aRemoved : removed) {
            removeElement(aRemoved);
        }

        // now add to current set
        int index = offset;
        // Compares position by position: past the end the variable is appended, and where a
        // different entry sits it is inserted in front of it.
        for (TreeMapVariable variable : acceptedVariables) {
            if (index >= getSize()) {
                addElement(variable);
            } else if (!getElementAt(index).equals(variable)) {
                insertElementAt(variable, index);
            }
            index++;
        }

        // signal new content
        fireContentsChanged(this, -1, -1);
    }
}
