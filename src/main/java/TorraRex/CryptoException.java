package TorraRex;

/**
 * Checked error of the cipher and digest classes: a bad key, IV or algorithm.
 */
public class CryptoException extends OfxException2
{
	private static final long serialVersionUID = 1L;

	public CryptoException(String source, String detail)
	{
		super(source, detail);
	}

	public CryptoException(String source, String detail, Throwable cause)
	{
		super(source, detail, cause);
	}
}
