package TorraRex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Vector;

/**
 * An element of a script with its attributes and child elements. Scripts are read leniently:
 * attribute values may be quoted with ' or " or not at all; text and comments are skipped, and an
 * end tag closes the open elements up to the one it names.
 */
class TagNode {

	private final String name;
	public final Vector<TagAttribute> attributes = new Vector<TagAttribute>();
	private final List<TagNode> children = new ArrayList<TagNode>();

	TagNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<TagNode> getChildren() {
		return children;
	}

	/** The value of the attribute of that name (case-insensitive), or null. */
	public String getAttribute(String attributeName) {
		for (TagAttribute attribute : attributes) {
			if (attribute.getName().equalsIgnoreCase(attributeName)) {
				return attribute.getValue();
			}
		}
		return null;
	}

	/** Reads a script's text into a tree, under an unnamed root. */
	static TagNode parse(String text) throws TemplateException {
		TagNode root = new TagNode("");
		Deque<TagNode> open = new ArrayDeque<TagNode>();
		open.push(root);
		int i = text.indexOf('<');
		while (i >= 0) {
			if (text.startsWith("<!--", i)) {
				i = skipPast(text, "-->", i);
			} else if (text.startsWith("</", i)) {
				int end = skipPast(text, ">", i);
				String endName = text.substring(i + 2, end - 1).trim();
				for (TagNode node : open) {
					if (node.name.equals(endName)) {
						TagNode closed;
						do {
							closed = open.pop();
						} while (closed != node);
						break;
					}
				}
				i = end;
			} else if (text.startsWith("<!", i) || text.startsWith("<?", i)) {
				i = skipPast(text, ">", i);
			} else {
				i = readElement(text, i + 1, open);
			}
			i = text.indexOf('<', i);
		}
		return root;
	}

	// reads the name and attributes of a start tag; returns the index past it
	private static int readElement(String text, int i, Deque<TagNode> open) throws TemplateException {
		int start = i;
		while (i < text.length() && !isNameEnd(text.charAt(i))) {
			i++;
		}
		TagNode node = new TagNode(text.substring(start, i));
		open.peek().children.add(node);
		while (true) {
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (i >= text.length()) {
				throw new TemplateException("rsb:script", "The element is not closed.", node);
			}
			if (text.startsWith("/>", i)) {
				return i + 2;
			}
			if (text.charAt(i) == '>') {
				open.push(node);
				return i + 1;
			}
			start = i;
			while (i < text.length() && !isNameEnd(text.charAt(i)) && text.charAt(i) != '=') {
				i++;
			}
			String attributeName = text.substring(start, Math.max(i, start + 1));
			i = Math.max(i, start + 1);
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			String value = "";
			if (i < text.length() && text.charAt(i) == '=') {
				i++;
				while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
					i++;
				}
				if (i < text.length() && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
					int end = text.indexOf(text.charAt(i), i + 1);
					if (end < 0) {
						throw new TemplateException("rsb:script", "The value of [" + attributeName + "] is not closed.", node);
					}
					value = text.substring(i + 1, end);
					i = end + 1;
				} else {
					start = i;
					while (i < text.length() && !Character.isWhitespace(text.charAt(i))
							&& text.charAt(i) != '>' && !text.startsWith("/>", i)) {
						i++;
					}
					value = text.substring(start, i);
				}
			}
			node.attributes.add(new TagAttribute(attributeName, value));
		}
	}

	private static boolean isNameEnd(char c) {
		return Character.isWhitespace(c) || c == '>' || c == '/';
	}

	private static int skipPast(String text, String end, int from) {
		int at = text.indexOf(end, from);
		return at < 0 ? text.length() : at + end.length();
	}
}
