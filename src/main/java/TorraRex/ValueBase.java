/*
 * Holds a text, a label and an attributes string for subclasses; the no-argument constructor sets
 * all three to empty strings, and clone returns Object's shallow field-by-field copy.
 */
package TorraRex;

/**
 * A value with text, a label and attributes.
 */
abstract class ValueBase implements Cloneable {
	private String text;
	private String label;
	private String attributes;

	ValueBase() {
		this("", "", "");
	}

	ValueBase(String t, String l, String a) {
		text = t;
		label = l;
		attributes = a;
	}

	protected String getTextValue() {
		return text;
	}

	protected void setTextValue(String t) {
		text = t;
	}

	protected String getLabelValue() {
		return label;
	}

	protected void setLabelValue(String l) {
		label = l;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
