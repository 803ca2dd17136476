/*
 * Checks the treemap demo's options panel. The test gathers the combo boxes from the panel's first
 * child container and expects thirteen. It then verifies that the sixth combo shares the settings'
 * algorithm model, so choosing another entry changes the algorithm.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

public class TreeMapDemoTest {
	@Test
	public void optionsPanelHasOneComboPerSettingAndAlgorithmComboChangesSettings() {
		TreeMapDemo demo = new TreeMapDemo();
		List<JComboBox<?>> combos = new ArrayList<JComboBox<?>>();
		for (Component component : ((Container) ((Container) demo.getOptionsPanel()).getComponent(0)).getComponents()) {
			if (component instanceof JComboBox) {
				combos.add((JComboBox<?>) component);
			}
		}
		assertEquals(13, combos.size());

		JComboBox<?> algorithms = combos.get(5);
		assertSame(demo.getModel().getSettings().getAlgorithmModel(), algorithms.getModel());
		// An index other than the current one guarantees a change to observe, and assertNotSame
		// confirms the setting differed beforehand.
		int index = algorithms.getSelectedIndex() == 0 ? 1 : 0;
		Object item = algorithms.getItemAt(index);
		assertNotSame(item, demo.getModel().getSettings().getAlgorithm());
		algorithms.setSelectedIndex(index);
		assertSame(item, demo.getModel().getSettings().getAlgorithm());
	}
}
