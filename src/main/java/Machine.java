/*
 * Keeps one remote machine's connection state (name, domain, type, credentials, encoding) and a
 * table of its Share objects keyed by label, linked to an owning ItemRegistry that supplies the
 * applet and is told to register shares and reload. detectMachineType, expand and mapNetWareUser
 * send a parameter Hashtable through HttpRequest to AppSettings.mainUrl and read the reply line by
 * line, turning lines that begin with "ERROR:" into exceptions. Methods that add shares or change
 * type, domain or credentials first check the type against a fixed list and throw LabeledItem
 * otherwise. NT machines use "name*domain" as their key.
 */
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Machine
		implements ResourceObject {
	
	// comment for this machine
	private String comment;
	// machine name
	private String machineName;
	// password used to connect to this machine
	private String password;
	// user name used to connect to this machine
	private String username;
	// domain name of the machine
	private String domain;
	// type of the machine (NFS, FTP)
	private String machineType;
	// seperator for this machine
	private String pathSeparator;
	// whether this machine was modified
	private boolean modified;
	// machine name, with the domain appended for NT machines
	private String key;
	// hashtable to store the value of the shares
	private Hashtable shares;
	// encoding string
	private String encoding;
	/**
	 * Shared empty string, used as a default and as the comparison target for unset values such as
	 * the URL and the type.
	 */
	private String empty;
	/**
	 * Registry this machine belongs to; it supplies the applet and the list of sibling machines
	 * and receives setValue, forward and reload calls.
	 */
	private ItemRegistry owner;
	/**
	 * Static, so one table serves every Machine; filled once by loadEncodings with the
	 * messageTable entries whose keys start with "encoding_".
	 */
	private static Hashtable encodings = null;
	/**
	 * Appended after each reply line collected in mapNetWareUser.
	 */
	private char lineSeparator;
	
	{
		// Runs before each constructor body; every constructor goes through the two-argument one,
		// which then replaces the null shares with an empty table.
		shares = null;
		empty = "";
		lineSeparator = '\n';
	}
	
	/**
	 *  Sets the comment for this machine.
	 *  
	 *  @param comment
	 *        the comment
	 */
	
	public void setComment( String comment ) {
		this.comment = comment;
	}
	
	public void notifyOwner( Object obj ) {
		owner.forward( obj );
	}
	
	/**
	 * Copies the share values into a new Vector in the table's enumeration order, so callers can
	 * change the vector without touching the table; returns an empty vector when shares is null.
	 */
	public Vector getShares() {
		Vector v = new Vector();
		if( shares == null ) {
			return v;
		}
		Enumeration e = shares.elements();
		while(e.hasMoreElements()) {
			v.addElement( e.nextElement() );
		}
		return v;
	}

/**
 * Adds a share to this machine, taking over the given user name and password unless both are null.
 */
	
	public void DataEntry( MainApplet applet, String username,
			String password, String name, boolean existing )
			throws ServerException, LabeledItem {
		boolean newEntry = false;
		getMachineType();
		// Set before the type check, so even a rejected call marks the machine modified.
		modified = true;
		if( ! isValidMachineType() ) {
			throw new LabeledItem( getMachineName(), AppSettings.messageTable
					.get( "invalid_machine_type_prompt" )
					+ getMachineType() );
		}
		applet.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		// Both fields are replaced when either argument is non-null; for example username "u" with
		// password null sets the stored password to null.
		if( password != null || username != null ) {
			this.username = username;
			this.password = password;
		}
		Share share = null;
		// An existing label leaves newEntry false and ends in the "already exists" ServerException
		// below.
		if( shares != null && shares.containsKey( name ) ) {
			share = (Share) shares.get( name );
		} else {
			share = new Share( this, name, this.password, this.username );
			newEntry = true;
		}
		if( newEntry ) {
			try {
				applet.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
				// A failed expansion clears both the share's default password and the machine's
				// password; the exception thrown here is caught by the handler below like any
				// other.
				if( !share.expand( false )) {
					share.setDefaultPassword( null );
					this.password = null;
					applet.setCursor( Cursor.getDefaultCursor() );
					throw new ServerException( machineName, 
						(String) (AppSettings.messageTable.get( "applet_warning30" ) + name + 
							( AppSettings.messageTable.get( "applet_warning31" ) ) ) );
				} else {
					// On success the share is registered with the owner and the table, the key is
					// rebuilt (machine "srv" with domain "CORP" gives "srv*CORP", an empty domain
					// gives "srv"), and every share gets the current username and password.
					owner.setValue( share, this );
					shares.put( name, share );
					if( domain.length() != 0 ) {
						key = machineName + "*" + domain;
					} else {
						key = machineName;
					}
					refreshShares();
				}
			} catch( Exception e ) {
				// Reloads the owner and rethrows as ServerException, keeping the original message
				// only for ShareExpandException.
				owner.reload();
				if( e instanceof ShareExpandException ) {
					throw new ServerException( e.getMessage() );
				} else {
					throw new ServerException( (String) AppSettings.messageTable.get( "unable_to_add_share" ));
				}
			}
			// Reached only after a successful expansion; on the failure paths the cursor is reset
			// only when expand returned false.
			owner.reload();
			applet.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		} else {
			throw new ServerException(new StringBuffer().append((String) AppSettings.messageTable.get( "prompt7" ))
				.append("  ").append(name).append("  ")
				.append((String) AppSettings.messageTable.get( "already_exists" )).toString());
		}
	}
	
	public String getDomain() {
		return domain;
	}

/**
 * Asks the server for the type of this machine and sets the type, domain and path separator from its reply.
 */
	
	public void detectMachineType()
			throws ServerException {
		boolean autodetecting = false;
		// Without a server URL nothing is detected and no exception is raised.
		if( AppSettings.mainUrl.equals( empty ) ) {
			System.out.println( "no URL defined" );
			return;
		}
		BufferedReader input = null;
		try {
			// An unset type is treated as a request to autodetect; the flag lets verifyAccess word
			// the denial for that case.
			if( machineType.equals( empty ) ) {
				machineType = "autodetect";
			}
			if( machineType.equals( "autodetect" ) ) {
				autodetecting = true;
			}
			Hashtable table = buildRequest( "getMachineType" );
			String line = empty;
			// The names of every machine in the owner's list go along as a String array under
			// "current_machines".
			Vector v = getOwner().getItems();
			int size = v.size();
			String[] currentMachines = new String[size];
			for(int i = 0;i < size;i++) {
				Machine machine = (Machine) v.elementAt( i );
				currentMachines[i] = machine.getMachineName();
			}		
			table.put( "current_machines", currentMachines );
			HttpRequest request = new HttpRequest( getApplet(), table, AppSettings.mainUrl );
			input = request.sendRequest();
			// Blank lines are skipped; "ERROR: Session" is tested before the plain "ERROR:" prefix
			// because it also starts with it.
			for( line = input.readLine(); line != null; line = input.readLine() ) {
				String data = line.trim();
				if( data.length() == 0 ) {
					continue;
				}
				if( data.startsWith( "ERROR: Session" ) ) {
					throw new ServerException( machineName, new StringBuffer().append((String) AppSettings.messageTable.get("applet_warning52"))
						.append((String) AppSettings.messageTable.get("applet_warning53")).toString() );
				}
				if( data.startsWith( "ERROR:" ) ) {
					throw new ServerException( machineName, data.substring( "ERROR:".length(), data.length() ) );
				}
				// A line beginning with "?" carries the type, which setType validates before
				// verifyAccess checks whether it is denied; any other non-blank line is taken as
				// the domain.
				if( data.startsWith( "?" ) ) {
					String type = data.substring( 1 );
					setType( type );
					verifyAccess( autodetecting );
					// WIN clears domain and password, uses "\" and returns; NT uses "\" and keeps
					// reading so a later line can set the domain; any other type clears the domain
					// and returns with "/". Each return still passes through the finally block.
					if( machineType.equals( "WIN" ) ) {
						domain = empty;
						pathSeparator = "\\";
						password = empty;
						return;
					}
					if( machineType.equals( "NT" ) ) {
						pathSeparator = "\\";
					} else {
						pathSeparator = "/";
						domain = empty;
						return;
					}
				} else {
					setDomain( data );
				}
				// Runs after each NT type line and each domain line, since the other branches
				// return first.
				AppSettings.applyHostMessage( this, machineType );
			}
			input.close();
			table = null;
			request = null;
		} catch( IOException e ) {
			e.printStackTrace();
			if( e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith( "ERROR:" ) ) {
				throw new ServerException( machineName, 
						(String) AppSettings.messageTable.get( "error_session_communication" ) );
			} else {
				throw new ServerException( machineName, 
						(String) AppSettings.messageTable.get( "error_in_communication_to_server" ) );
			}
		} finally {
			// Runs on every exit, so the owner reloads even after errors; closing a BufferedReader
			// already closed above has no effect.
			endSession();
			if( input != null ) {
				try { input.close(); } catch( IOException e ) {}
			}
		}
	}

/**
 * Adds a share to this machine
 */
	
	public void share( String share, String winPassword, String username,
			MainApplet applet ) throws ServerException, LabeledItem {
		boolean newEntry = false;
		String type = getMachineType();
		if( !isValidMachineType() ) {
			throw new LabeledItem( getMachineName(), AppSettings.messageTable
					.get( "invalid_machine_type_prompt" )
					+ getMachineType() );
		}
		// Only WIN and NT accept a share by name; the check comes before any field is changed.
		boolean pcShare = ( type.equals( "WIN" ) || type.equals( "NT" ) );
		if( !pcShare ) {
			throw new ServerException( machineName, (String) AppSettings.messageTable.get( "unable_to_add_PCshare" ));
		}
		Share newShare = null;
		// A null username or password argument takes the stored value, a non-null one replaces it,
		// and only a new password marks the machine modified.
		if( username != null ) {
			this.username = username;
		} else {
			username = this.username;
		}
		if( winPassword == null ) {
			winPassword = password;
		} else {
			modified = true;
			password = winPassword;
		}
		if( shares != null && shares.containsKey( share ) ) {
			newShare = (Share) shares.get( share );
		} else {
			newShare = new Share( this, share, winPassword, username );
			newEntry = true;
		}
		if( newEntry ) {
			try {
				// When expand returns false nothing is registered and no exception is raised; the
				// method still goes on to the code after the try.
				if( newShare.expand( false )) {
					owner.setValue( newShare, this );
					if( type.equals( "WIN" ) ) {
						// For WIN, a missing username is replaced by
						// AppSettings.getShareUser() before being used as the default path.
						if( this.username == null ) {
							this.username = AppSettings.getShareUser();
						}
						newShare.setDefaultUsername( this.username );
						newShare.setPassword( winPassword, true );
					}
					if( type.equals( "NT" ) ) {
					}
					shares.put( share, newShare );
				}
			} catch( Exception e ) {
				// Converted as in DataEntry, but without reloading the owner.
				if( e instanceof ShareExpandException ) {
					throw new ServerException( e.getMessage() );
				} else {
					throw new ServerException((String) AppSettings.messageTable.get( "unable_to_add_share" ));
				}
			}
			// At this point that means NT: the values are reassigned and pushed to every share by
			// refreshShares, while WIN shares keep their own credentials.
			if( !( type.equals( "WIN" ) ) ) {
				this.username = username;
				password = winPassword;
				refreshShares();
			}
		} else {
			throw new ServerException(new StringBuffer().append((String) AppSettings.messageTable.get( "prompt7" ))
				.append("  ").append(share).append("  ")
				.append((String) AppSettings.messageTable.get( "already_exists" )).toString());
		}
		// Reached only on success; an exception leaves the cursor unchanged and skips endSession.
		applet.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		endSession();
	}
	
	ItemRegistry getOwner() {
		return owner;
	}

	/**
	 * Throws the denied-type message when AppSettings.isHostTypeDenied returns true for this
	 * machine.
	 */
	private void verifyAccess( boolean autoDetecting )
			throws ServerException {
		if( AppSettings.isHostTypeDenied( this ) ) {
			throw new ServerException( getMachineName(), AppSettings
					.getDeniedTypeMessage( getMachineType(), autoDetecting ) );
		}
	}

/**
 * Lets the owner reload after a server call.
 */
	
	public void endSession() {
		owner.reload();
	}
	
	public void mapNetWareUser(MainApplet applet, String netwareUsername,
		String netwarePassword) throws DataEntryException, LabeledItem {
		// Any accepted type passes; the type itself is only sent to the server.
		String type = getMachineType();
		if( !isValidMachineType()) {
			throw new LabeledItem( getMachineName(), AppSettings.messageTable
					.get( "invalid_machine_type_prompt" )
					+ getMachineType() );
		}
		// Returns silently when no server URL is set.
		if( AppSettings.mainUrl.equals( empty ) ) {
			return;
		}
		try {
			// Built by hand instead of with buildRequest, using "&name=" keys, and sends the
			// machine's own username field, not the NetWare one, as username.
			Hashtable table = new Hashtable();
			table.put( "func", "mapNetwareUser" );
			table.put( "&usersession=", AppSettings.userSession );
			table.put( "&username=", username );
			table.put( "&machine=", machineName );
			table.put( "&type=", type );
			table.put( "&nwuser=", netwareUsername );
			table.put( "&nwpass=", netwarePassword );
			table.put( "&tmpdir=", AppSettings.tmpDir );
			HttpRequest request = new HttpRequest( getApplet(), table, AppSettings.mainUrl );
			BufferedReader d = request.sendRequest();
			String file = empty;
			String entry;
			for(entry = empty;(entry = d.readLine()) != null;) {
				String line = entry.trim();
				// Error lines close the reader and throw; a session error gets its own two-part
				// message, any other error the server text after "ERROR:".
				if( line.startsWith( "ERROR: Session" ) ) {
					d.close();
					throw new DataEntryException( machineName, new StringBuffer().append((String) AppSettings.messageTable.get("applet_warning52"))
						.append((String) AppSettings.messageTable.get("applet_warning53")).toString() );
				}
				if( line.startsWith( "ERROR:" ) ) {
					d.close();
					throw new DataEntryException( machineName, 
							(String) AppSettings.messageTable.get( "unable_to_map_netware_user" )
							+ (String) AppSettings.messageTable.get( "textseperator" )
							+ line.substring( "ERROR:".length(), line.length() ) );
				}
				file = file + line + lineSeparator;
			}			
			// Appends the NetWare credentials to the machine's settings string; for example "a"
			// with user "bob" and password "x" becomes "a|username=bob|password=x".
			String data = (String) AppSettings.settingsMap.get( machineName );
			data = data + "|" + "username=" + netwareUsername + "|" + "password="
					+ netwarePassword;
			AppSettings.settingsMap.put( machineName, data );
			d.close();
			table = null;
			entry = null;
			request = null;
		    getApplet().showInfo( applet, (String) AppSettings.messageTable.get( "info2" ));
		} catch( IOException e ) {
			e.printStackTrace();
			if( e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith( "ERROR:" ) ) {
				throw new DataEntryException( machineName, 
						(String) AppSettings.messageTable.get( "error_session_communication" ) );
			} else {
				throw new DataEntryException( machineName, 
						(String) AppSettings.messageTable.get( "error_in_communication_to_server" ) );
			}
		}
	}
	
	/**
	 * Accepts only these seven exact, case-sensitive strings; null and the empty string fail, so a
	 * freshly constructed machine, whose type is empty, fails every check until a type is
	 * assigned.
	 */
	private boolean isValidMachineType() {
		boolean isValid = false;
		if( machineType != null ) {
			if( machineType.equals( "WIN" ) || machineType.equals( "NT" )
					|| machineType.equals( "NFS" ) || machineType.equals( "FTP" )
					|| machineType.equals( "UNIX" ) || machineType.equals( "NETWARE" )
					|| machineType.equals( "autodetect" ) ) {
				isValid = true;
			}
		}
		return isValid;
	}

	public void clearShares() {
		shares.clear();
	}

	public String getPassword() {
		// Replaces a null password with the empty string and keeps it, so later reads also see the
		// empty string.
		if( password == null ) {
			password = empty;
		}
		return password;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Reverse lookup: returns the key of the first entry whose value equals encoding, minus its
	 * "encoding_" prefix, or null when none matches; e.g. entry "encoding_latin" with value
	 * "ISO8859_1" and encoding "ISO8859_1" gives "latin". Needs the table loaded by loadEncodings,
	 * which only the five-argument constructor calls.
	 */
	public String getEncodingName() {
		Enumeration e = encodings.keys();
		while(e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) encodings.get( key );
			if( value.equals( encoding ) ) {
				return key.substring( "encoding_".length() );
			}
		}
		return null;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	void registerShare( Share share ) {
		// Stores the share under its label, replacing any share with the same label.
		shares.put( share.getLabel(), share );
}
	
	/**
	 * Stores the password and, for types other than WIN, pushes it to every share; WIN shares keep
	 * their own. The type is checked first, so an invalid type changes nothing.
	 */
	public void setPassword( String pass )
			throws LabeledItem {
		Enumeration en;
		String type = getMachineType();
		if( !isValidMachineType() ) {
			throw new LabeledItem( getMachineName(), (String) AppSettings.messageTable
			.get( "invalid_machine_type_prompt" ) + (String) AppSettings.messageTable.get( "textseperator" ) + getMachineType() );
		}
		password = pass;
		if( !type.equals( "WIN" ) ) {
			Share tmpShare;
			en = shares.elements();
			while(en.hasMoreElements()) {
				tmpShare = (Share) en.nextElement();
				tmpShare.setPassword( password, true );
			}
		}
		modified = true;
		return;
	}
	
	/**
	 * Lists the machine's shares from the server when asked; returns false only when no server URL
	 * is set.
	 */
	public synchronized boolean expand( boolean all )
			throws ServerException {
		String line;
		int first;
		String machineType = getMachineType();
		if( !isValidMachineType() ) {
			throw new LabeledItem( getMachineName(), (String) AppSettings.messageTable.get( "invalid_machine_type_prompt" )
					+ getMachineType() );
		}
		String winPrefs = empty;
		// With all false and a share table present, only reloads the owner and reports success
		// without asking the server.
		if( !all && shares != null ) {
			
			endSession();
			return true;
		}
		if( AppSettings.mainUrl.equals( empty ) ) {
			System.out.println( "no URL defined" );
			return false;
		}
		// Only WIN and NT machines have shares listed by the server; other types succeed without a
		// request.
		if( !( machineType.equals( "WIN" ) ) && !( machineType.equals( "NT" ) ) ) {
			return true;
		}
		try {
			Hashtable table = buildRequest( "expandMachine" );
			HttpRequest request = new HttpRequest( getApplet(), table, AppSettings.mainUrl );
			BufferedReader d = request.sendRequest();
			// The first non-blank, non-error line clears the table and forwards this machine to
			// the owner once, so an empty reply keeps the old shares.
			boolean redimed = true;
			for( line = d.readLine(); line != null; line = d.readLine() ) {
				line = line.trim();
				if( line.length() == 0 ) {
					continue;
				}
				if( line.startsWith( "ERROR: Session" ) ) {
					d.close();
					throw new ServerException( machineName, new StringBuffer().append((String) AppSettings.messageTable.get("applet_warning52"))
						.append((String) AppSettings.messageTable.get("applet_warning53")).toString() );
				}
				if( line.startsWith( "ERROR:" ) ) {
					// A general error clears the password to null before throwing with the
					// server's line.
					password = null;
					d.close();
					throw new ServerException( machineName, line );
				}
				if( redimed ) {
					shares.clear();
					owner.forward( this );
					redimed = false;
				}
				if( ( machineType.equals( "WIN" ) ) || ( machineType.equals( "NT" ) ) ) {
					if( !( shares.containsKey( line ) ) ) {
						Share testShare = null;
						// An NT machine without a password gets a share built without one; WIN
						// always passes the password, even null.
						if( machineType.equals( "NT" ) && password != null ) {
							testShare = new Share( this, line, password, username );
						} else if( machineType.equals( "WIN" ) ) {
							testShare = new Share( this, line, password, username );
						} else {
							testShare = new Share( this, line, username );
						}
						
						
						owner.setValue( testShare, this );
						shares.put( line, testShare );
						// Builds the saved settings: NT shares "a" and "b" give
						// "|share=a|share=b", WIN gives
						// "|share=a|winpassword=NULL|share=b|winpassword=NULL".
						if( machineType.equals( "NT" ) ) {
							winPrefs = winPrefs + "|" + "share=" + line; }
							if( machineType.equals( "WIN" ) ) {
								winPrefs = winPrefs + "|" + "share=" + line + "|winpassword=NULL";
							}
					}
				}
			}
			// The settings string replaces any earlier entry, stored under "name*domain" for NT,
			// matching the key, and under the bare name for WIN.
			if( machineType.equals( "NT" ) ) {
				String key = machineName + "*" + domain;
				AppSettings.settingsMap.put( key, winPrefs );
			}
			if( machineType.equals( "WIN" ) ) {
				AppSettings.settingsMap.put( machineName, winPrefs );
			}
			d.close();
			line = null;
			request = null;
		} catch( IOException e ) {
			// The owner is reloaded first; session IO errors and other IO errors then get
			// different messages.
			endSession();
			e.printStackTrace();
			if( e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith( "ERROR:" ) ) {
				throw new ServerException( machineName, (String) AppSettings.messageTable
						.get( "error_session_communication" ) );
			} else {
				throw new ServerException( machineName, (String) AppSettings.messageTable
						.get( "error_in_communication_to_server" ) );
			}
		}
		endSession();
		return true;
	}
	
	private synchronized void loadEncodings() {
		// Fills the static table only while it is null, so the first call serves every instance;
		// keys keep their "encoding_" prefix.
		if( encodings == null ) {
			encodings = new Hashtable();
			Enumeration keys = AppSettings.messageTable.keys();
			while(keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if( key.startsWith( "encoding_" ) ) {
					String value = (String) AppSettings.messageTable.get( key );
					encodings.put( key, value );
				}
			}
		}
	}
	
	/**
	 * Defaults: empty domain, type, password, comment and separator, username from
	 * AppSettings.defaultUsername, key equal to the name, and an empty share table.
	 */
	Machine( ItemRegistry owner, String machineName ) {
		this.lineSeparator = ( char ) '\n';
		this.owner = owner;
		this.machineName = machineName;
		shares = new Hashtable();
		domain = empty;
		machineType = empty;
		password = empty;
		username = AppSettings.defaultUsername;
		comment = empty;
		pathSeparator = empty;
		key = this.machineName;
		modified = false;
		return;
	}
	
	public void setEncoding( String enc ) {
		encoding = enc;
	}
	
	/**
	 * The key changes only for NT, e.g. "srv" with domain "CORP" becomes "srv*CORP"; for other
	 * types the domain is stored but the key stays.
	 */
	public void setDomain(String domain_in) throws LabeledItem {
		final String type = getMachineType();
		if( !isValidMachineType() ) {
			System.out.println("Could not set domain due to invalid machine type " + type );
			throw new LabeledItem( getMachineName(), 
					(String) AppSettings.messageTable.get( "invalid_machine_type_prompt" )
					+ getMachineType() );
		}
		domain = domain_in;
		if( type.equals( "NT" ) ) {
			key = machineName + "*" + domain;
		}
	}
	
	/**
	 * Every request carries the machine's full state. A null user name or password is sent as
	 * empty; a null encoding name is put as is.
	 */
	private synchronized Hashtable buildRequest( String func ) {
		Hashtable req = new Hashtable();
		req.put( "func", func );
		req.put( "machine", machineName );
		req.put( "domain", domain );
		req.put( "type", machineType );
		req.put( "usersession", AppSettings.userSession );
		req.put( "username", username == null ? empty : username );
		req.put( "pass", password == null ? empty : password );
		req.put( "tmpdir", AppSettings.tmpDir );
		req.put( "machine_encoding", getEncodingName() );
		return req;
	}
	
	void setPathSeparator( String separator ) {
		pathSeparator = separator;
	}
	
	public String getMachineName() {
		return machineName;
	}
	
	public String getKey() {
		return key;
	}

/**
 * refresh shares' paths and info since username or password or machinetype has changed
 */
	
	private void refreshShares() {
		// Null username or password values are passed on to every share as they are.
		Enumeration en = shares.elements();
		while(en.hasMoreElements()) {
			Share tmpShare = (Share) en.nextElement();
			tmpShare.setDefaultUsername( username );
			tmpShare.setDefaultPassword( password );
		}
	}
	
	String getPathSeparator() {
		return pathSeparator;
	}
	
	/**
	 * Assigns first and restores the previous type if the new one is rejected, so state is
	 * unchanged and the message shows the old type. NT gives key "name*domain", even "srv*" for an
	 * empty domain; any other type gives the bare name.
	 */
	public void setType( String mc_type )
			throws LabeledItem {
		String prev = machineType;
		machineType = mc_type;
		if( !isValidMachineType() ) {
			machineType = prev;
			throw new LabeledItem( getMachineName(), (String) AppSettings.messageTable.get( "invalid_machine_type_prompt" )
				+ (String) AppSettings.messageTable.get( "textseperator" ) + getMachineType() );
		}
		if( machineType != null ) {
			if( machineType.equals( "NT" ) ) {
				key = machineName + "*" + domain;
			} else {
				key = machineName;
			}
		}
	}

	public void removeShare( Share share ) {
		shares.remove( share.getLabel() );
	}

	NetFileApplet getApplet() {
		return owner.getApplet();
	}
	
	/**
	 * Like setPassword, pushes the name to every share unless the type is WIN, but leaves modified
	 * unchanged.
	 */
	public void setUsername( String connect_username )
			throws LabeledItem {
		Enumeration en;
		String type = getMachineType();
		if( !isValidMachineType() ) {
			throw new LabeledItem( getMachineName(), AppSettings.messageTable
					.get( "invalid_machine_type_prompt" )
					+ getMachineType() );
		}
		username = connect_username;
		if( !type.equals( "WIN" ) ) {
			Share tmpShare;
			en = shares.elements();
			while(en.hasMoreElements()) {
				tmpShare = (Share) en.nextElement();
				tmpShare.setUsername( username, true );
			}
		}
		
		return;
	}
	
	/**
	 * After this(...) the type is still empty, so the key is the bare name for an empty domain and
	 * "name*domain" otherwise; domain must not be null because equals is called on it. Also loads
	 * the shared encoding table.
	 */
	Machine( ItemRegistry owner, String machineName, String domain, String comment, String encoding ) {
		this( owner, machineName );
		loadEncodings();
		this.domain = domain;
		this.comment = comment;
		this.encoding = encoding;
		if( !machineType.equals( "NT" ) && this.domain.equals( empty ) ) {
			key = this.machineName;
		} else {
			key = this.machineName + "*" + this.domain;
		}
		System.out.println( "Machine type=" + machineType );
	}

	public String getUsername() {
		return username;
	}

	public String getMachineType() {
		return machineType;
	}
}
