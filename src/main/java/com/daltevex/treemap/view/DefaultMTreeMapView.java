/*
 * A concrete tree map view that adds animated zooming and an overlay shown without a valid
 * license. zoom() attaches one interval timing target per axis range model to an animator kept in
 * a field and passed back on the next call, or sets the ranges directly when no animator comes
 * back. setLicenseModel() stacks a translucent, centred label on the view.
 */
package com.daltevex.treemap.view;

import com.daltevex.helper.SwingHelper;
import com.daltevex.timing.TimingHelper;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.license.LicenseModel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import org.jdesktop.animation.timing.Animator;

public class DefaultMTreeMapView<N> extends MTreeMapView<N> {

	private Animator animator;

	public DefaultMTreeMapView() {
		this(null);
	}

	private DefaultMTreeMapView(final RenderingHintsModel renderingHintsModel) {
		super(renderingHintsModel);
	}


	/**
	 * The raw cast selects the setModel(TreeMapModel) overload instead of calling this method
	 * again, which would recurse without end.
	 */
	@Override
	public void setModel(final MTreeMapModel<N> treeMapModel) {
		//noinspection unchecked
		setModel((TreeMapModel) treeMapModel);
	}


	@Override
	public void setLicenseModel(LicenseModel licenseModel) {
		// A null model shows a fixed unregistered notice, a model that fails to verify shows its
		// verification state as the text, and a valid one adds nothing.
		if (licenseModel == null || licenseModel.verify() != LicenseModel.State.Valid) {
			final String text;
			if (licenseModel == null) {
				text = "<html><center>Unregistered<br>version</center><html>";
			} else {
				text = "<html><center>" + licenseModel.verify() + "</center><html>";
			}
			final JLabel label = new JLabel(text);
			label.setForeground(Color.lightGray);
			label.setOpaque(false);

			final JPanel panel = new JPanel() {
				@Override
				public void paint(Graphics g) {
					final Graphics2D g2d = (Graphics2D)g;
					Composite oldComposite = g2d.getComposite();
					float alpha = 0.3f;
					// SRC_OVER at 30% alpha paints the label translucently over the tree map, so the
					// text shows faded and the cells stay visible beneath it.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					super.paint(g2d);
					g2d.setComposite(oldComposite);
				}
			};
			panel.setOpaque(false);
			panel.setLayout(new OverlayLayout(panel));
			panel.add(label);
			label.setFont(label.getFont().deriveFont(Font.BOLD, 96f));

			add(panel, JLayeredPane.POPUP_LAYER, 0);
			SwingHelper.center(this, panel);
		}
	}

	@Override
	public void zoom(final boolean animated,
					 final double xStart,
					 final double xEnd,
					 final double yStart, final double yEnd) {
		// The previous animator goes to the helper with a 700 ms duration when animated and 0
		// otherwise, and the result is stored so the next zoom hands it back.
		animator = TimingHelper.getAnimator(animator, animated ? 700 : 0, true);
		if (animator != null) {
			animator.addTarget(new BoundedIntervalTimingTarget(getXRangeModel(), xStart, xEnd));
			animator.addTarget(new BoundedIntervalTimingTarget(getYRangeModel(), yStart, yEnd));
		} else {
			// With no animator, the ranges jump straight to the targets, and the extent is end
			// minus start: xStart 10 and xEnd 40 give setValue(10, 30).
			getXRangeModel().setValue(xStart, xEnd - xStart);
			getYRangeModel().setValue(yStart, yEnd - yStart);
		}
		if (animator != null) {
			animator.start();
		}
	}
}
