/*
 * Copies a remote folder tree into a new local directory on its own thread, reporting progress
 * through the owning DownloadDialog. run creates the root directory and sets the path separator.
 * downloadFolder then asks context.downloadTask for a listing that fills context.files and
 * context.folders, passes the files to downloadAll and recurses into each folder. For each file,
 * openRemoteFile posts an Open request under a fresh session id, and downloadFile then streams the
 * body from a URL carrying that id, so the two must run in that order.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class FileDownloader extends Thread {

	private final DownloadDialog context;

	/**
	 * Replaced per file by generateSessionId during openRemoteFile and read by buildUrl, so each
	 * download URL carries the id of its own Open request.
	 */
	private String sessionId;

	FileDownloader(DownloadDialog dialog) {
		context = dialog;
		sessionId = "";
	}

	/**
	 * Posts an Open request and returns the first reply line, trimmed. A reply starting with ERROR
	 * becomes an Exception whose message follows the six-character prefix, so "ERROR:denied" gives
	 * "denied"; downloadAll shows that message and skips the file.
	 */
	private String openRemoteFile(String fileName) throws Exception {
		Hashtable openParams = buildOpenParams(fileName);
		openParams.put("nfid", generateSessionId());
		HttpRequest req = new HttpRequest(context.applet, openParams, AppSettings.openUrl);
		req.addHeader("NetFileOpenFileProcessMethod", "ObjectProcessor");
		BufferedReader reader = req.sendRequest();
		String currentLine = "";
		currentLine = reader.readLine().trim();
		req.close();
		if (currentLine.startsWith("ERROR")) {
			throw new Exception(currentLine.substring("ERROR:".length(), currentLine.length()));
		} else {
			reader.close();
			openParams = null;
			req = null;
		}
		return currentLine;
	}

	/**
	 * Downloads each listed name into targetDir, checking context.finished before each one. Names
	 * starting with ERROR are listing errors: the text after "ERROR:" is shown and no request is
	 * made. A failed Open is shown and skipped, but an exception from downloadFile ends the walk
	 * and reaches run.
	 */
	private void downloadAll(Vector files, File targetDir) throws Exception {
		Enumeration ele = files.elements();
		String shareLabel = (String) context.params.get("VMS");
		while (ele.hasMoreElements() && !context.finished) {
			URLConnection conn = null;
			String filename = (String) ele.nextElement();
			if (filename.startsWith("ERROR")) {
				context.progressPanel.updateProgress("", shareLabel, targetDir);
				context.progressPanel.addMessage(filename.substring(6)); // "ERROR:"
				continue;
			}

			context.params.remove("filename");
			context.params.put("filename", filename);
			context.progressPanel.updateProgress(filename, shareLabel, targetDir);

			String resp = "";
			try {
				resp = openRemoteFile(filename);
			} catch (Exception oe) {
				context.progressPanel.addMessage(oe.getMessage());
				continue;
			}

			try {
				String statusString = downloadFile(targetDir, filename, resp);
				if (statusString == null || statusString.trim().equals(""))
					context.progressPanel.addMessage((String) AppSettings.messageTable.get("download_failed"));
				else
					context.progressPanel.addMessage(statusString);
				System.out.println("Status of download for " + filename + " is " + statusString);
			} catch (Exception oe) {
				oe.printStackTrace();
				throw oe;
			}
			System.gc();
		}
	}

	/**
	 * Creates rootDir/localDir and returns it. It refuses a path outside rootDir, an existing
	 * target, an unwritable rootDir or a failed mkdirs, each with an AppSettings.messageTable
	 * message that run shows in an ErrorDialog.
	 */
	private File createLocalDir(String rootDir, String localDir) throws Exception {
		// When getVendor returns anything but 3, the method from askPermission(0) is invoked
		// reflectively before any file access; an error that isForbiddenTargetException accepts is
		// rethrown as SecurityException.
		SecurityCall securityCall = AppletSecurityCalls.askPermission(0);
		if (3 != securityCall.getVendor()) {
			try {
				securityCall.getMethod().invoke(null, securityCall.getArgs());
			} catch (Exception e) {
				e.printStackTrace();
				if (AppletSecurityCalls.isForbiddenTargetException(e))
					throw new SecurityException(e.toString());
				else
					throw e;
			}
		}
		// On a '/' system "a\\b" becomes "a/b"; then one trailing separator on rootDir and one
		// leading separator on localDir are dropped, so the join has a single separator.
		if (File.separatorChar == '/' && localDir.indexOf("\\") > -1)
			localDir = localDir.replace('\\', '/');
		else if (File.separatorChar == '\\' && localDir.indexOf("/") > -1)
			localDir = localDir.replace('/', '\\');
		if (rootDir.endsWith("/") || rootDir.endsWith("\\"))
			rootDir = rootDir.substring(0, rootDir.length() - 1);

		if (localDir.startsWith("/") || localDir.startsWith("\\"))
			localDir = localDir.substring(1);

		File retFile = new File(rootDir + File.separator + localDir);
		// Canonical paths resolve .. segments, so a localDir such as "../x" that escapes rootDir
		// is refused before anything is created.
		if (!isInsideDir(new File(rootDir + File.separator), retFile)) {
			throw new Exception((String) AppSettings.messageTable.get("local_Dir_create_failure"));
		}
		if (retFile.exists()) {
			throw new Exception((String) AppSettings.messageTable.get("target_directory_exists"));
		}
		if (!new File(rootDir).canWrite()) {
			throw new Exception((String) AppSettings.messageTable.get("local_Dir_nowriteperm"));
		}
		if (!retFile.mkdirs()) {
			throw new Exception((String) AppSettings.messageTable.get("local_Dir_create_failure"));
		}
		return retFile;
	}

	/**
	 * True when candidate's canonical path starts with baseDir's canonical path plus a separator;
	 * the added separator keeps /data/ab from matching /data/a, and baseDir does not count as
	 * inside itself.
	 */
	private static boolean isInsideDir(File baseDir, File candidate) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return candidate.getCanonicalPath().startsWith(base);
	}

	private Hashtable buildOpenParams(String filename) {
		Hashtable openParams = (Hashtable) context.params.clone();
		openParams.remove("applet");
		openParams.remove("func");
		openParams.remove("filename");
		openParams.put("func", "Open");
		openParams.put("filename", filename);
		return openParams;
	}

	/**
	 * Fetches the listing for the current folder into context.files and context.folders,
	 * downloads the files, then recurses into each pending subfolder.
	 */
	private void downloadFolder(File targetDir, Hashtable params) throws Exception {
		if (context.finished)
			return;
		// func is download_folder only for the listing call, then back to Open; in the first call
		// params is context.params itself.
		params.remove("func");
		params.put("func", "download_folder");
		context.downloadTask.retrieveFileList(params);
		params.remove("func");
		params.put("func", "Open");
		Vector files = context.files;
		// These are read before the loop, but the recursive call below refills context.folders and
		// context.files.
		Vector folders = context.folders;
		if (context.finished)
			return;

		if (files != null && !files.isEmpty())
			downloadAll(files, targetDir);
		if (folders != null && !folders.isEmpty()) {
			Enumeration ele = context.folders.elements();
			while (ele.hasMoreElements()) {
				String localDir = (String) ele.nextElement();
				String userDirectory = (String) params.get("DownloadLocation");
				StringBuffer relativeDir = new StringBuffer().append((String) params.get("DownloadDir"));
				targetDir = createLocalDir(userDirectory, relativeDir.append(File.separator).append(localDir)
						.toString());

				// dir and DownloadDir gain the folder name, joined with the server separator, for
				// the recursive call and are restored afterwards, so each sibling starts from the
				// parent: dir "/home" and folder "docs" give "/home/docs", then "/home" again.
				String origDir = (String) params.remove("dir");
				params.put("dir", origDir + context.progressPanel.getSeparator() + localDir);
				String origDownloadDir = (String) params.remove("DownloadDir");
				params.put("DownloadDir", origDownloadDir + context.progressPanel.getSeparator() + localDir);
				downloadFolder(targetDir, params);
				params.remove("dir");
				params.remove("DownloadDir");
				params.put("dir", origDir);
				params.put("DownloadDir", origDownloadDir);
			}
		} // if folders not null
	}

	private URL buildUrl(String filename, String resp, String functionName) throws MalformedURLException {
		StringBuffer params = new StringBuffer();
		URL iurl = null;
		params.append(AppSettings.openUrl);
		params.append("?nfid=").append(sessionId);
		params.append("&function=").append(functionName);
		params.append("&locale=").append(AppSettings.locale);
		try {
			iurl = new URL(context.applet.getCodeBase(), params.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return iurl;
	}

	/**
	 * Streams the download URL into targetFile/filename and returns a status: downloadComplete on
	 * success, the server's text after NetFileOpenFileError:, download_failed for a name leading
	 * outside the directory, or an applet_warning28 message when the transfer throws.
	 */
	private String downloadFile(File targetFile, String filename, String resp) throws Exception {
		InputStream inStream = null;
		FileOutputStream outStream = null;
		URL iurl = null;
		SecurityCall securityCall = AppletSecurityCalls.askPermission(0);
		if (3 != securityCall.getVendor()) {
			try {
				securityCall.getMethod().invoke(null, securityCall.getArgs());
			} catch (Exception e) {
				e.printStackTrace();
				if (AppletSecurityCalls.isForbiddenTargetException(e))
					throw new SecurityException(e.toString());
				else
					throw e;
			}
		}

		File targetDir = targetFile;
		targetFile = new File(targetDir, filename);
		if (!isInsideDir(targetDir, targetFile)) {
			return (String) AppSettings.messageTable.get("download_failed");
		}

		String statusString = null;
		try {
			iurl = buildUrl(filename, resp, "downloadFolder");
			URLConnection conn = openConnection(iurl);
			inStream = conn.getInputStream();
			outStream = new FileOutputStream(targetFile);

			byte[] buf = new byte[1024 * 16];
			String firstChunkText = "";
			// The first 1 KB is read alone so the server's error marker is caught before any data
			// is written; otherwise it is written and the rest is copied in 16 KB blocks until
			// read returns -1.
			byte[] firstChunk = new byte[1024];
			int readLength = 0;
			readLength = inStream.read(firstChunk);
			firstChunkText = new String(firstChunk);
			if (firstChunkText.startsWith("NetFileOpenFileError:")) {
				statusString = firstChunkText.substring("NetFileOpenFileError:".length()).trim();
				return statusString;
			} else if (readLength > 0)
				outStream.write(firstChunk, 0, readLength);

			int bufLen = 0;
			while ((bufLen = inStream.read(buf)) > -1)
				outStream.write(buf, 0, bufLen);

			outStream.close();

			statusString = (String) AppSettings.messageTable.get("downloadComplete");
		} catch (Exception e) {
			e.printStackTrace();
			statusString = " (" + (String) AppSettings.messageTable.get("applet_warning28") + " )";
			try {
				outStream.close();
				targetFile.delete();
			} catch (Exception ee) {
			}
		} finally {
			try {
				if (outStream != null)
					outStream.close();
				inStream.close();
			} catch (Exception ee) {
			}
		}
		return statusString;
	}

	/** Opens a connection to the given URL, sets its request headers and returns it. */
	private URLConnection openConnection(URL myURL) throws Exception {
		URLConnection conn = myURL.openConnection();
		// Apple VMs get the session cookie set directly
		if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE"))
			conn.setRequestProperty("Cookie", context.applet.getParameter("cookiename")
					+ context.applet.getParameter("nfid"));

		// This header uses the applet's nfid parameter, not the per-file sessionId that buildUrl
		// places in the query.
		conn.setRequestProperty("nfid", context.applet.getParameter("nfid"));

		conn.setUseCaches(false);
		conn.setDoOutput(false);
		conn.setDoInput(true);

		conn.setAllowUserInteraction(false);

		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		return conn;
	}

	/**
	 * Thread entry: an exception from creating the root or from the walk hides the dialog and
	 * shows an ErrorDialog with its message; otherwise showComplete runs. The root must not exist
	 * yet, since createLocalDir refuses an existing directory.
	 */
	public void run() {
		try {
			File targetDir = createLocalDir((String) context.params.get("DownloadLocation"), (String) context.params
					.get("DownloadDir"));
			String theType = (String) context.params.get("type");
			if (theType.equalsIgnoreCase("WIN") || theType.equalsIgnoreCase("NT"))
				context.progressPanel.setSeparator("\\");
			else
				context.progressPanel.setSeparator("/");

			downloadFolder(targetDir, context.params);
		} catch (Exception oe) {
			context.setDialogVisible(false);
			new ErrorDialog(oe.getMessage(), true);
			context.closeDialog();
			return;
		}
		context.showComplete();
	}

	/**
	 * Joins the time in milliseconds and this object's hash code as text, so 1000 and 42 give
	 * "100042", and stores the result in sessionId.
	 */
	private String generateSessionId() {
		Long lObj = new Long(System.currentTimeMillis());
		sessionId = lObj.toString() + this.hashCode();
		return sessionId;
	}
}
