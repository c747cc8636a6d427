package TorraRex;

import java.io.InputStream;

/** Where data is read from: a URL with its content type, or a named stream; empty when neither. */
class SourceBase {

	protected final String location;
	protected final String contentType;
	protected final InputStream stream;

	SourceBase() {
		this(null, null, null);
	}

	SourceBase(String url) {
		this(url, null, null);
	}

	SourceBase(String url, String contentType) {
		this(url, contentType, null);
	}

	SourceBase(String name, InputStream stream) {
		this(name, null, stream);
	}

	private SourceBase(String location, String contentType, InputStream stream) {
		this.location = location;
		this.contentType = contentType;
		this.stream = stream;
	}
}
