/*
 * Tests the treemap settings of a DefaultMTreeMapModel built by TestTrees.model. The tests cover
 * saving to a XOM element and loading into a fresh model over the same table, and lookup by name
 * in each settings factory. They also cover combo-box models that stay in step with the settings
 * in both directions, change events and the new layout after a setting changes, the Exp10 scale,
 * and the text printed by PaletteFactory.main. Each test builds its own model, and JUnit 4 makes a
 * new test instance per test method, so the change counter below starts at zero in every test.
 */
package com.daltevex.treemap.settings;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.Algorithm;
import com.daltevex.treemap.settings.algorithm.AlgorithmFactory;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.ScaleFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nu.xom.Element;

import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest {

    /**
     * Two groups of four and three leaves; TestTrees.model puts these numbers in the Sales column,
     * which it makes the size variable.
     */
    private static final double[][] SIZES = {{10, 40, 20, 30}, {15, 45, 25}};

    @Test
    public void saveThenLoadRestoresEverySetting() {
        // No algorithm is given, so the model is laid out with the settings' default algorithm.
        final DefaultMTreeMapModel model = TestTrees.model(null, SIZES);
        final MTreeMapSettings s = model.getSettings();
        // Model-level settings go in by column index and settings-level ones by variable name, so
        // the save must carry both kinds.
        model.setFormatPattern(3, "0.00%");
        model.setAggregation(4, MAggregationFactory.getInstance().getDefault());
        model.setShowPopup(model.getVariable(2), false);
        model.setShowLabel(model.getVariable(1), false);
        // The value -7 is read back after loading.
        model.getColorRangeModel(3).setValue(this, -7, 20);
        s.setGroupByByNames("Kind", "Region");
        s.setLabelsByNames("Name", "Kind");
        s.setBackgroundByName("Kind");
        s.setHeightByName("Profit");
        s.getPalette().setSelected(PaletteFactory.get("greenTan"));
        s.setAlgorithm(MAlgorithmFactory.getInstance().get("Strip"));
        s.setScale(ScaleFactory.getInstance().get("Log"));
        s.setNesting(NestingFactory.getInstance().get("Fixed"));
        s.setOrdering(OrderingFactory.getInstance().get("Original"));
        s.setDepth(DepthFactory.getInstance().get("3"));
        s.setLabeling(LabelingFactory.getInstance().get("Overlaid"));
        s.setLabelingFont(new Font("Serif", Font.BOLD, 15));
        s.setHeaderFont(new Font("Monospaced", Font.BOLD | Font.ITALIC, 9));
        s.setLabelingForegroundColor(new Color(10, 20, 30, 40));
        s.setLabelingBackgroundColor(Color.yellow);
        // A null colour is set on purpose, so loading must bring it back as null and not replace
        // it with a default colour.
        s.setHeaderForegroundColor(null);
        s.setHeaderBackgroundColor(Color.pink);
        s.setRendering(RenderingFactory.getInstance().get("Cushion"));
        s.getMaximumHeightInterval().setStart(-0.2);
        s.setLightSourceHeight(0.8);
        s.setLightSourceAmbient(0.1);
        s.setLightSourceX(3);
        s.setLightSourceY(4);
        s.setLightSourceZ(-5);
        s.setBorderColor(Color.red);
        s.setBorderThickness(2.5);

        // The second model shares the first one's table model, so variable names and indexes
        // resolve to the same columns when the element is loaded.
        final Element saved = new Element("TreeMap");
        model.save(saved);
        final DefaultMTreeMapModel other = new DefaultMTreeMapModel(null, model.getTableModel(), null);
        other.load(saved);

        // Nothing saved is lost or changed on the way back, and the values are the ones set.
        final MTreeMapSettings o = other.getSettings();
        assertSame(MAggregationFactory.getInstance().getDefault(), other.getAggregationValue(4));
        assertEquals(-7, other.getColorRangeModel(3).getValue(), 0);
        assertEquals("[Kind, Region]", o.getGroupByVariables().getSelectedSet().toString());
        assertSame(s.getAlgorithm(), o.getAlgorithm());
        assertEquals(new Font("Monospaced", Font.BOLD | Font.ITALIC, 9), o.getHeaderFont());
        assertEquals(new Color(10, 20, 30, 40), o.getLabelingForegroundColor());
        assertNull(o.getHeaderForegroundColor());
        assertEquals(-0.2, o.getMaximumHeightInterval().getStart(), 0);
        // Saving the loaded model again must give the same XML text, which also covers every
        // setting the asserts above do not check one by one.
        final Element again = new Element("TreeMap");
        other.save(again);
        assertEquals(saved.toXML(), again.toXML());
    }

    /**
     * Each item must be found by its own toString, and assertSame requires the factory to return
     * that very instance, not an equal copy; an unknown name or null must give the fallback.
     */
    private static <T> void assertFindsEach(List<T> items, Function<String, T> get, T fallback) {
        for (T item : items) {
            assertSame(item, get.apply(item.toString()));
        }
        assertSame(fallback, get.apply("no such"));
        assertSame(fallback, get.apply(null));
    }

    @Test
    public void factoriesFindEveryItemByNameAndFallBackToTheirDefault() {
        final AlgorithmFactory algorithms = MAlgorithmFactory.getInstance();
        // The list order is fixed, so adding or moving an algorithm changes this expected string.
        assertEquals("[Binary Tree, Slice-and-dice, Squarified, Strip, Pivot by split size, Circular, Voronoi, Tag Cloud]",
                algorithms.getAlgorithms().toString());
        assertFindsEach(algorithms.getAlgorithms(), algorithms::get, algorithms.getDefault());
        final MAggregationFactory aggregations = MAggregationFactory.getInstance();
        assertFindsEach(aggregations.getAggregations(), aggregations::get, aggregations.getDefault());
        // find is checked with a null fallback, so for an unknown or null name it returns null
        // where get returns the default.
        assertFindsEach(aggregations.getAggregations(), aggregations::find, null);
        assertFindsEach(ScaleFactory.getInstance().getScales(), ScaleFactory.getInstance()::get, ScaleFactory.getInstance().getDefault());
        assertFindsEach(NestingFactory.getInstance().getNestings(), NestingFactory.getInstance()::get, NestingFactory.getInstance().getDefault());
        assertFindsEach(OrderingFactory.getInstance().getOrderings(), OrderingFactory.getInstance()::get, OrderingFactory.getInstance().getDefault());
        assertFindsEach(DepthFactory.getInstance().getDepths(), DepthFactory.getInstance()::get, DepthFactory.getInstance().getDefault());
        assertFindsEach(LabelingFactory.getInstance().getLabelings(), LabelingFactory.getInstance()::get, LabelingFactory.getInstance().getDefault());
        assertFindsEach(RenderingFactory.getInstance().getRenderings(), RenderingFactory.getInstance()::get, RenderingFactory.getInstance().getDefault());
        final List<Palette> palettes = new ArrayList<Palette>();
        // getColormaps is only iterated, so its palettes are copied into a list for the shared
        // helper.
        PaletteFactory.getColormaps().forEach(palettes::add);
        assertFindsEach(palettes, PaletteFactory::get, PaletteFactory.getDefault());
    }

    /**
     * Kept as a one-element array that the anonymous listener increments; each test starts it at
     * zero.
     */
    private final int[] changes = new int[1];

    private final ListDataListener counter = new ListDataListener() {
        public void intervalAdded(ListDataEvent e) {
        }

        public void intervalRemoved(ListDataEvent e) {
        }

        // Only contentsChanged is counted, because that is the event a combo-box model fires when
        // its selected item changes.
        public void contentsChanged(ListDataEvent e) {
            changes[0]++;
        }
    };

    @Test
    public void comboModelsChangeTheSettingAndFollowChangesMadeElsewhere() {
        final DefaultMTreeMapModel model = TestTrees.model(null, SIZES);
        final MTreeMapSettings settings = model.getSettings();

        final ComboBoxModel algorithms = settings.getAlgorithmModel();
        assertEquals(MAlgorithmFactory.getInstance().getAlgorithms().size(), algorithms.getSize());
        algorithms.addListDataListener(counter);
        algorithms.setSelectedItem(MAlgorithmFactory.getInstance().get("Strip"));
        assertSame(MAlgorithmFactory.getInstance().get("Strip"), settings.getAlgorithm());
        settings.setAlgorithm(MAlgorithmFactory.getInstance().get("Circular"));
        assertSame(MAlgorithmFactory.getInstance().get("Circular"), algorithms.getSelectedItem());
        // One event comes from the combo-box selection and one from the change made through the
        // settings, so each change fires exactly one contentsChanged event.
        assertEquals(2, changes[0]);

        final ComboBoxModel sizes = model.getSizeModel();
        // The same counter is attached to a second model, so later counts add to the two already
        // seen.
        sizes.addListDataListener(counter);
        sizes.setSelectedItem(model.getVariable("Profit"));
        assertSame(model.getVariable("Profit"), settings.getSizeVariable().getSelected());
        for (AbstractMTreeMapNode leaf : TestTrees.leaves(model)) {
            // With Profit as the size variable, each leaf's size must equal its column 5 value,
            // 3.0 times its index in its group; for example the third leaf of a group gets size 6.
            assertEquals((Double) model.getValueAt(leaf, 5), model.getSize(leaf), 1e-9);
        }
        settings.setSizeByName("Sales");
        assertSame(model.getVariable("Sales"), sizes.getSelectedItem());
        // Only a lower bound is checked, since both models share the counter.
        assertTrue(changes[0] >= 4);

        // The label combo box hands the settings an array, which they hand back as a new one.
        model.getLabelModel().setSelectedItem(new Object[] {model.getVariable("Kind"), model.getVariable("Region")});
        // Both sides are compared as lists, so the order Kind, Region is kept as well as the
        // members.
        assertEquals(Arrays.asList(model.getVariable("Kind"), model.getVariable("Region")),
                Arrays.asList(settings.getLabelVariables().getSelectedSet().toArray()));
    }

    @Test
    public void aSettingsChangeNotifiesListenersAndChangesTheLayout() {
        final DefaultMTreeMapModel model = TestTrees.model(null, SIZES);
        final List<TreeMapSettingsEvent> events = new ArrayList<TreeMapSettingsEvent>();
        model.getSettings().addTreeMapSettingsListener(new TreeMapSettingsListener() {
            public void settingsChanged(TreeMapSettingsEvent event) {
                events.add(event);
            }
        });
        // The first leaf's shape is taken before the change, to be compared with its shape after
        // the new layout.
        final AbstractMTreeMapNode leaf = TestTrees.leaves(model).get(0);
        final Shape before = model.getShape(leaf);
        final Algorithm slice = MAlgorithmFactory.getInstance().get("Slice-and-dice");
        model.getSettings().setAlgorithm(slice);
        // Setting the algorithm fires exactly one event, named "algorithm", whose value is the new
        // algorithm instance.
        assertEquals(1, events.size());
        assertEquals("algorithm", events.get(0).getSetting());
        assertSame(slice, events.get(0).getValue());
        // getRoot is called again, as TestTrees.model does after its own setup, and the leaf is
        // fetched again before its new shape is read.
        model.getRoot();
        assertFalse(before.equals(model.getShape(TestTrees.leaves(model).get(0))));
        model.getSettings().setSizeByName("Profit");
        // A size change fires one more event, named "size", whose value is the chosen variable.
        assertEquals(2, events.size());
        assertEquals("size", events.get(1).getSetting());
        assertSame(model.getVariable("Profit"), events.get(1).getValue());
    }

    @Test
    public void exp10ScaleSizesLeavesByTenToThePowerOfTheirValue() {
        // One group with sizes 1 and 2; under Exp10 they become 10^1 = 10 and 10^2 = 100.
        final DefaultMTreeMapModel model = TestTrees.model(null, new double[] {1, 2});
        model.getSettings().setScale(ScaleFactory.getInstance().get("Exp10"));
        final List<AbstractMTreeMapNode> leaves = TestTrees.leaves(model);
        assertEquals(10, model.getSize(leaves.get(0)), 1e-9);
        assertEquals(100, model.getSize(leaves.get(1)), 1e-9);
    }

    @Test
    public void paletteFactoryMainPrintsAnEntryDeclarationPerPalette() {
        // Standard output is captured into a buffer and restored in finally, so a failure in main
        // still leaves System.out as it was for other tests.
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            PaletteFactory.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting on \R accepts any line-break style in the printed text.
        final String[] lines = printed.toString().trim().split("\\R");
        assertTrue(lines.length >= 10);
        // Each line must be a Java field declaration whose name is repeated as its string argument
        // (the \1 back-reference), followed by a type and a non-empty list of integers.
        final Pattern entry = Pattern.compile("private static Entry (\\w+) = new Entry\\(\"\\1\", Type\\.\\w+, new int\\[\\] \\{(-?\\d+(?:, -?\\d+)*)\\}\\);");
        final List<String> names = new ArrayList<String>();
        for (int i = 0; i < lines.length; i++) {
            final Matcher matcher = entry.matcher(lines[i]);
            // The failure message is cut to 120 characters, since a line can hold a long list of
            // numbers.
            assertTrue(lines[i].substring(0, Math.min(120, lines[i].length())), matcher.matches());
            names.add(matcher.group(1));
            // The number of integers printed for a palette must equal the colour count of the
            // palette that the factory returns for that name.
            assertEquals(lines[i], PaletteFactory.get(names.get(i)).getColormapModel().getColorCount(), matcher.group(2).split(", ").length);
        }
        // The last four palettes are fixed by name, and the default palette is the fifth line
        // printed.
        assertEquals(Arrays.asList("diverging", "twoTone", "multiHue", "greenTan"), names.subList(names.size() - 4, names.size()));
        assertEquals(PaletteFactory.getDefault().toString(), names.get(4));
    }
}
