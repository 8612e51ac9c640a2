import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Base of the Share and Folder nodes: builds the request keys of a share or folder and creates new
 * folders on the server.
 */
public abstract class NetFileNode
		implements ResourceObject
{
	/**
	 * Never set: Share compares against it as the "no value" marker, so an unset password keeps
	 * the share incomplete.
	 */
	String name;

	/**
	 * The empty string, which Folder compares with the server URL and with entry names.
	 */
	String nodeName = "";

	// read by ConflictDialog
	String context;

	MainApplet frame;

	abstract NetFileApplet getApplet();

	/**
	 * Returns a new table with the keys of a share request, built the way
	 * MailSender.buildRequestParams builds them; the caller adds func.
	 */
	Hashtable getRequestParameters( Share s )
	{
		// The share must have a machine; the values are put as returned.
		Machine session = s.getMachine();
		Hashtable params = new Hashtable();
		params.put( "usersession", AppSettings.userSession );
		params.put( "username", s.getUsername() );
		params.put( "pass", s.getPassword() );
		params.put( "machine", session.getMachineName() );
		params.put( "domain", session.getDomain() );
		params.put( "type", session.getMachineType() );
		// The share root is addressed by its path separator; folder requests replace dir.
		params.put( "dir", s.getPathSeparator() );
		params.put( "VMS", s.getLabel() );
		params.put( "tmpdir", AppSettings.tmpDir );
		params.put( "machine_encoding", session.getEncodingName() );
		return params;
	}

	/**
	 * The keys of the folder's share, with the folder's path as dir.
	 */
	Hashtable buildRequestParams( Folder f )
	{
		Hashtable params = getRequestParameters( f.getServerNode() );
		params.put( "dir", f.getPath() );
		return params;
	}

	/**
	 * Creates the folder newName in the root of the share. Without the share password the
	 * password dialog opens instead and false is returned; the dialog retries through createdirfunc.
	 */
	boolean createFolderInShare( MainApplet app, String newName, Share s )
		throws DataEntryException
	{
		// Nothing is created yet; the caller sees false.
		if ( s.isIncomplete() )
		{
			app.createShareDialog( ( String ) AppSettings.messageTable.get( "sharedata" ),
				( String ) AppSettings.messageTable.get( "prompt2" ),
				( String ) AppSettings.messageTable.get( "prompt3" ),
				s.getLabel(), false, false,
				( String ) AppSettings.messageTable.get( "prompt5" ),
				true, s, null,
				( String ) AppSettings.messageTable.get( "createdirfunc" ) );
			return false;
		}
		// dir is the path separator, so the folder lands in the share's root.
		makeDirectory( app, newName, s.getPathSeparator(), s );
		return true;
	}

	/**
	 * Creates the folder newName inside the folder f.
	 */
	boolean createFolderIn( MainApplet app, String newName, Folder f )
		throws DataEntryException
	{
		// The folder's dirName is the title of any error.
		createDir( f, buildRequestParams( f ), newName, f.dirName );
		return true;
	}

	void makeDirectory( MainApplet app, String newName, String dir, Share s )
		throws DataEntryException
	{
		Hashtable params = getRequestParameters( s );
		params.put( "dir", dir );
		createDir( s, params, newName, s.getLabel() );
	}

	/**
	 * As makeDirectory, for a folder; a failure is shown in the frame.
	 */
	void openNodeInFrame( MainApplet app, String newName, String dir, Folder f )
	{
		Hashtable params = buildRequestParams( f );
		// The given dir replaces the folder's own path.
		params.put( "dir", dir );
		try
		{
			createDir( f, params, newName, f.dirName );
		}
		catch ( DataEntryException e )
		{
			app.showError( e.toString() );
		}
	}

	/**
	 * Sends the make-directory request; an "ERROR:" reply line is thrown with the given title.
	 */
	private void createDir( NetFileNode node, Hashtable params, String newName, String title )
		throws DataEntryException
	{
		// Adds to the caller's table, which is changed by this.
		params.put( "func", "createDir" );
		params.put( "filename", newName );
		try
		{
			BufferedReader reply = new HttpRequest
				( node.getApplet(), params, AppSettings.mainUrl ).sendRequest();
			String line;
			// Lines are trimmed first; the first "ERROR:" line stops reading, "ERROR:denied"
			// giving the message "denied".
			while ( ( line = reply.readLine() ) != null )
			{
				line = line.trim();
				if ( line.startsWith( "ERROR:" ) )
				{
					throw new DataEntryException( title, line.substring( "ERROR:".length() ) );
				}
			}
			reply.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			// The IOException's own text is not passed on, only which of the two messages applies.
			if ( e.getMessage() != null && e.getMessage().startsWith( "ERROR:" ) )
			{
				throw new DataEntryException
					( title, ( String ) AppSettings.messageTable.get( "error_session_communication" ) );
			}
			throw new DataEntryException
				( title, ( String ) AppSettings.messageTable.get( "error_in_communication_to_server" ) );
		}
	}

	/**
	 * Lists the node again.
	 */
	void refresh()
	{
		try
		{
			// A failure is only printed; the caller is not told.
			expand( true );
		}
		catch ( DataEntryException e )
		{
			e.printStackTrace();
		}
	}

	// called by ActionHandler.submitResult and ConflictDialog, which nothing opens
	void setResult( String result )
	{
	}

	void finish()
	{
	}

	void overwrite()
	{
	}
}
