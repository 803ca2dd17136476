import java.awt.Component;
import java.io.Serializable;

public interface Demo extends Serializable {
	/**
	 * Attribute values are bit flags; combine them with OR, e.g. NEW | UPDATED = 5.
	 */
	int ATTRIBUTE_NONE = 0;
	int ATTRIBUTE_NEW = 1; // green, with new icon
	int ATTRIBUTE_BETA = 2; // red, with beta icon
	int ATTRIBUTE_UPDATED = 4; // blue, with updated icon

	String getName();

	String getDescription();

	String getProduct();

	Component getDemoPanel();

	String[] getDemoSource();

	String getDemoFolder();

	Component getOptionsPanel();

	int getAttributes();

	boolean isCommonOptionsPaneVisible();
}
