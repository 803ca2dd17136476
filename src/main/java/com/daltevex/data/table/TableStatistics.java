package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * Statistics of one table; a new table gets new statistics.
 */
public class TableStatistics {

    /**
     * Tied to this one table for the object's whole life.
     */
    private final TableModel tableModel;

    public TableStatistics(TableModel tableModel) {
        this.tableModel = tableModel;
    }
}
