package TorraRex;

import java.util.Vector;

/**
 * An element of a parsed response: its name, namespace and prefix, text, attributes ({@link XmlAttribute}) and
 * child entries, its depth and its position among its siblings.
 */
public class XmlEntry {
	public XmlEntry parent;
	public String uri;
	public String name;
	public String prefix;
	public String value;
	public Vector attributes;
	public Vector children;
	public int depth;
	public int position;

	public XmlEntry(XmlEntry parent, String uri, String name, String prefix, String value, Vector attributes,
			Vector children, int depth, int position) {
		this.parent = parent;
		this.uri = uri;
		this.name = name;
		this.prefix = prefix;
		this.value = value;
		this.attributes = attributes;
		this.children = children;
		this.depth = depth;
		this.position = position;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
