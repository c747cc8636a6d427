/*
 * An exception type for OFX responses that passes its numeric code and message straight to
 * AppException.
 */
package TorraRex;

public class OfxResponseException extends AppException
{
	public OfxResponseException( int code, String message )
	{
		super( code, message );
	}
}
