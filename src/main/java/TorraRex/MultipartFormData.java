package TorraRex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class MultipartFormData extends MimePart {

	private ByteArrayInputStream buffer = null;
	private String contentId = "";
	
	public MultipartFormData() {
		this("", "", null, null);
	}

	public MultipartFormData(String name, String filePath) {
		this(name, filePath, null, null);
	}

	public MultipartFormData(String name, InputStream stream) {
		this(name, "", stream, null);
	}

	public MultipartFormData(String name, byte[] value) {
		this(name, "", null, value);
	}

	public MultipartFormData(String name, String filePath, InputStream stream, byte[] value) {
		// Set File
		if (filePath.length() > 0)
			setFilePath(filePath);
		// Set name
		if (name.length() > 0)
			setName(name);
		// Set content
		if ((value != null) && (value.length > 0)) 
			setBytes(value);
		else if (stream != null)
			setStream(stream);
		// Mark the part as form data
		this.setDisposition("form-data");
	}

	@Override
	protected String getHeaderString() {
		return ""; 
	}

	public String getContent() {
		return getBody();
	}
	
	public InputStream getInputStream() {
        if (buffer != null)
        	buffer.reset();
        
        return getBodyStream();
	}
	
	public void setFilePath(String filePath) {
		setPath(filePath);
		setFileName(new File(filePath).getName());
		setDisposition("form-data");
	}

	public void setStream(InputStream stream) {
		setBodyStream(stream);
	}
	
	public void setBytes(byte bytes[]) {
		assignBytes(bytes, 0, (bytes != null) ? bytes.length : 0);
	}

	public void assignBytes(byte bytes[], int offset, int length) {
		closeBuffer();
		if(bytes != null && length > 0)
		{
			buffer = new ByteArrayInputStream(bytes, offset, length);
			setBodyStream(buffer);
		}
	}
	
	private void closeBuffer() {
		if (buffer != null) {
			try {
				buffer.close();
			} catch(Exception exception) {}
			buffer = null;
		}
	}
	
	/**
	 * @return String with Content ID
	 */
	public String getContentId() { return contentId; }

	/**
	 * Sets the Content ID
	 * @param objectId Content ID
	 */
	public void setContentId(String objectId) { 
		if (objectId == null) {
			contentId = "";
		} else {
			contentId = objectId;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
