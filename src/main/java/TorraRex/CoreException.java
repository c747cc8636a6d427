/*
 * An AppException that hands its numeric code and message unchanged to the superclass.
 */
package TorraRex;

public class CoreException extends AppException
{
	public CoreException( int code, String message )
	{
		super( code, message );
	}
}
