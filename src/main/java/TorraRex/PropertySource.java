package TorraRex;

import java.io.InputStream;

public class PropertySource extends SourceBase
{
	/**
	 * Create an empty source.
	 */
	public PropertySource()
	{
		super();
	}

	/**
	 * Create a source from a URL.
	 * 
	 * @param url URL to load.
	 */
	public PropertySource(final String url)
	{
		super(url);
	}

	/**
	 * Create a source based on a URL string and a content
	 * type.
	 * 
	 * @param url URL of data.
	 * @param contentType Content type.
	 */
	public PropertySource(final String url, final String contentType)
	{
		super(url, contentType);
	}

	/**
	 * Create a source from a name and a stream.
	 */
	public PropertySource(final String name, final InputStream backing)
	{
		super(name, backing);
	}
}
