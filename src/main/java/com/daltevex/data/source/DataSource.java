package com.daltevex.data.source;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

/**
 * Source of a tree map's table and of its saved settings. The library's caller supplies it.
 */
public interface DataSource {

    /**
     * Settings document saved with the data, or null.
     */
    Document getDocument();

    void save(Element element);

    /**
     * Loads the table; the component is the parent for any dialog the source shows.
     */
    TableModel load(Component component) throws IOException, SQLException;
}
