/*
 * An OfxException2 built from source and detail; ArgumentException extends it.
 */
package TorraRex;

public class CatalogException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	public CatalogException(String source, String detail) {
		super(source, detail);
	}
}
