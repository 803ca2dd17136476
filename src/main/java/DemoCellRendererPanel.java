/*
 * Lays out a tree-cell label and any badges left to right on a transparent, borderless panel, and
 * forwards font changes to the label.
 */
import com.jidesoft.swing.NullPanel;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

class DemoCellRendererPanel extends NullPanel {
	private JLabel label;

	public DemoCellRendererPanel() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);
	}

	public void setLabel(JLabel label) {
		this.label = label;
		add(this.label);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The label is null until setLabel runs, so earlier font changes reach only the panel.
		if (label != null) {
			label.setFont(font);
		}
	}
}
