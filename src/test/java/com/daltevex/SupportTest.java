package com.daltevex;

import com.daltevex.color.ColorGradientColormapModel;
import com.daltevex.color.ColormapModel;
import com.daltevex.color.CompositeColormapModel;
import com.daltevex.color.LinearColormapModel;
import com.daltevex.colormap.palette.implementation.FixedPalette;
import com.daltevex.filter.MutableFilter;
import com.daltevex.helper.ColorHelper;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.settings.TestTrees;
import com.daltevex.util.font.FontHelper;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

import static org.junit.Assert.*;

public class SupportTest {

    @Test
    public void htmlColorsRoundTripIncludingNullAndTranslucency() {
        for (Color color : new Color[] {new Color(1, 2, 3), new Color(10, 20, 30, 5), null}) {
            final String text = ColorHelper.getHTMLColor(color);
            assertNotNull(text);
            assertEquals(text, color, ColorHelper.parseHTMLColor(text));
        }
    }

    @Test
    public void fontsRoundTripAndMalformedTextGivesTheFallback() {
        final Font fallback = new Font("Fallback", Font.PLAIN, 1);
        for (Font font : new Font[] {new Font("Dialog", Font.BOLD | Font.ITALIC, 20), new Font("My-Font", Font.PLAIN, 7), null}) {
            final String text = FontHelper.encode(font);
            assertNotNull(text);
            assertEquals(text, font, FontHelper.decode(text, fallback));
        }
        for (String text : new String[] {"garbage", "Serif-HEAVY-12", "Serif-BOLD-x", "Serif-BOLD-0", "-BOLD-12", null}) {
            assertSame(text, fallback, FontHelper.decode(text, fallback));
        }
    }

    @Test
    public void filterKeepsEachOwnersEntriesApartAndReportsOnlyRealChanges() {
        final MutableFilter<String> filter = new MutableFilter<String>();
        final int[] changes = new int[1];
        filter.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changes[0]++;
            }
        });
        final Object search = new Object();
        final Object user = new Object();
        filter.setFiltered("a", true, search);
        assertEquals(1, changes[0]);
        filter.setFiltered("a", true, user);
        int heard = changes[0];
        filter.setFiltered("a", true, user);
        filter.setFiltered("b", false, user);
        filter.clearFilter(new Object());
        assertEquals(heard, changes[0]);
        filter.clearFilter(search);
        assertTrue(filter.isFiltered("a"));
        heard = changes[0];
        filter.clearFilter(search);
        assertEquals(heard, changes[0]);
        filter.setFiltered("a", false, user);
        assertFalse(filter.isFiltered("a"));
        assertEquals(heard + 1, changes[0]);
        filter.clearFilter(user);
        assertEquals(heard + 1, changes[0]);
    }

    @Test
    public void colormapsGiveTheEndColoursForIndexesPastEitherEnd() {
        final ColormapModel linear = new LinearColormapModel(Color.black, Color.white, 5);
        final CompositeColormapModel composite = new CompositeColormapModel(new ColormapModel[] {
                new LinearColormapModel(Color.red, Color.red, 3), new LinearColormapModel(Color.blue, Color.green, 4)});
        final ColormapModel gradient = new ColorGradientColormapModel(new FixedPalette(new int[] {0xFF000000, 0xFF808080, 0xFFFFFFFF}));
        for (ColormapModel colormap : new ColormapModel[] {linear, composite, gradient}) {
            final int last = colormap.getColorCount() - 1;
            assertEquals(colormap.getColor(0), colormap.getColor(-5));
            assertEquals(colormap.getColor(last), colormap.getColor(last + 5));
        }
        assertEquals(Color.red, composite.getColor(-5));
        assertEquals(Color.white, gradient.getColor(300));
        composite.setAboveColor(Color.magenta);
        assertEquals(Color.green, composite.getColor(6));
        assertEquals(Color.magenta, composite.getColor(12));
    }

    @Test
    public void selectionFiresOnlyOnARealChangeSoComboBindingsSettle() {
        final SimpleSelection<String> selection = new SimpleSelection<String>();
        final int[] changes = new int[1];
        selection.addSelectionListener(new SelectionListener<String>() {
            public void selectionChanged(SelectionEvent<String> event) {
                changes[0]++;
            }
        });
        selection.setSelectedElements(Arrays.asList("a", "b"));
        selection.setSelectedElements(new Object[] {"a", "b"});
        assertEquals(1, changes[0]);
        selection.setSelectedElements(Arrays.asList("b", "a"));
        assertEquals(2, changes[0]);

        // The label combo box pushes its item into the selection, which pushes it back.
        final DefaultMTreeMapModel model = TestTrees.model(null, new double[] {1, 2});
        model.getLabelModel().setSelectedItem(new Object[] {model.getVariable("Kind"), model.getVariable("Region")});
        assertEquals(Arrays.asList(model.getVariable("Kind"), model.getVariable("Region")),
                Arrays.asList(model.getSettings().getLabelVariables().getSelectedSet().toArray()));
    }
}
