package TorraRex;

/** An input or output of a script's info: its name, xs:type and whether it is required. */
class ParamInfo {

	final String name;
	final String type;
	final boolean required;

	ParamInfo(String name, String type, boolean required) {
		this.name = name;
		this.type = type;
		this.required = required;
	}
}
