/*
 * Sends one file's operations (delete, mail, rename, compress, view, download) to the server at
 * AppSettings.mainUrl. Each request is a Hashtable built from the parent, which is a Share or a
 * Folder and supplies the machine, share, applet and directory. Replies are read line by line, and
 * a line starting with "ERROR" ends the reply and reports the server's text. View and download
 * each start one FileDownloadThread per name. Compression resets report and lastEntry, then runs
 * compressFile for each name; when the target exists, compressFile opens an ActionDialog and polls
 * waiting until clearWaiting is called.
 */
import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * this class holds the information needed to perform basic operations like
 * viewing,downloading,deleting,renaming,compressing files.
 */
public class MailSender  {
  String size;
  /**
   * Set true by compressFile while an overwrite dialog is open, and polled once a second until
   * clearWaiting resets it; volatile makes a write from another thread visible to that loop.
   */
  private volatile boolean waiting;
  String date;
  /**
   * Created afresh by compressFiles; sendCompressRequest appends each compressed name to it and
   * shows it after the last entry.
   */
  private StringBuffer report;
  /**
   * Set by compressFiles just before the final entry, so only that sendCompressRequest call shows
   * the collected report.
   */
  private boolean lastEntry;

  /**
   * The file this object stands for, used when a caller passes an empty name, in buildUrl and as
   * the rename source.
   */
  String fileName;

  /**
   * Expected to be a Share or a Folder: every accessor casts to Folder when it is not a Share, so
   * any other type throws ClassCastException.
   */
  Object parent;


  /**
   * Starts one background "viewFile" operation per name and returns without waiting for any of
   * them.
   */
  public synchronized void viewFiles(MainApplet mainApplet, String[] array) {
    for (int i = 0; i < array.length; i++)
      startOperation(mainApplet, array[i], "viewFile");
  }

  /**
   * Reads the whole reply and shows it as one report; the first ERROR line shows only that error
   * and drops the rest of the reply.
   */
  synchronized void deleteFile(MainApplet ctApplet, String fileToDelete) {

    if (AppSettings.mainUrl.equals("")) {
      System.out.println("file cannot be opened, no URL");
      return;
    }


    try {

      getMachine();
      getShare().getUsername();

      // Empty means this file. Otherwise everything up to the first ':' is dropped and
      // '*' added, e.g. "srv:/a/b" becomes "/a/b*". A name with no ':' is kept whole.
      if (fileToDelete.equals(""))
        fileToDelete = fileName + "*";
      else
        fileToDelete = fileToDelete.substring(fileToDelete.indexOf(':') + 1,fileToDelete.length()).concat("*");

      // The common request parameters plus func "deleteFile" and the prepared file spec.
      Hashtable hashtable = buildRequest("deleteFile", fileToDelete);
      HttpRequest httpRequest = new HttpRequest(getApplet(), hashtable,AppSettings.mainUrl);
      BufferedReader response = httpRequest.sendRequest();

      String str = "";
      String report = "";

      // Lines are trimmed before the prefix check, so leading spaces before "ERROR" still count as
      // an error.
      while ((str = response.readLine()) != null) {
        str = str.trim();
        if (str.startsWith("ERROR")) {
          getApplet().showServerError(ctApplet,str.substring("ERROR".length(), str.length()));
          response.close();
          return;
        }

        report += str + '\n';

      }
      response.close();
      response = null;
      httpRequest = null;
      getApplet().showServerResponse(ctApplet,report);
    } catch (Throwable ex) {
      ctApplet.showError( (String) AppSettings.messageTable.get(
          "error_in_connection_to_server"));
      ex.printStackTrace();
    }
    return;
  }
  /**
   * A Share parent gives its own self; a Folder gives its server node.
   */
  Share getShare() {
    if (parent instanceof Share)
      return ((Share)parent).getSelf();
    return ((Folder)parent).getServerNode();
  }

  /**
   * Requires compressFiles to have created report first, since a null report fails here and is
   * only printed. An empty URL throws inside the try, so it is also only printed.
   */
  void sendCompressRequest(MainApplet ctApplet, Hashtable hashtable) {
    try {
      if (AppSettings.mainUrl.equals(""))
        throw new Exception("file cannot be opened, no URL");

      HttpRequest httpRequest = new HttpRequest(ctApplet.getApplet(),hashtable, AppSettings.mainUrl);
      BufferedReader response = httpRequest.sendRequest();
      String str = "";
      while ((str = response.readLine()) != null) {
        str = str.trim();
        // Returning here skips the append below, so a failed file is left out of the report, and
        // if it was the last entry the report is never shown.
        if (str.startsWith("ERROR")) {

          getApplet().showServerError(ctApplet,str.substring("ERROR".length(), str.length()));
          response.close();
          return;
        }

      }
      response.close();
      response = null;


      httpRequest = null;
      // compressFile stores the name with a trailing newline, e.g. "a.txt\n", so the report lists
      // one file per line.
      Object filename = hashtable.get("filename");
      if (filename != null)
        report.append((String)filename );

      if (lastEntry)
        ctApplet.showAboutDialog(report.toString());

    } catch (Throwable ex) {
      ex.printStackTrace();

    }
  }

  public String getFileName(){
    return  fileName;
  }


  Machine getMachine() {
    if (parent instanceof Share)
      return ((Share)parent).getMachine();
    return ((Folder)parent).getMachine();
  }


  /**
   * A Share reports its path separator as the directory, while a Folder reports its own path.
   */
  String getServerPath() {
    if (parent instanceof Share)
      return ((Share)parent).getPathSeparator();
    return ((Folder)parent).getPath();
  }


  /**
   * Works like deleteFile, but the file spec ends with "*," and the mail fields are added to the
   * request.
   */
  void mailFile(MainApplet ctApplet, String from, String to,String cc,
                String subjectText, String replyTo, String bcc,
                String msgText,String fileToMail) throws DataEntryException {

    if (AppSettings.mainUrl.equals("")) {
      System.out.println("file cannot be opened, no URL");
      return;
    }
    try {
      // For example "srv:/a/b" becomes "/a/b*,", and an empty input becomes fileName plus "*,".
      if (fileToMail.equals(""))
        fileToMail = fileName + "*,";
      else
        fileToMail = fileToMail.substring(fileToMail.indexOf(':') + 1,fileToMail.length()).concat("*,");

      Hashtable hashtable = buildRequest("mailFile", fileToMail);
      hashtable.put("mailserver", AppSettings.mailServer);
      hashtable.put("replyto", replyTo);
      hashtable.put("fromaddr", from);
      hashtable.put("toname", to);
      hashtable.put("ccname", cc);
      hashtable.put("bccname", bcc);
      hashtable.put("subject", subjectText);
      hashtable.put("msgtext", msgText);

      HttpRequest httpRequest = new HttpRequest(getApplet(), hashtable,AppSettings.mainUrl);
      BufferedReader response = httpRequest.sendRequest();
      String str = "";
      String report = "";
      while ((str = response.readLine()) != null) {
        str = str.trim();
        if (str.startsWith("ERROR")) {

          // Server errors go back to the caller as DataEntryException tied to the file name, while
          // connection failures only show the generic message.
          response.close();
          // The prefix is stripped, so "ERROR bad address" carries " bad address" as the message.
          throw new DataEntryException(
              fileName, str.substring("ERROR".length(), str.length()));

        }
        report += str + '\n';

      }
      response.close();
      response = null;


      httpRequest = null;
      getApplet().showServerResponse(ctApplet,report);
    } catch (DataEntryException ex) {
      throw ex;
    } catch (Throwable ex) {
      ctApplet.showError( (String) AppSettings.messageTable.get(
          "error_in_connection_to_server"));
      ex.printStackTrace();

    }
  }

  public String buildUrl() {
    String server="",path="";
    // A Folder contributes its cache key in place of a server label.
    if (parent instanceof Share) {
      server = ((Share)parent).getServerLabel();
      path = ((Share)parent).getMachine().getPathSeparator();
    }else{
      server = ((Folder)parent).getCacheKey();
      path = ((Folder)parent).getMachine().getPathSeparator();
    }
    // The result is the server label or cache key, then the machine's separator, then the
    // file name.
    return server+path+fileName;
  }

  /**
   * StringTokenizer skips empty tokens, so "a\n\nb\n" gives {"a", "b"}; a trailing newline adds no
   * element, and only "\n" is used as the delimiter.
   */
  String[] splitLines(String listing,String sep){
    StringTokenizer fileList = new StringTokenizer(listing, "\n");
    String[] filesArray = new String[fileList.countTokens()];
    for (int i = 0; i < filesArray.length; i++)
      filesArray[i] = fileList.nextToken();
    return filesArray;
  }

  /**
   * The check runs only when os.name contains "windows", e.g. "Windows 10". After it, each name,
   * valid or not, is still passed to startOperation.
   */
  public synchronized void downloadFiles(MainApplet ctApplet,String[] selectedFiles) {
      String dName = System.getProperty("os.name").toLowerCase();
      boolean onWindows = dName.indexOf("windows") != -1;
      for (int i = 0; i < selectedFiles.length; i++) {
          if (onWindows) {
              if (!isValidFilename(selectedFiles[i])) {
                   new ErrorDialog(ctApplet, selectedFiles[i]+" : "+(String)AppSettings.messageTable.get("invalidFilename"), true);
              }
          }
          String op = "downloadFile";
          startOperation(ctApplet,selectedFiles[i],op);
      }
  }

  void renameFile(NetFileNode node, MainApplet ctApplet, String newFileName) throws Exception  {
        // The file name is passed as filename, so oldFileName below holds it.
        Hashtable paramTable = buildRequest("rename", getFileName());
        paramTable.remove("func");
        String oldFileName = (String)paramTable.get("filename");
        paramTable.put("filename", newFileName);
        // fileExists overwrites func in this same table, so func is reset to "rename" before the
        // real request.
        if (fileExists(ctApplet, paramTable)) {
           throw new DataEntryException(newFileName,
                 (String)AppSettings.messageTable.get("already_exists"));
        }

        paramTable.remove("func");
        paramTable.remove("filename");
        paramTable.put("filename", oldFileName);
        paramTable.put("func", "rename");
        paramTable.put("new_name", newFileName);

        HttpRequest http = new HttpRequest(getApplet(),paramTable, AppSettings.mainUrl);
        BufferedReader response = http.sendRequest();
        String str = "";
        String info = "";
        while ((str = response.readLine()) != null) {
          // Lines are not trimmed here, so "OK" must match exactly to show the dialog and refresh
          // the node; a null node skips the refresh.
          if (str.startsWith("ERROR")) {
            getApplet().showServerError(ctApplet,str.substring("ERROR".length(), str.length()));
            response.close();
            return;
          }else if (str.equals("OK")) {
            ctApplet.showAboutDialog((String)AppSettings.messageTable.get("file_renamed"));
            if (node != null) node.refresh();
          }
        }
        response.close();
        response = null;
        http = null;

  }

  /**
   * Rejects a name containing any of the nine characters \ / : * ? " < > |; an empty name passes.
   */
  public boolean isValidFilename(String filename){
    if(filename.indexOf('\\')>=0) return false;
    if(filename.indexOf('/')>=0) return false;
    if(filename.indexOf(':')>=0) return false;
    if(filename.indexOf('*')>=0) return false;
    if(filename.indexOf('?')>=0) return false;
    if(filename.indexOf('\"')>=0) return false;
    if(filename.indexOf('<')>=0) return false;
    if(filename.indexOf('>')>=0) return false;
    if(filename.indexOf('|')>=0) return false;
    return true;
  }

  public String getSize() {
    return size;
  }




  MailSender( Object parent,String fileName, String size, String date) {
    this.fileName = fileName;
    this.size = size;
    this.date=date;
    this.parent = parent;
  }


  /**
   * Each call creates and starts a new thread at once; the lock is the same monitor that viewFiles
   * and downloadFiles already hold, which Java allows because monitors are reentrant.
   */
  private synchronized void startOperation(MainApplet ctApplet,String selectedFile, String op) {
      Thread fileDownloadThread = new FileDownloadThread(this,ctApplet,selectedFile, op);
      fileDownloadThread.start();
  }

  /**
   * Returns a new table on each call. Hashtable.put throws NullPointerException on a null value,
   * so every getter used here must return non-null.
   */
  synchronized Hashtable buildRequestParams(){
      Machine session = getMachine();
      Share handler = getShare();
      String userName = handler.getUsername();
      Hashtable params = new Hashtable();
      params.put("username", userName);
      params.put("pass", handler.getPassword());
      params.put("machine", session.getMachineName());
      params.put("domain", session.getDomain());

      params.put("type", session.getMachineType());
      params.put("dir", getServerPath());
      params.put("VMS", handler.getLabel());
      params.put("tmpdir", AppSettings.tmpDir);
      params.put("machine_encoding", session.getEncodingName() );
      return params;
  }


  /**
   * Ends the wait loop in compressFile.
   */
  synchronized void clearWaiting() {
    this.waiting = false;
  }

  NetFileApplet getApplet() {
    if (parent instanceof Share)
      return ((Share)parent).getApplet();
    return ((Folder)parent).getApplet();
  }


  /**
   * Mutates the caller's table by setting func. Returns true at the first "YES" line and false if
   * the reply ends without one, and an ERROR line is thrown as an Exception with the prefix
   * stripped. The finally block closes the reader on every path, including the early return.
   */
  public synchronized boolean fileExists(MainApplet ctApplet, Hashtable paramTable) throws Exception  {
      BufferedReader response = null;
      try {
          paramTable.put("func", "check_for_existance_of_file");
          NetFileApplet applet = ctApplet.getApplet();
          HttpRequest http = new HttpRequest(applet,paramTable, AppSettings.mainUrl);
          response = http.sendRequest();
          String str = "";

          while ((str = response.readLine()) != null) {
              str = str.trim();
              if (str.startsWith("ERROR"))
                  throw new Exception(str.substring("ERROR".length(), str.length()));
              if (str.equals("YES")) return true;
          }
      } catch (Exception ex) {
          throw ex;
      } finally {
          if (response != null) response.close();
          response = null;
      }

      return false;
  }

  synchronized Hashtable buildRequest(String func,String filename){
    Hashtable paramTable = buildRequestParams();
    paramTable.put("func", func);
    paramTable.put("filename", filename);
    return paramTable;
  }

  /**
   * lastEntry is cleared before the URL check, so an early return leaves no stale flag. report
   * starts with the "info9" message and a blank line.
   */
  void compressFiles(MainApplet ctApplet, String filesToCompress,String method)  {
    lastEntry = false;
    if (AppSettings.mainUrl.equals("")) {
      System.out.println("file cannot be opened, no URL");
      return;
    }
    report = new StringBuffer();
    report.append( (String)AppSettings.messageTable.get("info9")).append('\n').append(
        '\n');

    try {

      getMachine();
      getShare().getUsername();

      // Empty input compresses this file itself. Appending a newline lets a single name pass
      // through splitLines.
      if (filesToCompress.equals(""))
        filesToCompress = fileName + '\n';
      else
        filesToCompress = filesToCompress + '\n';

      String[] filesArray = splitLines(filesToCompress,"\n");

      // Any method other than "zip", compared ignoring case, gets the gz extension: "ZIP" gives
      // zip and "tar" gives gz.
      String extension = "zip";
      if (!method.equalsIgnoreCase("zip"))
        extension = "gz";

      // One table serves every entry; compressFile overwrites func and filename on each pass,
      // while compressMethod stays.
      Hashtable paramTable = buildRequestParams();
      paramTable.put("compressMethod", method);

      for (int i = 0; i < filesArray.length; i++) {
        if (i==filesArray.length-1) lastEntry = true;
        compressFile(ctApplet,paramTable,filesArray[i],extension);
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
      ctApplet.showError( (String) AppSettings.messageTable.get(
          "error_in_connection_to_server"));
    }
  }

  public String getDate() {
    return date;
  }


  /**
   * Checks whether the target exists, e.g. "a.txt" with "zip" checks "a.txt.zip", and then sends
   * the request with the source name plus a newline. When the target exists, the request is
   * prepared for the dialog and this thread blocks until clearWaiting, so the next entry waits
   * too.
   */
  void compressFile(MainApplet ctApplet,Hashtable paramTable,String file,String extension) {
    try {
      String fileToSend = file + '.' + extension;
      paramTable.put("filename", fileToSend);
      if (fileExists(ctApplet, paramTable)) {
        StringBuffer fileExists = new StringBuffer();
        fileExists.append( (String) AppSettings.messageTable.get("overwrite")).append(" ").append(
            (String) AppSettings.messageTable.get("textseperator")).append(" ").
            append(fileToSend);
        paramTable.put("func", "compress");
        paramTable.put("filename", file+'\n');
        ActionDialog actDlg = new ActionDialog(ctApplet,this,paramTable,
                                            fileExists.toString());
        actDlg.show();
        // wait until clearWaiting() is called
        waiting = true;
        // Interruptions are ignored, so only clearWaiting ends this loop.
        while (waiting) {
          try {
            Thread.sleep(1000);
          }
          catch (Exception e) {}
        }
      }
      else {
        paramTable.put("func", "compress");
        paramTable.put("filename", file+'\n');
        sendCompressRequest(ctApplet,paramTable);
      }
    }
    catch (Throwable ex) {
      ex.printStackTrace();
      // Shows the exception's message, which may be null for some exceptions.
      ctApplet.showError(ex.getMessage());
    }
  }

}
