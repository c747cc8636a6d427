/*
 * Loads script descriptors from the files matching *.rsb in one directory, listed once at
 * construction. loadAll reads each file with a non-strict ScriptReader. When the file's root is an
 * InfoBlock, it maps the root attributes onto the descriptor's info fields, records the file name
 * and path, and collects the root's tables. A file that throws an Exception is skipped and the
 * exception goes to the optional logger, so the remaining files still load.
 */
package TorraRex;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ScriptLoader
{
	private ProviderLogger		listener	= null;
	private String				directory	= null;
	private Vector				scripts		= new Vector();


	public ScriptLoader( String directory )
	{
		this.directory = directory;
		// This replaces the field's initial empty Vector; each entry is treated as a name relative
		// to directory when combined in loadAll.
		scripts = PathUtils.listFiles( directory, "*.rsb" );
	}


	public ScriptLoader( String directory, ProviderLogger listener )
	{
		this( directory );
		this.listener = listener;
	}


	public Vector loadAll()
	{
		Vector scriptList = new Vector();
		String local = null;
		File file = null;
		InfoBlock prefixes = null;
		Enumeration nsNames = null;
		String prefix = null;
		String url = null;
		ScriptTable table = null;
		ScriptReader tblReader = null;

		// Each pass builds a new descriptor, while the working variables declared above are reused
		// across files.
		for ( int i = 0; i < scripts.size(); i++ )
		{
			try
			{

				// Load the table (includes prefixes)
				ScriptDescriptor scriptInfo =
					new ScriptDescriptor();

				local =PathUtils.combine( directory, ( String )scripts.elementAt( i ) );

				file = new File( local );

				tblReader =
					new ScriptReader( local );

				tblReader.strict = false;
				tblReader.read();

				// Files whose root is not an InfoBlock are left out without any log entry.
				if ( tblReader.root instanceof InfoBlock )
				{
					prefixes =
						( InfoBlock )tblReader.root;

					nsNames = prefixes.attributes.keys();

					while ( nsNames.hasMoreElements() )
					{
						// Keys are lowercased, so matching ignores case, and the value is then
						// looked up with that lowercased key.
						prefix = ( ( String )nsNames.nextElement() ).toLowerCase();
						url =  ( String )prefixes.attributes.get( prefix );

						// Only "title" must match exactly; the other fields match by prefix and
						// the first branch that matches wins, so "desc" and "description" both set
						// description and "keywords" sets keywords. Keys that match no branch are
						// ignored, and when two keys map to one field the one enumerated later
						// wins.
						if ( prefix.equals( "title" ) )
						{
							scriptInfo.info.title = url;
						}
						else if ( prefix.startsWith( "desc" ) )
						{
							scriptInfo.info.description = url;
						}
						else if ( prefix.startsWith( "ver" ) )
						{
							scriptInfo.info.version = url;
						}
						else if ( prefix.startsWith( "prod" ) )
						{
							scriptInfo.info.product = url;
						}
						else if ( prefix.startsWith( "conf" ) )
						{
							scriptInfo.info.configuration = url;
						}
						else if ( prefix.startsWith( "comp" ) )
						{
							scriptInfo.info.company = url;
						}
						else if ( prefix.startsWith( "copy" ) )
						{
							scriptInfo.info.copyright = url;
						}
						else if ( prefix.startsWith( "keyword" ) )
						{
							scriptInfo.info.keywords = url;
						}
						else if ( prefix.startsWith( "url" ) )
						{
							scriptInfo.info.url = url;
						}
					}

					scriptInfo.info.fileName = file.getName();

					scriptInfo.info.path = local;

					// Copy tables
					for ( int l = 0; l < tblReader.root.tables.size(); l++ )
					{
						table = ( ScriptTable )tblReader.root.tables.elementAt( l );

						// Each table's schema name is set to the table's own name before the table
						// is added.
						table.getSchema().name = table.name;

						scriptInfo.tables.add(table);
					}

					// The descriptor is added only after all its tables are copied, so an
					// exception partway through drops the whole script.
					scriptList.add( scriptInfo );
				}
			}
			catch ( Exception error )
			{
				if ( listener != null )
				{
					listener.logException( "script_connector_failed_to_load", error );
				}
			}
		}

		return ( scriptList );
	}

}
