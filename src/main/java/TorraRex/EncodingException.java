/*
 * An AppException subtype that passes its numeric code and message through unchanged.
 */
package TorraRex;

public class EncodingException extends AppException
{
	public EncodingException( int code, String message )
	{
		super( code, message );
	}
}
