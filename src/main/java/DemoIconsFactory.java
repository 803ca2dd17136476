import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the demo shell's icons from the classpath.
 */
class DemoIconsFactory {
	private DemoIconsFactory() {
	}

	/**
	 * The path is relative to the classpath root, e.g. "icons/node.png"; returns null when no such
	 * resource exists.
	 */
	public static ImageIcon getImageIcon(String path) {
		// A leading slash makes the name absolute, so "icons/a.png" and "/icons/a.png" find the
		// same resource.
		URL url = DemoIconsFactory.class.getResource(path.startsWith("/") ? path : "/" + path);
		return url == null ? null : new ImageIcon(url);
	}
}
