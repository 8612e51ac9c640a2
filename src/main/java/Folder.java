/*
 * Represents one directory on a remote share and loads its contents from the server on demand.
 * expand sends an expandDir request and parses the reply as four-line entries: type, name, size
 * and date. It stores subfolders and files in two tables and also registers each one with the
 * applet. Path, share, machine, separator and applet are each resolved by recursing up the parent
 * chain to the folder created with a Share. The machine session is ended after each expand,
 * whether it succeeds or fails.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Folder node attached either directly to a Share (root set) or to a parent Folder. Separator, machine
 * and applet are found by walking up to the root.
 */
public class Folder extends NetFileNode 
{
  Folder parent;
  Share root;
  Hashtable entriesByKey = null;
  String dirName;
  Hashtable subdirectories = null;
  
  /**
   * Example: machine "m1", share label "docs" and path "/a/b" give the key "m1:docs/a/b".
   */
  String getCacheKey()
  {
    Machine sess = getMachine();
    return sess.getMachineName() + ":" + getServerNode().getLabel() + getPath();
  }
  
  Folder(Folder wNeighNot, String wTextTail)
 	{
    root = null;
    parent = wNeighNot;
    dirName = wTextTail;
 	}

  /**
   * A top folder yields the separator plus its name, and each nested level appends to its parent's
   * path. With separator "/", top folder "a" and child "b", the result is "/a/b".
   */
  String getPath()
  {
   	if (root != null)
   	{
       return getMachine().getPathSeparator()+dirName;
   	}
   	else if (parent != null)
      return parent.getPath() + getMachine().getPathSeparator() + dirName;
    else
      return "P???";
  }
  
  public void openInFrame(MainApplet app, String k, String v)
  {
    openNodeInFrame(app, k, v, this);
  }
  Share getServerNode()
  {
  	if (root != null)
      return root;
    else if (parent != null)
      return parent.getServerNode();
    else
      return null;
  }

  public void showSearch(MainApplet applet, String warningLine) throws DataEntryException
  {
    new SearchResultsFrame(applet, warningLine, this);
  }

  String getDisplayPath()
  {
    return getPath();
  }
  
  public String getPathSeparator()
  {
    if (root != null)
      return root.getPathSeparator();
    else if (parent != null)
      return parent.getPathSeparator();
    else
      return AppSettings.defaultPassword;
  }  
  
  Folder(Share rt, String wTextTail)
  {
    root = rt;
    parent = null;
    dirName = wTextTail;
  }

  /** Folders do not accept data entry. */
  public void DataEntry(MainApplet app, String k, String v, String id,
    boolean required) throws DataEntryException
  {
    throw new DataEntryException((String)AppSettings.messageTable.get("dirstring"), (String)AppSettings.messageTable.get("applet_warning13"));
  }

  public boolean isSelectable() { return false; }

  public void attachTo(Object discipularEssence)
  {
    if (root != null)
      root.report(discipularEssence);
    else
      parent.attachTo(discipularEssence);
  }
  
  NetFileApplet getApplet()
  {
  	if (root != null)
      return root.getApplet();
    else
      return parent.getApplet();
  }

  public boolean createFolder(MainApplet app, String folderName) throws DataEntryException
  {
    return createFolderIn(app, folderName, this);
  }

  /** Loads the folder's entries from the server; returns false if already loaded. */
  public synchronized boolean expand(boolean override) throws DataEntryException
  {
    // Loaded tables are reused unless override is set. A forced reload discards both tables before
    // fetching again.
    if (!override && entriesByKey != null && subdirectories != null)
      return false;

    entriesByKey = new Hashtable();
    subdirectories = new Hashtable();

    if (root != null)
      root.report(this);
    else
      parent.attachTo(this);

    // When nodeName equals the main URL, the fresh empty tables are kept and no request is made.
    if (AppSettings.mainUrl.equals(nodeName))
      return false;
    BufferedReader reply = null;
    try
    {
			Hashtable params = buildRequestParams(this);
			params.put("func", "expandDir");
			reply = new HttpRequest(getApplet(), params, AppSettings.mainUrl).sendRequest();

			String line = null, fileName, sizeString, dateString;
      Folder fileFolder;
      MailSender file;
			while (true)
			{
			  line = reply.readLine();
			  // A null line, the literal text "null", or a single space ends the listing, and the
			  // expand counts as a success.
			  if (line == null || line.equals("null") || line.equals(" "))
			    return true;

         // Session errors get the two-part localized message; any other ERROR: line passes along
         // the server's text after the prefix.
         if (line.startsWith("ERROR: Session"))
         {
           throw new ShareExpandException(dirName, ((String)AppSettings.messageTable.get("applet_warning52"))+
                                     ((String)AppSettings.messageTable.get("applet_warning53")));
         }
         else  if (line.startsWith("ERROR:"))
  			 {
           throw new ShareExpandException(dirName, line.substring("ERROR:".length(), line.length()).toString());
         }

  			if (line.equals("-") || line.equals("d") || line.equals("l") || line.equals("d") || line.equals("b") || line.equals("c")
            || line.equals("p") || line.equals("s") || line.equals("D"))
        {
          // known entry type
        }
        else
          throw new ShareExpandException(dirName, AppSettings.messageTable.get("illegal_file_type")+line);

         // Only type d or D becomes a subfolder; every other accepted type is stored as a file.
         boolean isFolder = line.equalsIgnoreCase("D");

        line = reply.readLine();
        if (line==null)
        {
           throw new ShareExpandException(dirName, AppSettings.messageTable.get("illegal_file_name")+line);
        }
        // A name equal to this node's nodeName is rejected as malformed.
        if (line.trim().equals(nodeName))
        {
           throw new ShareExpandException(dirName, AppSettings.messageTable.get("illegal_file_name")+line);
        }
        fileName=line;
        
        line = reply.readLine();
        if (line==null)
        {
           throw new ShareExpandException(dirName, AppSettings.messageTable.get("illegal_file_size")+line);
        }
        try
        {
          // The size only has to parse as an int; the unparsed string is what gets stored. For
          // example, "1024" passes, while "1.5k" aborts the whole expand.
          Integer.parseInt(line);
        }
        catch(Exception er)
        {
           throw new ShareExpandException(dirName, AppSettings.messageTable.get("illegal_file_size")+line);
        }
        sizeString = line;
        
        line = reply.readLine();
        if (line==null)
        {
           throw new ShareExpandException(dirName, AppSettings.messageTable.get("illegal_file_date")+line);
        }
        dateString = line;

        if (isFolder)
        {
          fileFolder = new Folder(this, fileName);
          // Folders are keyed by name and files by getFileName(), so a repeated name replaces the
          // earlier table entry.
          subdirectories.put(fileFolder.dirName, fileFolder);
          getApplet().addFolder(fileFolder, this);
        }
        else
        {
          file = new MailSender(this, fileName, sizeString, dateString);
          entriesByKey.put(file.getFileName(), file);
          getApplet().addFile(file);
        }
  		}
  	}

    catch (IOException error)
    {
       // I/O failures become a ShareExpandException keyed by path. A message starting with ERROR:
       // is reported as a session communication problem.
       error.printStackTrace();
       if(error instanceof IOException && error.getMessage() != null && error.getMessage().startsWith("ERROR:"))
         throw new ShareExpandException(getPath(), (String)AppSettings.messageTable.get("error_session_communication"));
       else
        throw new ShareExpandException(getPath(), (String)AppSettings.messageTable.get("error_in_communication_to_server"));
    }
    finally
    {
      // Runs on every exit, including the early successful returns, so each expand ends its
      // machine session.
      getMachine().endSession();
      if (reply != null)
        try { reply.close(); } catch (IOException e) {}
    }
  }
  
  Machine getMachine()
  {
    if (root != null)
      return root.getMachine();
    else if (parent != null)
      return parent.getMachine();
    else
      return null;
  }

}
