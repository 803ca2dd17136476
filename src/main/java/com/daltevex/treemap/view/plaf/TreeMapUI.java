/*
 * Base ComponentUI type that tree map views are painted with.
 */
package com.daltevex.treemap.view.plaf;

import javax.swing.plaf.ComponentUI;

public class TreeMapUI extends ComponentUI {
}
