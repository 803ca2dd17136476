/*
 * A Swing component base that takes its UI delegate from UIManager or from the active look and
 * feel, and applies an optional rendering hints model to each paint. A listener on the hints model
 * repaints the view when the hints change, and subclasses supply the model and license handling.
 */
package com.daltevex.treemap.view;

import com.daltevex.helper.LookAndFeelHelper;
import com.daltevex.treemap.model.MTreeMapModel;
import com.daltevex.treemap.view.plaf.BasicTreeMapUI;
import com.daltevex.treemap.view.plaf.SynthTreeMapUI;
import com.daltevex.treemap.view.plaf.TreeMapUI;
import com.daltevex.util.java2d.RenderingHintsEvent;
import com.daltevex.util.java2d.RenderingHintsListener;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.license.LicenseModel;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.UIManager;

/**
 * This is the base class for the widget that displays the data.
 */
public abstract class MTreeMapView<N> extends DefaultTreeMapView<N> {

    public static final String uiClassID = "MTreeMapUI";

    private RenderingHintsModel renderingHintsModel;

    private final RenderingHintsListener repaintListener = new RenderingHintsListener() {
        public void renderingHintsChanged(RenderingHintsEvent event) {
            repaint();
        }
    };


    /**
     * The hints model may be null, and then paint() leaves the graphics hints alone. updateUI()
     * runs last, so a delegate is installed by the end of construction.
     */
    MTreeMapView(final RenderingHintsModel renderingHintsModel) {
        this.renderingHintsModel = renderingHintsModel;
        if (renderingHintsModel != null) {
            renderingHintsModel.addWeakRenderingHintsListener(new RenderingHintsListener() {
                public void renderingHintsChanged(RenderingHintsEvent event) {
                    repaint();
                }
            });
        }

        updateUI();
    }


    @Override
	public void setUI(TreeMapUI ui) {
		super.setUI(ui);
	}

	@Override
    public void updateUI() {
		// A delegate registered in UIManager under MTreeMapUI comes first. Otherwise Synth look
		// and feels get the Synth delegate, and every other look and feel gets the basic one.
		if (UIManager.get(getUIClassID()) != null) {
			setUI((TreeMapUI)UIManager.getUI(this));
		} else {
			if (LookAndFeelHelper.isSynth()) {
				setUI(new SynthTreeMapUI());  
			} else {
				setUI(new BasicTreeMapUI());
			}
		}
    }
    
    @Override
	public TreeMapUI getUI() {
        return (TreeMapUI) ui;
    }
    
    @Override
	public String getUIClassID() {
        return uiClassID;
    }


    @Override
	public void paint(Graphics g) {
        final Graphics2D g2d = (Graphics2D)g;

        if (renderingHintsModel != null) {
            // The hints are set before super.paint so that the painting it does uses them.
            // setRenderingHints replaces the hints the graphics already has rather than merging
            // with them.
            g2d.setRenderingHints(renderingHintsModel.getRenderingHints());
        }

        super.paint(g2d);
    }


    public void setRenderingHintsModel(final RenderingHintsModel renderingHintsModel) {
        // Registering only on a change keeps the same listener from being added twice to one
        // model. The listener is a field, so the view holds a strong reference to it.
        if (this.renderingHintsModel != renderingHintsModel) {
            this.renderingHintsModel = renderingHintsModel;
            if (renderingHintsModel != null) {
                renderingHintsModel.addWeakRenderingHintsListener(repaintListener);
            }
        }
    }

    public abstract void setModel(MTreeMapModel<N> treeMapModel);

    public abstract void setLicenseModel(LicenseModel licenseModel);
}
