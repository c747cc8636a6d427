package TorraRex;

/**
 * Format "soap": a SOAP 1.1 envelope whose body holds the table's response with a row element a
 * row; an error closes the response and writes a fault.
 */
class SoapFormatter extends AbstractFormatter {

	static final XmlNamespace SOAP = new XmlNamespace("soap", "http://schemas.xmlsoap.org/soap/envelope/");

	private boolean failed;

	private String response() {
		return PathUtils.toPropertyName(title()) + "Response";
	}

	@Override
	String head() {
		return XML_HEAD + "<soap:Envelope " + SOAP + ">\r\n<soap:Body>\r\n<" + response() + ">\r\n";
	}

	@Override
	String row(FieldSet values, boolean first) {
		return "  <row>" + elements("", "", values, false) + "</row>\r\n";
	}

	@Override
	String error(OfxException2 err, boolean first) {
		String fault = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(err.getMessage())
			+ "</faultstring></soap:Fault>\r\n";
		if (failed) {
			return fault;
		}
		failed = true;
		return "</" + response() + ">\r\n" + fault;
	}

	@Override
	String tail() {
		return (failed ? "" : "</" + response() + ">\r\n") + "</soap:Body>\r\n</soap:Envelope>\r\n";
	}
}
