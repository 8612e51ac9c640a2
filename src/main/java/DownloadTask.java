import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the server's file list into host.files and host.folders.
 */
class DownloadTask
{
  private final DownloadDialog host;

  private BufferedReader openConnection(Hashtable params)
    throws Exception
  {
    try
    {
      HttpRequest request = new HttpRequest(host.applet, params, AppSettings.mainUrl);
      return request.sendRequest();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An IOException whose message starts with "ERROR:" is reported as a session error. Every
      // other failure gets the general communication message.
      if (e instanceof IOException && e.getMessage().startsWith("ERROR:"))
         throw new Exception((String)AppSettings.messageTable.get("error_session_communication"));
      else
         throw new Exception((String)AppSettings.messageTable.get("error_in_communication_to_server"));
    }
  }

  private void readFileList(BufferedReader response)
    throws Exception
  {
    // Both vectors are emptied first, so an empty or failed reply never keeps the previous
    // folder's lists. A first line starting with "ERROR:" is stored in files and reading stops
    // there.
    boolean firstLine = true;
    host.files = new Vector();
    host.folders = new Vector();
    String line  = response.readLine();
    while (line != null)
    {
      // Checked on every line. The dialog is shown and nothing else is stored.
      if (line.startsWith("ERROR: Session"))
      {
        host.parentFrame.showAboutDialog((String)AppSettings.messageTable.get("applet_warning52")+(String)AppSettings.messageTable.get("applet_warning53"));
        return;
      }
      else if (firstLine)
      {
        firstLine = false;
        
        if (line.startsWith("ERROR:"))
        {
           host.files.addElement(line);
           return;
        }
    	}
      
      if (line.equals(""))
      {
        //end of list
        break;
      }

      // Each entry is a type line, a name line and two more lines. Names of type "-" go to files
      // and of type "d" or "D" to folders. Blank names and other types are dropped.
      if (line.equals("-"))
      {
        line = response.readLine();
        if (line != null && !line.trim().equals(""))
        {
          host.files.addElement(line);
        }
      }
      else if (line.equalsIgnoreCase("d"))
      {
        line = response.readLine();
        if (line != null && !line.trim().equals(""))
        {
          host.folders.addElement(line);
        }
      }
      else
        line = response.readLine();

      // skip the two remaining lines of the entry
      line = response.readLine();
      line = response.readLine();

      // Type line of the next entry.
      line = response.readLine();
  	}
  }
  
  DownloadTask(DownloadDialog hst)
  {
    host = hst;

  }
  public void retrieveFileList(Hashtable params)
  throws Exception
  {
    // Connection failures pass out as openConnection built them. Only read failures get the fixed
    // message below.
    BufferedReader reader = openConnection(params);
    try
    {
      readFileList(reader);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new Exception("IOException in getFilesList() of FilesListRetriever");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      reader.close();
    }
  }
}
