package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * Labeling that writes a parent's name rotated a quarter turn over its children. It reserves no
 * space for the label.
 */
public class VerticalOverlayLabeling<N> extends AbstractLabeling<N> {

    /**
     * Leaves keep their whole area because the label is overlaid, not set aside.
     */
    @Override
    public Rectangle2D subtract(TreeMapModel<N> model, Rectangle2D bounds, N leaf) {
        return bounds;
    }

    public void paintParent(Graphics2D g2, Rectangle rect, N parent, TreeMapView view, int pass, int passes) {
        // Only the last pass draws the label; earlier passes are skipped.
        if (pass == passes - 1) {
            Rectangle targetBounds = new Rectangle(rect.x + 2, rect.y, rect.width - 4, rect.height);
            // The copy is inset a further 2 pixels on each side, so its transforms and colour
            // never reach g2.
            Graphics2D graphics = (Graphics2D) g2.create(targetBounds.x + 2, targetBounds.y, targetBounds.width - 4, targetBounds.height);
            FontRenderContext fontRenderContext = graphics.getFontRenderContext();
            Font font = graphics.getFont();
            TextLayout layout = new TextLayout(view.getModel().getLabelName(parent), font, fontRenderContext);

            Rectangle2D bounds =  layout.getBounds();
            // Turned a quarter turn, the text's width runs up the copy and its height across it.
            // It is scaled evenly to fit the copy within a 2-pixel margin. For example, text 50x10
            // in a copy 30 wide and 100 high gives min(26/10, 96/50) = 1.92.
            double scale = Math.min((targetBounds.getWidth() - 8) / bounds.getHeight(), (targetBounds.getHeight() - 4) / bounds.getWidth());
            // Puts the top of the ink 2 pixels from the left and its start 2 pixels above the
            // bottom.
            graphics.translate(2 - bounds.getY() * scale, targetBounds.getHeight() - 2 + bounds.getX() * scale);
            // Rotating counterclockwise makes the label read from bottom to top.
            graphics.rotate(-Math.PI / 2);
            graphics.scale(scale, scale);
            graphics.setColor(new Color(80, 80, 80, 191));
            layout.draw(graphics, 0, 0);
            // This releases the copy made above. g2 keeps its original state.
            graphics.dispose();
        }
    }

    @Override
    public String toString() {
        return "Overlaid (Vertical)";
    }
}
