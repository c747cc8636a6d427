/*
 * Describes a file attachment whose content comes from a file path, a stream, or both. Every
 * convenience constructor delegates to the four-argument one, where an empty string or a null
 * stream leaves that value unset, and the disposition is set to attachment.
 */
package TorraRex;

import java.io.InputStream;

public class Attachment extends FilePart {
	public Attachment() {
		this("", "", null, "");
	}

	public Attachment(String name) {
		this(name, "", null, "");
	}

	public Attachment(String name, String filePath) {
		this(name, filePath, null, "");
	}

	/**
	 * Here the first argument is passed on as the file path, not as the file name.
	 */
	public Attachment(String name, InputStream stream) {
		this("", name, stream, "");
	}

	public Attachment(String name, InputStream stream, String contentType) {
		this("", name, stream, contentType);
	}

	public Attachment(String fileName, String filePath, InputStream stream,
			String contentType) {
		if (contentType.length() > 0)
			setContentType(contentType);

		if (fileName.length() > 0)
			setName(fileName);

		// The path is set before the stream, so setStream can copy it into the source path.
		if (filePath.length() > 0)
			setPath(filePath);

		if (stream != null)
			setStream(stream);

		setDisposition("attachment");
	}

	public String getName() {
		return getFileName();
	}

	public java.io.InputStream getStream() {
		return super.getBodyStream();
	}

	@Override
	public void setPath(String value) {
		super.setPath(value);
		// The source path follows a new path only when a stream is already present.
		if (getStream() != null)
			setSourcePath(value);
	}

	public void setName(String value) {
		setFileName(value);
	}

	public void setStream(InputStream stream) {
		// The path current at this moment is recorded as the source path before the stream is
		// stored.
		if (stream != null)
			setSourcePath(getPath());
		super.setBodyStream(stream);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
