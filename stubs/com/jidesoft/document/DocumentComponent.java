package com.jidesoft.document;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Stand-in for the document component of a commercial docking framework, which no package
 * registry serves. It only holds the component, which is all the demo shell reads; the key, title
 * and icon are taken in the framework's form and not kept.
 */
public class DocumentComponent {
	private JComponent component;

	public DocumentComponent(JComponent component, String key, String title, Icon icon) {
		this.component = component;
	}

	public JComponent getComponent() {
		return component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}
}
