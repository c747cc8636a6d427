/*
 * An AppException thrown with codes such as 222 (ASN.1) and 280 (keys).
 */
package TorraRex;

public class ErrorUtils extends AppException
{
	public ErrorUtils( int code, String message )
	{
		super( code, message );
	}
}
