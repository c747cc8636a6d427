/*
 * Collects the input and output parameters of a script's first rsb:info, found depth-first; each
 * becomes a ParamInfo with its name (empty when absent), its xs:type and a required flag.
 */
package TorraRex;

import java.util.Vector;

/** The inputs and outputs of a script's rsb:info. */
class ScriptMetadata {

	private final String name;
	private final Vector<ParamInfo> inputs = new Vector<ParamInfo>();
	private final Vector<ParamInfo> outputs = new Vector<ParamInfo>();

	ScriptMetadata(String name) {
		this.name = name;
	}

	/** Reads the input and output elements of the script's first rsb:info. */
	void parse(String script) {
		TagNode info;
		try {
			info = find(TagNode.parse(script));
		} catch (TemplateException e) {
			// A script that cannot be parsed becomes an AppException naming the script.
			throw new AppException(e, "The info of the script " + name + " cannot be read: " + e.getMessage());
		}
		// With no rsb:info both lists stay empty; only direct children named input or output
		// count. Each call appends, so a second parse adds the entries again.
		for (TagNode child : info == null ? new Vector<TagNode>() : info.getChildren()) {
			Vector<ParamInfo> list = child.getName().equals("input") ? inputs : child.getName().equals("output") ? outputs : null;
			if (list != null) {
				// required is true only for the text "true" in any case; anything else, an absent
				// attribute included, gives false.
				list.add(new ParamInfo(StringUtils.valueOrDefault(child.getAttribute("name"), ""), child.getAttribute("xs:type"),
					"true".equalsIgnoreCase(child.getAttribute("required"))));
			}
		}
	}

	private static TagNode find(TagNode node) {
		if (node.getName().equals("rsb:info")) {
			return node;
		}
		for (TagNode child : node.getChildren()) {
			TagNode info = find(child);
			if (info != null) {
				return info;
			}
		}
		return null;
	}

	Vector<ParamInfo> getInputs() {
		return inputs;
	}

	Vector<ParamInfo> getOutputs() {
		return outputs;
	}
}
