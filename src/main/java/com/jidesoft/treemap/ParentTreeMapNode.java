/*
 * Tree node that keeps its children in insertion order and also finds them by name. The list is
 * created on the first add. A name-to-child map sits behind a SoftReference, so the garbage
 * collector may reclaim it, and getChildMap rebuilds it from the list whenever it is gone. add
 * appends to the list, sets the child's parent and puts the child in the map; getChild reads
 * through the map. The node also carries its own group-by variable and the one its children are
 * grouped by.
 */
package com.jidesoft.treemap;

import com.daltevex.treemap.model.AbstractTreeMapNode;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TreeMapNode which has children.
 *
 * @see TreeMapModel
 */
class ParentTreeMapNode<N extends AbstractTreeMapNode<N>> extends AbstractTreeMapNode<N> {

    /**
     * Returned by getNodeName, so it is the key under which a parent's child map stores this node.
     */
    private final Object nodeName;

    /**
     * List of child nodes.
     */
    private List<N> children;

    /**
     * Map of child names to child nodes; null until first built.
     */
    private SoftReference<Map<Object, N>> childMapRef;

    /**
     * GroupBy field specification for this node.
     */
    private final TreeMapVariable groupByField;

    /**
     * Children GroupBy field specification for this node.
     */
    private final TreeMapVariable childrenGroupByField;


    public ParentTreeMapNode(Object id, TreeMapModel<N> model, TreeMapVariable field, TreeMapVariable childGroupByField) {
        super(model);
        this.nodeName = id;
        this.groupByField = field;
        this.childrenGroupByField = childGroupByField;
    }

    @Override
    public int getRow() {
        // This node type always reports -1 as its row.
        return -1;
    }

    public TreeMapVariable getGroupByField() {
        return groupByField;
    }

    public TreeMapVariable getChildrenGroupByField() {
        // Falls back to the selected size variable in the model settings when no child group-by
        // field was given.
        return childrenGroupByField != null ? childrenGroupByField : _model.getSettings().getSizeVariable().getSelected();
    }

    @Override
    public int getChildCount() {
        return (children != null) ? children.size() : 0;
    }

    public boolean isLeaf() {
        // A node stays a leaf only until its first add, since the list is never removed again.
        if (children == null) return true;
        else return false;
    }

    @Override
    public Iterable<N> getChildren() {
        if (children != null) return children;
        else return Collections.emptyList();
    }

    @Override
    public void add(N child) {
        if (children == null) children = new ArrayList<N>();
        children.add(child);
        child.setParent(getSelf());
        // If the map had been cleared, getChildMap rebuilds it from the list that already holds
        // the child, so this put just repeats that entry.
        getChildMap().put(child.getNodeName(), child);
    }

    Map<Object, N> getChildMap() {
        if (childMapRef == null) {
            final Map<Object, N> childMap = buildChildMap();
            // A soft reference may be cleared under memory pressure, which the else branch
            // handles.
            childMapRef = new SoftReference<Map<Object, N>>(childMap);
            return childMap;
        } else {
            // Null here means the collector reclaimed the map, so it is rebuilt from the list.
            Map<Object, N> childMap = childMapRef.get();
            if (childMap == null) {
                childMap = buildChildMap();
                childMapRef = new SoftReference<Map<Object, N>>(childMap);
            }
            return childMap;
        }
    }

    /**
     * Called by {@link #getChildMap()} to build the map of child nodes indexed by node name.
     */
    Map<Object, N> buildChildMap() {
        final Map<Object, N> childMap = new HashMap<Object, N>();
        if (children != null) {
            for (N child : children) {
                // When two children share a name, the later one in the list wins the map entry,
                // yet both stay in the list.
                childMap.put(child.getNodeName(), child);
            }
        }
        return childMap;
    }

    @Override
    public N getChild(final Object nodeId) {
        // Yields null when no child has that name.
        return getChildMap().get(nodeId);
    }

    @Override
    public Object getNodeName() {
        return nodeName;
    }

}
