package TorraRex;

/**
 * The pass-through formats (iqy, infoxml, raw_response_bytes, wsdl, googlegadgetinfo, phoneinfo,
 * null): the operation makes the document itself, so each row's values are written as they are,
 * with no markup of their own; an error is written as its message.
 */
class PassThroughFormatter extends AbstractFormatter {

	@Override
	String head() {
		return "";
	}

	@Override
	String row(FieldSet values, boolean first) {
		StringBuilder text = new StringBuilder();
		for (String column : columns(values)) {
			text.append(value(values, column));
		}
		return text.toString();
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return err.getMessage() + System.lineSeparator();
	}

	@Override
	String tail() {
		return "";
	}
}
