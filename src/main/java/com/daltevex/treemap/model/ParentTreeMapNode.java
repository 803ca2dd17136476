/*
 * Grouping node of the tree. It keeps its children in insertion order, plus a name-to-child map
 * that getChild uses to find an existing group or leaf. The list is created on the first add. The
 * map is held through a SoftReference, so it can be collected and is rebuilt from the list on the
 * next lookup.
 */
package com.daltevex.treemap.model;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentTreeMapNode<N extends AbstractTreeMapNode<N>> extends AbstractTreeMapNode<N> {

    private final Object nodeName;
    /**
     * Stays null until the first add; while it is null the node reports itself as a leaf.
     */
    private List<N> children;
    private SoftReference<Map<Object, N>> nodeMapRef;

    public ParentTreeMapNode(Object nodeName, TreeMapModel<N> treeMapModel) {
        super(treeMapModel);
        this.nodeName = nodeName;
    }

    /**
     * -1 marks the node as not backed by a table row, so DefaultTreeMapModel's doColors leaves it
     * uncolored.
     */
    public int getRow() {
        return -1;
    }

    @Override
    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * A parent with no children yet counts as a leaf.
     */
    @Override public boolean isLeaf() {
        return children == null;
    }

    @Override
    public Iterable<N> getChildren() {
        //noinspection unchecked
        return children != null ? children : Collections.<N>emptyList();
    }

    @Override
    public void add(N node) {
        if (children == null) {
            children = new ArrayList<N>();
        }
        children.add(node);
        node.setParent(getSelf());
        // This runs after the list update, so if the map had been collected, nodeMap rebuilds it
        // from a list that already holds the node. A duplicate name replaces the map entry, so
        // getChild finds the later child while the list keeps both.
        nodeMap().put(node.getNodeName(), node);
    }

    // The name lookup map is soft-referenced and rebuilt from the children when it has been collected
    Map<Object, N> nodeMap() {
        if (nodeMapRef == null) {
            Map<Object, N> map = buildNodeMap();
            nodeMapRef = new SoftReference<Map<Object, N>>(map);
            return map;
        } else {
            Map<Object, N> map = nodeMapRef.get();
            if (map == null) {
                map = buildNodeMap();
                nodeMapRef = new SoftReference<Map<Object, N>>(map);
            }
            return map;
        }
    }

    /**
     * Indexes the children by name; before the first add the map is empty.
     */
    Map<Object, N> buildNodeMap() {
        Map<Object, N> nodeMap = new HashMap<Object, N>();
        for (AbstractTreeMapNode child : getChildren()) {
            nodeMap.put(child.getNodeName(), (N) child);
        }
        return nodeMap;
    }

    @Override
    public N getChild(Object nodeName) {
        return nodeMap().get(nodeName);
    }

    @Override public Object getNodeName() {
        return nodeName;
    }

}
