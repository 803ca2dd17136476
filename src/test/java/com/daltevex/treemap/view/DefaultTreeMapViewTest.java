/*
 * Tests how DefaultMTreeMapView paints the two-group model from TreeMaps and keeps the model's
 * dimension in step with the view. Before each test, setUp builds a fresh model and shows it in a
 * 400x300 view, so no state carries over between tests. The painting tests render the view into an
 * image and check pixels against the colours the model gives its nodes. The sizing tests resize,
 * zoom or swap the model. They flush the Swing queue before reading the model's dimension and the
 * view's range models.
 */
package com.daltevex.treemap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.labeling.VerticalOverlayLabeling;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;


import javax.swing.JLayeredPane;

import org.junit.Before;
import org.junit.Test;

public class DefaultTreeMapViewTest {

    private DefaultMTreeMapModel model;

    private DefaultMTreeMapView<AbstractMTreeMapNode> view;

    @Before
    public void setUp() {
        model = TreeMaps.createModel();
        view = TreeMaps.show(new DefaultMTreeMapView<AbstractMTreeMapNode>(), model);
    }

    @Test
    public void paintsEachLeafInItsColour() {
        // With no labeling, no text covers the leaf centres, so each centre pixel shows only the
        // leaf's fill.
        model.getSettings().setLabeling(LabelingFactory.getInstance().get("None"));
        model.getRoot();
        final BufferedImage image = TreeMaps.paint(view);
        for (String name : new String[]{"a1", "a2", "b1", "b2"}) {
            final AbstractMTreeMapNode leaf = TreeMaps.find(model, name);
            final Point center = TreeMaps.center(view, leaf);
            // The centre pixel must match the model's colour for the leaf exactly. The leaf name
            // is the failure message.
            assertEquals(name, model.getColor(leaf).getRGB(), image.getRGB(center.x, center.y));
        }
    }

    @Test
    public void paintsGroupHeaderAndLeafLabel() {
        model.getSettings().setLabeling(LabelingFactory.getInstance().get("On top"));
        model.getRoot();
        final BufferedImage image = TreeMaps.paint(view);

        final Rectangle group = view.getScreenShape(TreeMaps.find(model, "A")).getBounds();
        final Rectangle leaf = view.getScreenShape(TreeMaps.find(model, "a1")).getBounds();
        // The header band runs inside group A, 2 pixels in from its left, right and top edges,
        // down to 2 pixels above the top of leaf a1.
        final Rectangle header = new Rectangle(group.x + 2, group.y + 2, group.width - 4, leaf.y - group.y - 2);
        // At least one pixel in the band must have the header foreground colour, which shows that
        // a header was drawn.
        assertTrue(TreeMaps.count(image, header, model.getSettings().getHeaderForegroundColor().getRGB()) > 0);

        final Rectangle inside = new Rectangle(leaf.x + 2, leaf.y + 2, leaf.width - 4, leaf.height - 4);
        final int fill = model.getColor(TreeMaps.find(model, "a1")).getRGB();
        // Fewer fill-coloured pixels than the inset area holds means something, the leaf's label,
        // was drawn over the fill.
        assertTrue(TreeMaps.count(image, inside, fill) < inside.width * inside.height);
    }

    @Test
    public void topLabelingsPaintWithoutAHeaderFont() {
        // With no header font set, the test passes as long as painting with either top labeling
        // does not throw.
        model.getSettings().setHeaderFont(null);
        for (String labeling : new String[] {"On top", "On top (no border)"}) {
            model.getSettings().setLabeling(LabelingFactory.getInstance().get(labeling));
            model.getRoot();
            TreeMaps.paint(view);
        }
    }

    @Test
    public void verticalOverlayFitsTheTurnedNameToANarrowArea() {
        final BufferedImage image = new BufferedImage(80, 300, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 80, 300);
        // Group A's overlay is painted straight into a narrow, tall 80x300 area, apart from the
        // view's own painting.
        new VerticalOverlayLabeling<AbstractMTreeMapNode>().paintParent(g, new Rectangle(0, 0, 80, 300), TreeMaps.find(model, "A"), view, 0, 1);
        g.dispose();

        // The bounds start past the opposite edges, so any non-white pixel narrows them. If
        // nothing is painted, right - left is -81 and the width check fails.
        int left = 80, right = -1, top = 300, bottom = -1;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 300; y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The copy is 72 pixels wide, from 4 to 76, less a 2-pixel margin on each side.
        assertTrue(left + ".." + right, left >= 4 && right < 76 && right - left > 56);
        assertTrue(top + ".." + bottom, top >= 0 && bottom < 300);
    }

    @Test
    public void showsTheZoomedPartOverTheWholeView() {
        // Expects a zoom factor of 2 and the zoomed part drawn from the model's origin across the
        // whole view.
        view.zoom(false, 0, 200, 150, 300);

        final AbstractMTreeMapNode leaf = TreeMaps.find(model, "a1");
        final Rectangle2D bounds = model.getBounds(leaf);
        // Each edge is scaled by 2 and rounded on its own, and width and height are the
        // differences. For example, minX 12.4 and maxX 50.6 give x0 25 and width 101 - 25 = 76.
        final int x0 = (int) Math.round(bounds.getMinX() * 2);
        final int y0 = (int) Math.round(bounds.getMinY() * 2);
        assertEquals(new Rectangle(x0, y0, (int) Math.round(bounds.getMaxX() * 2) - x0, (int) Math.round(bounds.getMaxY() * 2) - y0),
                view.getScreenShape(leaf));
        assertEquals(2f, view.getZoomFactor(), 0f);
    }

    @Test
    public void resizeSetsTheDimensionAndShowsTheWholeModel() throws Exception {
        view.zoom(false, 0, 200, 150, 300);
        view.setSize(200, 100);
        // The resize is handled through queued events, so the test waits for them before reading
        // the dimension and extents.
        TreeMaps.flush();

        assertEquals(new Dimension(200, 100), model.getDimension());
        // Extents equal to the new size show that the zoom from before was dropped and the whole
        // model fits the view.
        assertEquals(200, view.getXRangeModel().getExtent(), 0);
        assertEquals(100, view.getYRangeModel().getExtent(), 0);
    }

    @Test
    public void heightModeFitsTheDimensionToTheViewport() {
        // Unlike createModel, this passes "Value" as the last variable. The rendering then picks a
        // viewport narrower than the 400-pixel view, and the model's dimension must follow that
        // viewport.
        model.setVariables(null, null, null, null, null, "Value");
        model.getRoot();

        final Rectangle viewport = model.getSettings().getRendering().getViewport(view, view.getSize());
        assertTrue(viewport.width < 400);
        assertEquals(new Dimension(viewport.width, viewport.height), model.getDimension());
    }

    @Test
    public void replacedModelIsLeftAlone() throws Exception {
        final DefaultMTreeMapModel other = TreeMaps.createModel();
        // Once the view shows the other model, the resize must reach only that model. The first
        // model keeps the 400x300 it got in setUp.
        view.setModel(other);
        view.setSize(200, 100);
        TreeMaps.flush();

        assertEquals(new Dimension(400, 300), model.getDimension());
        assertEquals(new Dimension(200, 100), other.getDimension());
    }

    @Test
    public void viewWithoutSizeLeavesTheDimensionUnset() {
        final DefaultMTreeMapModel other = TreeMaps.createModel();
        // The view was never sized, so setting the model must leave the model's dimension null.
        new DefaultMTreeMapView<AbstractMTreeMapNode>().setModel(other);

        assertNull(other.getDimension());
    }

    @Test
    public void missingLicencePaintsAWatermarkOverTheMap() {
        final BufferedImage plain = TreeMaps.paint(view);
        // Clearing the licence model makes the view add its watermark.
        view.setLicenseModel(null);
        // Lays the watermark's label out, as the window's validation does.
        ((Container) view.getComponentsInLayer(JLayeredPane.POPUP_LAYER)[0]).doLayout();
        final BufferedImage marked = TreeMaps.paint(view);

        // Where the text lies, each pixel moves towards the text's light gray.
        int changed = 0;
        for (int x = 0; x < plain.getWidth(); x++) {
            for (int y = 0; y < plain.getHeight(); y++) {
                final Color before = new Color(plain.getRGB(x, y));
                final Color after = new Color(marked.getRGB(x, y));
                if (!before.equals(after)) {
                    changed++;
                    // This is the dot product of the colour change with the vector from the old
                    // colour to gray 192. It is positive when the pixel moved towards that gray.
                    // For example, (0,0,255) becoming (60,60,240) gives 60*192 + 60*192 +
                    // (-15)(-63) > 0.
                    final int towards = (after.getRed() - before.getRed()) * (192 - before.getRed())
                            + (after.getGreen() - before.getGreen()) * (192 - before.getGreen())
                            + (after.getBlue() - before.getBlue()) * (192 - before.getBlue());
                    assertTrue(before + " became " + after, towards > 0);
                }
            }
        }
        // More than 1000 changed pixels shows that the watermark covers a real area, not a few
        // stray pixels.
        assertTrue("changed " + changed, changed > 1000);
    }
}
