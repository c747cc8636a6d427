package TorraRex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Reads a script file: its first rsb:info becomes the root, with each rsb:table element of the file
 * and the attr columns in it. A file without rsb:info has no root, or when strict, is an error.
 */
class ScriptReader {

	private final String path;
	boolean strict = true;
	InfoBlock root;

	ScriptReader(String path) {
		this.path = path;
	}

	void read() throws IOException, TemplateException {
		TagNode script = TagNode.parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		root = null;
		visit(script);
		if (root == null && strict) {
			throw new TemplateException("rsb:info", "The script " + path + " has no rsb:info.", null);
		}
		if (root != null) {
			addTables(script);
		}
	}

	private void visit(TagNode node) {
		if (root == null && node.getName().equals("rsb:info")) {
			root = new InfoBlock();
			for (TagAttribute attribute : node.attributes) {
				root.attributes.put(attribute.getName().toLowerCase(Locale.ROOT), attribute.getValue());
			}
		}
		for (TagNode child : node.getChildren()) {
			visit(child);
		}
	}

	private void addTables(TagNode node) {
		if (node.getName().equals("rsb:table")) {
			ScriptTable table = new ScriptTable(node.getAttribute("name"));
			for (TagNode column : node.getChildren()) {
				if (column.getName().equals("attr")) {
					table.getSchema().columns.add(column.getAttribute("name"));
				}
			}
			root.tables.add(table);
		}
		for (TagNode child : node.getChildren()) {
			addTables(child);
		}
	}
}
