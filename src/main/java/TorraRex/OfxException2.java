package TorraRex;

public class OfxException2 extends Exception {

	private String source;
	private String detail;

	private static final long serialVersionUID = 1L;

	/**
     * Create OfxException2 object.
     * @param source source error
     * @param detail detailed error description
     */
    public OfxException2(String source, String detail) {
    	super(detail);
    	this.source = source;
    	this.detail = ((source == null) ? "" : source) + " -- " + detail;
    }

    /**
     * Create OfxException2 object.
     * @param source source error
     * @param detail detailed error description
     * @param cause cause of the error
     */
    public OfxException2(String source, String detail, Throwable cause) {
    	super(detail, cause);
    	this.source = source;
    	this.detail = ((source == null) ? "" : source) + " -- " + detail;
    }

    /**
     * Create OfxException2 object.
     * @param source source error
     * @param detail error message
     * @param fullDetail detailed error description
     */
    public OfxException2(String source, String detail, String fullDetail) {
    	super(detail);
    	this.source = source;
    	this.detail = fullDetail;
    }

    /**
     * Get DetailedDescription from OfxException2 object.
     * @return detailed error description
     */
    public String getDetail() {
		return detail;
	}

    /**
     * Set DetailedDescription for OfxException2 object.
     * @param detail detailed error description
     */
	public void setDetail(String detail) {
		this.detail = detail;
	}

    /**
     * Get source error for OfxException2 object.
     * @return source error
     */
	public String getSource() {
		return source;
	}
}
