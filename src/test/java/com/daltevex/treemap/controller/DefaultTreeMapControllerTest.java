/*
 * Drives DefaultMTreeMapController through its view: synthetic mouse events are dispatched to the
 * view, and key actions are run from its focused input map. Each test starts from a fresh model
 * shown in a MouseView whose getMousePosition the test controls, with leaf a1 as the target. Zooms
 * are animated, so tests call awaitZoom before reading the ranges.
 */
package com.daltevex.treemap.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.view.DefaultMTreeMapView;
import com.daltevex.treemap.view.TreeMaps;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

public class DefaultTreeMapControllerTest {

    /**
     * A view whose mouse position the test sets, since the actions read it.
     */
    private static class MouseView extends DefaultMTreeMapView<AbstractMTreeMapNode> {
        /**
         * Null until a test sets it, so the key actions see no mouse position by default.
         */
        private Point mouse;

        @Override
        public Point getMousePosition() {
            return mouse;
        }
    }

    private DefaultMTreeMapModel model;

    private MouseView view;

    private DefaultMTreeMapController<AbstractMTreeMapNode> controller;

    private AbstractMTreeMapNode a1;

    @Before
    public void setUp() {
        model = TreeMaps.createModel();
        view = TreeMaps.show(new MouseView(), model);
        // Created after the view is shown; the tests expect it to have installed its mouse
        // handling and key bindings on this view.
        controller = new DefaultMTreeMapController<AbstractMTreeMapNode>(view);
        a1 = TreeMaps.find(model, "a1");
    }

    /**
     * Only drag events carry the button-1 down mask and only clicks a click count of 1, matching a
     * real press, drag or click; dispatchEvent delivers the event to the listeners at once.
     */
    private void mouse(int id, Point point) {
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                point.x, point.y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, MouseEvent.BUTTON1));
    }

    /**
     * Finds the action bound to the key without modifiers in the focused input map and runs it
     * directly, so the view needs no keyboard focus; an unbound key would fail with a null action.
     */
    private void press(int keyCode) {
        final Object name = view.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(keyCode, 0));
        view.getActionMap().get(name).actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    public void mouseOverLeafProbesItAndShowsThePopup() {
        final BufferedImage before = TreeMaps.paint(view);
        mouse(MouseEvent.MOUSE_MOVED, TreeMaps.center(view, a1));

        assertSame(a1, model.getProbing().getSelected());
        final BufferedImage after = TreeMaps.paint(view);
        // More than 1000 changed pixels is the test's sign that probing painted the popup.
        int changed = 0;
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                changed += after.getRGB(x, y) != before.getRGB(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 1000);
    }

    @Test
    public void mouseOffTheNodesClearsTheProbing() {
        mouse(MouseEvent.MOUSE_MOVED, TreeMaps.center(view, a1));
        // (-5, -5) lies outside the view, so no node is under the mouse.
        mouse(MouseEvent.MOUSE_MOVED, new Point(-5, -5));

        assertNull(model.getProbing().getSelected());
    }

    @Test
    public void clickSelectsLeafAndOutlinesIt() {
        // Outlines use the look and feel's table selection colour, so the test reads that colour
        // from UIManager.
        final int outline = ((Color) UIManager.get("Table.selectionBackground")).getRGB();
        mouse(MouseEvent.MOUSE_CLICKED, TreeMaps.center(view, a1));

        assertTrue(model.getSelection().isSelected(a1));
        // At least one pixel of that colour inside the leaf's rendered bounds shows that the
        // outline was drawn.
        assertTrue(TreeMaps.count(TreeMaps.paint(view), view.getRenderedShape(a1).getBounds(), outline) > 0);
    }

    @Test
    public void clickOnNoNodeClearsTheSelection() {
        mouse(MouseEvent.MOUSE_CLICKED, TreeMaps.center(view, a1));
        mouse(MouseEvent.MOUSE_CLICKED, new Point(-5, -5));

        assertEquals(0, model.getSelection().getSelectedCount());
    }

    @Test
    public void dragZoomsToTheRubberband() throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, new Point(50, 50));
        mouse(MouseEvent.MOUSE_DRAGGED, new Point(250, 200));
        // The rubber band is in model coordinates, and at zoom 1 its width equals the 200-pixel
        // drag from x 50 to 250.
        assertEquals(200, view.getRubberband().getWidth(), 1e-9);
        mouse(MouseEvent.MOUSE_RELEASED, new Point(250, 200));
        // The zoom is animated, so the ranges are read only after it ends.
        TreeMaps.awaitZoom(view);
        assertEquals(50, view.getXRangeModel().getStart(), 1e-9);

        assertNull(view.getRubberband());
        // The Y range is mirrored: with a Y maximum of 300, the band's bottom at 200 gives a start
        // of 300 - 200 = 100, and its 150-pixel height gives the extent.
        assertEquals(100, view.getYRangeModel().getStart(), 1e-9);
        assertEquals(150, view.getYRangeModel().getExtent(), 1e-9);
    }

    @Test
    public void dragPastTheViewZoomsNoFurtherThanTheModel() throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, new Point(300, 200));
        mouse(MouseEvent.MOUSE_DRAGGED, new Point(500, 400));
        mouse(MouseEvent.MOUSE_RELEASED, new Point(500, 400));
        TreeMaps.awaitZoom(view);

        // X keeps the pressed 300, while in Y the band is cut at the model's edge; with the same
        // maximum of 300, the part from 200 to 300 gives start 0 and extent 100.
        assertEquals(300, view.getXRangeModel().getStart(), 1e-9);
        assertEquals(0, view.getYRangeModel().getStart(), 1e-9);
        assertEquals(100, view.getYRangeModel().getExtent(), 1e-9);
    }

    @Test
    public void pressAndReleaseInPlaceDoesNotZoom() {
        // A one-pixel drag leaves no rubber band, so the release leaves the zoom factor at 1.
        mouse(MouseEvent.MOUSE_PRESSED, new Point(50, 50));
        mouse(MouseEvent.MOUSE_DRAGGED, new Point(51, 51));
        mouse(MouseEvent.MOUSE_RELEASED, new Point(51, 51));

        assertNull(view.getRubberband());
        assertEquals(1f, view.getZoomFactor(), 0f);
    }

    @Test
    public void drillDownEntersTheGroupAndDrillUpLeavesIt() {
        // The drill and zoom actions find their node from the mouse position, so the position is
        // set before the key is pressed.
        view.mouse = TreeMaps.center(view, a1);
        press(KeyEvent.VK_DOWN);
        // Down enters A, the group holding a1; up returns to the model root.
        assertSame(TreeMaps.find(model, "A"), model.getCurrentRoot());

        press(KeyEvent.VK_UP);
        assertSame(model.getRoot(), model.getCurrentRoot());
    }

    @Test
    public void zoomInShowsTheGroupAndZoomOutTheWholeModel() throws Exception {
        view.mouse = TreeMaps.center(view, a1);
        press(KeyEvent.VK_PAGE_DOWN);
        TreeMaps.awaitZoom(view);
        assertTrue(view.getZoomFactor() > 1);

        press(KeyEvent.VK_PAGE_UP);
        TreeMaps.awaitZoom(view);
        assertEquals(1f, view.getZoomFactor(), 0f);
    }

    /**
     * After setView, mouse moves over the old view no longer probe, and the down-arrow binding has
     * moved to the new view.
     */
    @Test
    public void anotherViewTakesOverTheMouseAndKeys() {
        final MouseView other = TreeMaps.show(new MouseView(), TreeMaps.createModel());
        controller.setView(other);
        mouse(MouseEvent.MOUSE_MOVED, TreeMaps.center(view, a1));

        assertNull(model.getProbing().getSelected());
        final KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        assertNull(view.getInputMap(JComponent.WHEN_FOCUSED).get(down));
        assertNotNull(other.getInputMap(JComponent.WHEN_FOCUSED).get(down));
    }
}
