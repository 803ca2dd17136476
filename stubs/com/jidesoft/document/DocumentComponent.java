package com.jidesoft.document;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Stand-in for the document component of a commercial docking framework, which no package
 * registry serves. It only holds a component together with its key, title and icon, which is all
 * the demo shell needs.
 */
public class DocumentComponent {
	private JComponent component;
	private final String key;
	private final String title;
	private final Icon icon;

	public DocumentComponent(JComponent component, String key, String title, Icon icon) {
		this.component = component;
		this.key = key;
		this.title = title;
		this.icon = icon;
	}

	public JComponent getComponent() {
		return component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public Icon getIcon() {
		return icon;
	}
}
