/*
 * Draws a translucent popup that lists the values of the model's popup variables for the node
 * currently being probed. It is anchored at the mouse or, when the mouse is outside the view, at
 * the top-left of the probed node's shape. It only draws when that point lies inside the current
 * root's rendered shape. The first loop over the variables measures the total height, and the
 * second loop paints one row per valid variable inside the box.
 */
package com.daltevex.treemap.view.renderer;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.swing.LabelFactory;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ToolTipTreeMapRenderer<N> implements TreeMapRenderer<N> {

  private final Color popupBackground = new Color(177, 218, 227, 200);
  private final Color popupBorderColor = Color.black;

  /**
   * Stamps the two labels onto the Graphics without adding them to the view.
   */
  private final CellRendererPane rendererPane = new CellRendererPane();
  /**
   * Static, so these labels are shared by every instance and are restyled at the start of each
   * paint.
   */
  private final static JLabel nameLabel = LabelFactory.getInstance().createLabel();
  private final static JLabel valueLabel = new JLabel();

  public void paint(Graphics2D g2, TreeMapView<N> view, FutureTask task) {
     TreeMapModel<N> model = view.getModel();

      if (model != null) {
          Point mousePosition = view.getMousePosition();
     N treeMapNode = view.getModel().getProbing().getSelected();
     if (treeMapNode != null) {
           Shape rootShape = view.getRenderedShape(model.getCurrentRoot());

        // With no mouse over the view, the popup is anchored at the selected node's top-left
        // corner; if that node has no rendered shape, nothing is drawn.
        if (mousePosition == null) {
          Shape selectedShape = view.getRenderedShape(treeMapNode);

          if (selectedShape == null) {
            return;
          }

          Rectangle selectedShapeBounds = selectedShape.getBounds();
          mousePosition = new Point(selectedShapeBounds.x, selectedShapeBounds.y);
        }

        int x = mousePosition.x;
        int y = mousePosition.y;

        if (rootShape != null && rootShape.contains(x, y)) {
          Font labelingFont = view.getModel().getSettings().getLabelingFont();

          List<TreeMapVariable> popupVariables = model.getPopupVariables();

          // paint popup
          if (popupVariables != null && !popupVariables.isEmpty()) {
            valueLabel.setFont(labelingFont.deriveFont(Font.BOLD));
                valueLabel.setForeground(view.getModel().getSettings().getLabelingForegroundColor());
                valueLabel.setBackground(view.getModel().getSettings().getLabelingBackgroundColor());

                nameLabel.setFont(labelingFont);
                nameLabel.setForeground(view.getModel().getSettings().getLabelingForegroundColor());
                nameLabel.setBackground(view.getModel().getSettings().getLabelingBackgroundColor());

                // Sums the preferred heights of the valid variables' values in the bold font, so
                // the box fits every row exactly.
                int height = 0;
                for (TreeMapVariable popupVariable : popupVariables) {
                    if (popupVariable.isValid()) {
                        String labelText = model.getStringValue(treeMapNode, popupVariable);
                        valueLabel.setIcon(null);
                        valueLabel.setText(labelText);
                        height += valueLabel.getPreferredSize().height;
                    }
                }

            // The box starts 30 pixels right of and 7 pixels below the anchor and is always 230
            // pixels wide.
            Rectangle rectangle = new Rectangle(x + 30, y + 7, getWidth(), height);

            // The box flips left when it would cross the right edge: with a view width of 800 and
            // x at 600, 600 exceeds 540, so the box starts at 310 and ends at 540, 60 pixels left
            // of the pointer.
            if (x > view.getWidth() - 30 - getWidth()) {
              rectangle.x = x -290;
            }

            // The box is pulled up to end 7 pixels above the bottom: with a view height of 400, a
            // box height of 60 and y at 350, 350 exceeds 333, so the box moves to y 333.
            if (y > view.getHeight() - height -7) {
              rectangle.y = view.getHeight() - height -7;
            }

            g2.setColor(popupBackground);
            g2.fill(rectangle);

                g2.setColor(popupBorderColor);
                g2.draw(rectangle);

                int top = rectangle.y;

                for (TreeMapVariable popupVariable : popupVariables) {
                    if (popupVariable.isValid()) {
                        String labelText = model.getStringValue(treeMapNode, popupVariable);
                        valueLabel.setIcon(null);
                        valueLabel.setText(labelText);

                        Dimension valueSize = valueLabel.getPreferredSize();

                        // Stops painting rows once the next one would overflow the box.
                        if (top + valueSize.height > rectangle.y + rectangle.height) {
                            return;
                        }

                        int left = rectangle.x + 2;
                        // The two-pixel left inset and one-pixel right inset leave 227 pixels for
                        // a 230-pixel box.
                        int availableWidth = rectangle.width - 2 - 1; /* insetsLeft - insetsRight */

                        if (model.getShowLabel(popupVariable)) {
                            nameLabel.setIcon(null);
                            nameLabel.setText(popupVariable.getName() + ": ");

                            Dimension nameLabelPreferredSize = nameLabel.getPreferredSize();
                            // The name label gives up width to the value: with 227 pixels
                            // available, a 100-pixel name and a 150-pixel value, the name shrinks
                            // to 77 pixels and the value keeps 150.
                            if (nameLabelPreferredSize.width + valueSize.width > availableWidth) {
                                nameLabelPreferredSize.width = Math.max(0, availableWidth - valueSize.width);
                            }

                            Rectangle nameBounds = new Rectangle(left, top, nameLabelPreferredSize.width, nameLabelPreferredSize.height);
                            rendererPane.paintComponent(g2, nameLabel, view, nameBounds);

                            if (popupVariable.isNumerical()) {
                                left += nameLabelPreferredSize.width;
                                availableWidth -= nameLabelPreferredSize.width;
                            } else {
                                left += nameLabelPreferredSize.width;
                                availableWidth -= nameLabelPreferredSize.width;
                            }
                        }

                        // Numbers are right-aligned so their digits line up in a column; other
                        // values are left-aligned.
                        if (popupVariable.isNumerical()) {
                            valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        } else {
                            valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        }

                        Rectangle valueBounds = new Rectangle(left, top, availableWidth, valueSize.height);

                        rendererPane.paintComponent(g2, valueLabel, view, valueBounds.x, valueBounds.y, valueBounds.width, valueBounds.height);
                        top += valueSize.height;
                    }
                }
          }
        }
     }
      }
  }

  /**
   * Fixed popup width in pixels, which is also used for the right-edge flip test.
   */
  public static int getWidth() {
    return 230;
  }
}
