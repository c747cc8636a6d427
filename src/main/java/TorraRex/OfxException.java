/*
 * AppException for OFX failures, carrying a numeric code and message, optionally with a cause.
 */
package TorraRex;

public class OfxException extends AppException
{
	public OfxException( int code, String message )
	{
		super( code, message );
	}


	public OfxException( Throwable x, int code, String message )
	{
		super( x, code, message );
	}
}
