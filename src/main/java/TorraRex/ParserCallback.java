package TorraRex;

public interface ParserCallback {
	/**
	 * Set the current operating level of the parser.
	 */
	public void setLevel(int level);

	/**
	 * Get called with block data.
	 */
	public void writeBlock(int type, long length, int extra, byte[] buf);

	/**
	 * Got a decoded field.
	 */
	public void addField(String name, int type, String value);

	/**
	 * Got an OFX attribute.
	 */
	public void addAttribute(String name, int level, String value);

	/**
	 * Got a fully parsed OFX account.
	 */
	public void addAccount(String type, String bankid, String acctNumber,
			String brokerId, String desc, boolean isValidated);

	/**
	 * Got the signal that the parser changed mode.
	 */
	public void setMode(int newMode);

	/**
	 * Set a property on a parser.
	 */
	public void setProperty(String prop, String value);

	/**
	 * Initialize the Flags in the parser.
	 */
	public void setFlags(String language, boolean[] list);

	/**
	 * parser has recorded an error
	 */
	public void reportError(int code, String message);

	/**
	 * parser has recorded a warning
	 */
	public void reportWarning(int code, String message);

	/**
	 * parser has recorded a notice
	 */
	public void reportNotice(int code, String message);

}
