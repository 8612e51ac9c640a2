import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Thread to search for files matching a pattern
* and to open a found file for viewing
*
*/
class FileSearchTask extends Thread {

   /**
    * Set by createSessionId before each open request and read again for the view URL, so both
    * calls carry the same id.
    */
   private String sessionId;
   private String currentDir;
   private final SearchResultsFrame frame;
   private MainApplet panel;
   private Folder fileEntry;
   private Share share;
   private Machine serverInfo;
   /**
    * Backslash for machine type "WIN" or "NT", slash otherwise; used only when rebuilding directory
    * paths.
    */
   private String separator;
   // the pattern to search for
   private String pattern;

   /**
    * Drops as many leading segments from filePath as dirPath has, splitting both on either slash.
    * Segments are counted, not matched by name. E.g. dirPath "/vol/share", filePath
    * "/vol/share/docs/a/" and separator "/" give "/docs/a". If nothing remains, the result is the
    * bare separator.
    */
   private String resolveDirPath(String filePath, String dirPath) throws Exception {
   	if(null == dirPath) {
   		throw new Exception("null directory path");
   	}
   	if(!dirPath.equals(frame.emptyText)) {
	   	StringTokenizer dirTokenizer = new StringTokenizer(dirPath,"\\/");
	   	int linkDirSegments = dirTokenizer.countTokens();
	   	// A dirPath made only of separators leaves the path unchanged.
	   	if(linkDirSegments < 1) {
	   		return filePath;
	   	}
   		StringTokenizer pathTokenizer = new StringTokenizer(filePath,"\\/");
   		int pathSegments = pathTokenizer.countTokens();
   		if(linkDirSegments <= pathSegments) {
   			int countdown = linkDirSegments;
   			int dirSliceIndex = pathSegments;
	   		while(pathTokenizer.hasMoreTokens()) {
	   			countdown--;
	   			dirSliceIndex--;
	   			pathTokenizer.nextToken();
	   			if(countdown < 1) {
	   				break;
	   			}
	   		}
	   		String parsedDirPath = separator;
	   		while(pathTokenizer.hasMoreTokens()) {
	   			parsedDirPath = parsedDirPath + pathTokenizer.nextToken() + separator;
	   		}
	   		// Removes the trailing separator but keeps a lone separator as the root.
	   		if(parsedDirPath.length() > 1) {
	   			parsedDirPath = parsedDirPath.substring(0,parsedDirPath.length() - 1);
	   		}
	   		filePath = parsedDirPath;
   		} else {
   			// A directory with more segments than the file path cannot be stripped from it.
   			throw new Exception("File path is invalid");
   		}
   	}
   	System.out.println("parsed dir path=" + filePath);
   	return filePath;
   }

    /**
     * Parse a full file path consisting of VM style directory and file name
     * and return an array containing the directory name as the first entry
     * in the array and the file name as the second entry.
     *
     * @return The array containing the directory name and the file name
     * @param fullPath Full VMS path consisting of directory and file name
     * @exception Exception If the full path name is not in correct format
     */
    private String[] splitPath(String fullPath) throws Exception {
	// The directory part keeps its trailing separator before it is resolved against the share
	// label.
	int i;
	String[] retStr = new String[2];

	if(null ==  fullPath) {
		throw new Exception("null file name");
	}
	if(fullPath.equals(frame.emptyText)) {
		throw new Exception("empty file name");
	}
	// Scans from the end so the split falls on the last slash or backslash. A path with no
	// separator leaves both entries null.
	for(i=fullPath.length()-1;i>-1;i--) {
		if(fullPath.charAt(i) == '\\' || fullPath.charAt(i) == '/') {
				//If we have found a separator, split the path there
				retStr[1] = fullPath.substring(i + 1,fullPath.length());
				retStr[0] = fullPath.substring(0,i + 1);
				retStr[0] = resolveDirPath(retStr[0],share.getLabel());
				break;
		}
	}
	return retStr;

    }

    /**
     * Open a file for viewing.
     * @param fileName Full VMS path name to the file to be viewed
     */
	public void openFile(String fileName) {
		String[] arr = null;
		String dirName = null;
		String fName = null;
		Hashtable map = null;
		HttpRequest requestManager = null;
		BufferedReader replyReader = null;

		try {
        	// Both entries are null when fileName has no separator.
        	arr = splitPath(fileName);
			dirName = arr[0];
			fName = arr[1];

        	// create the hash for the initial HTTP request
			if(AppSettings.openUrl.equals(frame.emptyText)) {
				throw new Exception("NetFile URL is null");
			}
			map = new Hashtable();
   			// createSessionId stores the id in sessionId, which the view URL below reads, so this
   			// must run first.
   			map.put("nfid",createSessionId());
   			map.put("func","openFile");
			map.put("usersession",AppSettings.userSession);
			map.put("username",serverInfo.getUsername());
			map.put("pass",share.getPassword());
   			map.put("machine",serverInfo.getMachineName());
   			map.put("type",serverInfo.getMachineType());
   			map.put("domain",serverInfo.getDomain());
   			map.put("dir",dirName);
            map.put("VMS",share.getLabel());
            map.put("filename",fName);
            map.put("tmpdir",AppSettings.tmpDir);
            map.put("machine_encoding",serverInfo.getEncodingName());
            requestManager = new HttpRequest(share.getApplet(), map, AppSettings.openUrl);
			// Headers are on only for this request and are turned off once the reply reader is
			// returned.
			requestManager.enableHeaders();
			requestManager.addHeader("NetFileOpenFileProcessMethod","ObjectProcessor");
			replyReader = requestManager.sendRequest();
			requestManager.disableHeaders();

			fName = frame.emptyText;
			// Only the first reply line is checked; an "ERROR:" prefix becomes the message shown
			// to the user.
			dirName = replyReader.readLine().trim();
			if(dirName.startsWith("ERROR:")) {
				throw new Exception(dirName.substring("ERROR:".length(),dirName.length()));
			}
			StringBuffer buff = new StringBuffer();
			buff.append(AppSettings.openUrl);
			buff.append("?nfid=").append(sessionId);
			buff.append("&function=viewFile");
			buff.append("&locale=").append(AppSettings.locale);
			URL viewUrl = new URL(share.getApplet().getCodeBase(),buff.toString());
			buff = null;
			// Opens the viewer in a new browser window.
			share.getApplet().getAppletContext().showDocument(viewUrl,"_blank");
	   	} catch (IOException ioe) {
			// IO failures whose message starts with "ERROR:" show the session message; other IO
			// failures show the communication error, as the listings do.
			if(ioe instanceof IOException && ioe.getMessage() != null && ioe.getMessage().startsWith("ERROR:")) {
				panel.showError((String)AppSettings.messageTable.get("error_session_communication"));
			} else {
				panel.showError((String)AppSettings.messageTable.get("error_in_communication_to_server"));
			}
	   	} catch (Exception e) {
			panel.showError(e.getMessage());
		} finally {
				// Close failures are ignored so the cleanup always finishes.
				if(replyReader != null) {
					try {
						replyReader.close();
					} catch (Exception ee) {}
						replyReader = null;
				}
				map = null;
				requestManager = null;
				replyReader = null;
		}
	}

   FileSearchTask(SearchResultsFrame frame,MainApplet panel,String pattern,Folder fileEntry) {
   	// Uses the folder's server node for the share, then narrows the search to the folder's own
   	// path.
   	this(frame, panel, pattern, fileEntry.getServerNode());
   	this.fileEntry = fileEntry;
   	currentDir = fileEntry.getPath();

   }

   private String createSessionId() {
   	Long sessionIdPart = new Long(System.currentTimeMillis());
   	// Milliseconds plus this object's hash code; each call replaces the stored id.
   	sessionId = sessionIdPart.toString() + hashCode();
   	return sessionId;
   }

   FileSearchTask(SearchResultsFrame frame,MainApplet panel,String pattern) {
      this.frame = frame;
      this.sessionId = "";
      this.panel = panel;
      this.pattern = pattern;
   }

   /**
   * Class constructor
   *
   */
   FileSearchTask(SearchResultsFrame frame,MainApplet panel,String pattern,Share share) {
      this(frame,panel,pattern);
      this.share = share;
   	serverInfo = share.getMachine();
      // The search starts from frame.emptyText unless the folder constructor overrides it.
      currentDir = frame.emptyText;
      separator = "/";
      if(serverInfo.getMachineType().equals("WIN") || serverInfo.getMachineType().equals("NT")) {
      	separator = "\\";
      }

  }

 /**
  * Perform the search and show the results
  *
  */
   public void run() {
      Hashtable map = null;
      HttpRequest requestManager = null;
      BufferedReader replyReader = null;
      String retVal = null;
      int fileCount = 0;

	  try {
			if(AppSettings.mainUrl.equals(frame.emptyText)) {
				throw new Exception("null NetFile URL");
			}

			// Missing credentials open the share dialog instead of searching; the search is not
			// retried here.
			if(!share.isIncomplete()) { //if we have all the password info

				// create the hash for the initial HTTP request
	   		map = new Hashtable();
	   		map.put("func","searchFile");
				map.put("usersession",AppSettings.userSession);
	   		map.put("username",share.getUsername());
			map.put("pass",share.getPassword());
	   		map.put("machine",serverInfo.getMachineName());
	   		map.put("type",serverInfo.getMachineType());
	   		map.put("domain",serverInfo.getDomain());
	   		map.put("dir",currentDir);
	   		map.put("VMS",share.getLabel());
	   		map.put("pattern",pattern);
	   		map.put("maxsearchdir",AppSettings.maxSearchDir);
            map.put("tmpdir",AppSettings.tmpDir);
            map.put("machine_encoding",serverInfo.getEncodingName());

	   		// send the request and get a reply

	   		requestManager = new HttpRequest(share.getApplet(), map, AppSettings.mainUrl);
	   		replyReader = requestManager.sendRequest();

	   		// read each line of the reply from the server and display to user

				frame.countLabel.setText((String)AppSettings.messageTable.get("files_found") + fileCount);
				boolean exceeded = false;
				String cachedWarning = "";
				while((retVal = replyReader.readLine()) != null) {
					retVal = retVal.trim();
					// Lines equal to frame.emptyText are skipped.
					if(retVal.equals(frame.emptyText)) {
						continue;
					}
					if(retVal.startsWith("ERROR:")) {
						// An "ERROR:" line stops reading; results already added stay in the frame.
						throw new DataEntryException(serverInfo.getMachineName(),(String)AppSettings.messageTable.get("unable_to_search") + retVal.substring("ERROR:".length(),retVal.length()));
					}
					// "EXCEED:" lines are not results. Only the last warning text is kept, and it
					// is shown after the frame appears.
					if(retVal.startsWith("EXCEED:")) {
						exceeded = true;
						cachedWarning = retVal.substring("EXCEED:".length());
						continue;
					}
					frame.addResult(retVal);
				}
				frame.setSize(400,300);
    			frame.setVisible(true);
    			if(exceeded) {
    				ErrorDialog warnDialog = new ErrorDialog(cachedWarning,true);
    			}
			} else {
				panel.createShareDialog((String)AppSettings.messageTable.get("sharedata"),
				(String)AppSettings.messageTable.get("prompt2"),
				(String)AppSettings.messageTable.get("prompt3"),
				share.getLabel(),
				false,
				false,
				(String)AppSettings.messageTable.get("prompt5"),
				true,
				share,
				null,
				(String)AppSettings.messageTable.get("searchfunc"));
			}

		} catch (Exception e) {
			// A server "ERROR:" IO failure shows the session message and then the raw message as
			// well.
			if(e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith("ERROR:")) {
				panel.showError((String)AppSettings.messageTable.get("error_session_communication"));
			}
			e.printStackTrace();
			panel.showError(e.getMessage());
		} finally {
			// Close failures are ignored so the cleanup always finishes.
			if(replyReader != null) {
				try {
					replyReader.close();
				} catch (Exception ee) {}
			}
		}
   }

}
