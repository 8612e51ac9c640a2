import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

public class Share extends NetFileNode
{
	private Machine machine;

	private String username;

	private Hashtable subdirectories = new Hashtable();

	String getPathSeparator()
	{
		// Returns the machine's path separator as it stands.
		return machine.getPathSeparator();
	}

	private String label;

	Machine getMachine()
	{
		return machine;
	}

	private String password;

	String getPassword()
	{
		// With no password of its own, the share falls back to the machine password.
		if ( password == null )
		{
			return getMachine().getPassword();
		}
		else
		{
			return password;
		}
	}

	String getLabel()
	{
		return label;
	}

	public void createDirectory( MainApplet app, String path, String server )
		throws DataEntryException
	{
		try
		{
			makeDirectory( app, path, server, this );
		}
		catch ( Exception e )
		{
			throw new DataEntryException( name, e.getMessage() );
		}
	}

	public void configure( MainApplet app, String username, String password, boolean createShare )
		throws ShareExpandException
	{
		// Only non-"WIN" machine types push username and password into the machine as its username and
		// password; on "WIN" they stay local to this share.
		String type = machine.getMachineType();

		this.username = username;
		this.password = password;
		if ( !type.equals( "WIN" ) )
		{
			try
			{
				machine.setUsername( this.username );
				machine.setPassword( this.password );
			}
			catch ( LabeledItem e )
			{
				throw new ShareExpandException
					( e.getLabel(),
					  ( String ) AppSettings.messageTable.get( "invalid_machine_type_error" ) );
			}
		}

		if ( createShare )
		{
			expand( true );
		}
	}

	String getUsername()
	{
		return username;
	}

	String getServerLabel()
	{
		return new StringBuffer()
			.append( machine.getMachineName() )
			.append( ":" )
			.append( label )
			.toString();
	}

	void setDefaultUsername( String s )
	{
		// User name counts as still defaulted while unset or equal to the node name, so a default never
		// overwrites a user name set to anything else.
		if ( username == null || username.equals( name ) )
		{
			username = s;
		}
	}

	void setDefaultPassword( String s )
	{
		if ( password == null )
		{
			password = s;
		}
	}

	public boolean isIncomplete()
	{
		// This check has a side effect: an unset password is filled with the node name, so
		// afterwards only a null user name or null name makes the share incomplete.
		if ( password == null )
		{
			password = name;
		}

		return ( username == null || password == null );
	}

	void setUsername( String s, boolean configured )
	{
		if ( username == null || configured )
		{
			username = s;
		}
	}

	void setPassword( String s, boolean configured )
	{
		if ( password == null || configured )
		{
			password = s;
		}
	}

	Share getSelf()
	{
		return this;
	}

	private Hashtable files = new Hashtable();

	synchronized public boolean expand( boolean bCreateShare )
		throws ShareExpandException
	{
		String permissions, directory, filesize, date;
		// Clear first so a failed or partial listing never mixes with entries from an earlier one.
		files.clear();

		machine.notifyOwner( this );
		BufferedReader dis = null;
		try
		{

			Hashtable table = getRequestParameters( this );

			table.put( "func", "expandVMS" );

			dis = new HttpRequest
				( getApplet(), table, AppSettings.mainUrl ).sendRequest();

			String line;

			// Each entry spans four lines: type, name, size and date.

			while ( ( line = dis.readLine() ) != null )
			{
				// A "null" or single-space line ends the listing early with success; the finally
				// block still ends the session.
				if ( line.equals( "null" ) || line.equals( " " ) )
				{
					dis.close();
					return ( true );
				}
				else if ( line.startsWith( "ERROR: Session" ) )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append( ( String ) AppSettings.messageTable.get
						  		( "applet_warning52" ) )
						  .append( ( String ) AppSettings.messageTable.get
						  		( "applet_warning53" ) )
						  .toString() );
				}
				else if ( line.startsWith( "ERROR:" ) )
				{
					throw new ShareExpandException
						( label,
						  line.substring( "ERROR:".length(), line.length() ).toString() );
				}
				else if ( !line.equals( "-" ) &&
						!line.equals( "d" ) &&
						!line.equals( "l" ) &&
						!line.equals( "d" ) &&
						!line.equals( "b" ) &&
						!line.equals( "c" ) &&
						!line.equals( "p" ) &&
						!line.equals( "s" ) &&
						!line.equals( "D" ) )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append( AppSettings.messageTable.get( "illegal_file_type" ) )
						  .append( line )
						  .toString() );
				}

				permissions = line;

				// Get the file name
				if ( ( directory = dis.readLine() ) == null )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append
						  	( AppSettings.messageTable.get( "illegal_file_name" ) )
						  .append( directory )
						  .toString() );
				}

				// An entry named like the share itself is rejected.
				if ( directory.trim().equals( name ) )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append
						  	( AppSettings.messageTable.get( "illegal_file_name" ) )
						  .append( directory )
						  .toString() );
				}

				// Get the file size
				if ( ( filesize = dis.readLine() ) == null )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append
						  	( AppSettings.messageTable.get( "illegal_file_size" ) )
						  .append( filesize )
						  .toString() );
				}

				try
				{
					// Only checks that the size is a whole number within int range; larger sizes
					// are rejected here, and the original string is passed on.
					Integer.parseInt( filesize );
				}
				catch ( Exception e )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append( AppSettings.messageTable.get( "illegal_file_size" ) )
						  .append( filesize ).toString() );
				}

				// Get the file date
				if ( ( date = dis.readLine() ) == null )
				{
					throw new ShareExpandException
						( label,
						  new StringBuffer()
						  .append
						  	( AppSettings.messageTable.get( "illegal_file_date" ) )
						  .append( date )
						  .toString() );
				}

				// With false the listing is only validated; no folders or files are added.
				if ( bCreateShare )
				{
					// Case-insensitive, so both "d" and "D" become subdirectories.
					if ( permissions.equalsIgnoreCase( "D" ) )
					{
						addSubdirectory( directory );
					}
					else
					{
						MailSender file = new MailSender( this, directory, filesize, date );
						// Keyed by directory, so a repeated name replaces the earlier entry in the
						// table but is still added to the applet.
						files.put( file.getFileName(), file );
						getApplet().addFile( file );
					}
				}
			}

			dis.close();
			dis = null;
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();

			if ( ( ioe instanceof IOException ) && ioe.getMessage() != null &&
					ioe.getMessage().startsWith( "ERROR:" ) )
			{
				throw new ShareExpandException
					( getLabel(),
					  ( String ) AppSettings.messageTable.get( "error_session_communication" ) );
			}

			throw new ShareExpandException
				( getLabel(), ( String ) AppSettings.messageTable.get( "error_in_communication_to_server" ) );
		}
		finally
		{
			// Runs on success, early return and every exception, so the session is always ended
			// and the reply closed.
			machine.endSession();
			if ( dis != null )
				try { dis.close(); } catch ( IOException e ) {}
		}

		return ( true );
	}

	public boolean showSearch( MainApplet app, String path )
		throws DataEntryException
	{
		new SearchResultsFrame( app, path, this );

		return true;
	}

	public boolean createFolder( MainApplet app, String path )
		throws DataEntryException
	{
		return createFolderInShare( app, path, this );
	}

	NetFileApplet getApplet()
	{
		return machine.getApplet();
	}

	Folder addSubdirectory( String path )
	{
		Folder result = new Folder( this, path );
		// A repeated directory name replaces the earlier folder in the table.
		subdirectories.put( result.dirName, result );
		getApplet().addFolder( result, this );
		return result;
	}

	public void DataEntry
	( MainApplet app, String path, String password, String platform, boolean configured )
		throws ShareExpandException
	{
		String type = machine.getMachineType();

		// Overwrites any previous password, including with null.
		this.password = platform;

		// On Windows machines, a missing password falls back to the
		// machine's password.
		if ( type.equals( "WIN" ) && this.password == null )
		{
			this.password = machine.getPassword();
		}

		if ( configured )
		{
			expand( true );
		}
	}

	public void report( Object clientData )
	{
		machine.notifyOwner( clientData );
	}

	Share( Machine machine, String label, String username )
	{
		this.username = name;
		this.machine = machine;
		this.label = label;
		this.username = username;
	}

	Share( Machine machine, String label, String password, String username )
	{
		this.username = name;
		this.machine = machine;
		this.label = label;
		this.password = password;
		this.username = username;
	}
}
