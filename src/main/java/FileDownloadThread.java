/*
 * Runs one file request in the background, either saving the file into a local folder or opening
 * it in a browser window. Each instance registers itself in a shared static list when constructed.
 * run first posts an openFile request carrying a fresh nfid and checks the status line. It then
 * builds a URL with the same nfid and either streams that URL to disk or shows it as a document.
 * Errors go to the ActionHandler item in file mode and to a message box otherwise. abort clears a
 * volatile flag that run and the copy loop check between steps, and abortAll applies it to every
 * registered thread.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

class FileDownloadThread extends Thread {
	private MainApplet owner;

	private String fileName;

	private String function;

	/**
	 * Written by abort on another thread and read by run and by each pass of the copy loop, so it
	 * must stay volatile.
	 */
	private volatile boolean running;

	private ActionHandler callback;

	private int callbackId;

	private MailSender request;

	private boolean isDownloadToFile;

	private File targetDir;

	private String sessionId = "";

	/**
	 * Every constructed thread is added here. It is removed by abort or when run finishes, and
	 * abortAll walks it.
	 */
	private static final Vector activeThreads = new Vector();

	/**
	 * Sets the Cookie header, made from the cookiename and nfid applet parameters, only on JVMs
	 * whose vendor starts with "APPLE" in any case. The nfid header is always sent, and the
	 * connection is input-only with caching off.
	 */
	private URLConnection openConnection(URL url) throws Exception {
		URLConnection connection = url.openConnection();

		Applet mApplet = this.owner.getApplet();

		if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE")) {
			connection.setRequestProperty("Cookie", mApplet.getParameter("cookiename") + mApplet.getParameter("nfid"));
		}

		connection.setRequestProperty("nfid", mApplet.getParameter("nfid"));
		connection.setUseCaches(false);
		connection.setDoOutput(false);
		connection.setDoInput(true);

		connection.setAllowUserInteraction(false);

		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		return connection;
	}

	private static String lastUrl = "";

	/**
	 * Does not interrupt the thread. It only clears the flag, so work stops at the next check in
	 * run or in the copy loop.
	 */
	public void abort() {
		this.running = false;
		if (isAlive()) {
			System.out.println("Aborted " + this);
		}

		activeThreads.removeElement(this);
	}

	static synchronized void abortAll() {
		// A copy is walked, as abort removes each thread from the list.
		Object[] threads = activeThreads.toArray();
		for (int i = 0; i < threads.length; i++) {
			FileDownloadThread t = (FileDownloadThread) threads[i];
			t.abort();
		}
	}

	public void run() {
		if (!this.running)
			return;
		try {
			// nothing to do without a server path
			if ((AppSettings.openUrl == null) || AppSettings.openUrl.equals(lastUrl))
				return;

			Hashtable<String, Object> params = this.request.buildRequest("openFile", this.fileName);

			// generateSessionId also stores the value in sessionId, and the download URL built
			// below reuses it, so both requests carry the same nfid.
			params.put("nfid", generateSessionId());

			HttpRequest fileOpenRequest = new HttpRequest(this.request.getApplet(), params, AppSettings.openUrl);

			fileOpenRequest.enableHeaders();
			fileOpenRequest.addHeader("NetFileOpenFileProcessMethod", "ObjectProcessor");

			BufferedReader resp = fileOpenRequest.sendRequest();

			fileOpenRequest.disableHeaders();

			String originalUrl = lastUrl;
			// Only the first response line is read as a status. For example, "ERRORno access"
			// throws with the message "no access".
			String status = resp.readLine().trim();

			resp.close();

			if (status.startsWith("ERROR")) {
				throw new Exception(status.substring("ERROR".length(), status.length()));
			}

			Object response = null;
			URLConnection urlConnection = null;

			StringBuffer requestUrlBuilder = new StringBuffer();

			requestUrlBuilder.append(AppSettings.openUrl);
			requestUrlBuilder.append("?nfid=").append(this.sessionId);

			requestUrlBuilder.append("&function=").append(this.function);

			requestUrlBuilder.append("&locale=").append(AppSettings.locale);

			// These abort checks stop the thread before the URL is built and before any download
			// or browser window starts.
			if (!this.running)
				return;
			URL requestUrl = new URL(this.request.getApplet().getCodeBase(), requestUrlBuilder.toString());

			BufferedReader br = null;

			if (!this.running)
				return;
			if (this.isDownloadToFile)
				downloadToFile(this.targetDir, requestUrl, this.fileName);
			else
				try {
					// The "_blank" target asks the browser to open the URL in a new window.
					this.request.getApplet().getAppletContext().showDocument(requestUrl, "_blank");
				} catch (Exception e) {
					throw new Exception((String) AppSettings.messageTable.get("error_in_connection_to_server"));
				}
		} catch (Exception exception) {
			// File-mode errors are appended to the caller's list item, with any failure there
			// ignored. Browser-mode errors pop up a message.
			String message = exception.getMessage();
			if (this.isDownloadToFile) {
				try {
					this.callback.appendToItem(this.callbackId, message);
				} catch (Exception exception1) {
				}
			} else {
				this.request.getApplet().showMessage(this.owner, message);
			}

			exception.printStackTrace();
		} finally {
			activeThreads.removeElement(this);
		}
	}

	/**
	 * Gets the privilege as validatePath does, with the same skip for vendor 3. It refuses a file
	 * name that resolves outside the directory, copies the stream, and reports the result on the
	 * callback item.
	 */
	private void downloadToFile(File downloadDir, URL requestUrl, String filename) throws Exception {
		SecurityCall secCall = AppletSecurityCalls.askPermission(0);

		int vendor = secCall.getVendor();
		if (3 != vendor) {
			try {
				Method method = secCall.getMethod();
				method.invoke(null, secCall.getArgs());
			} catch (Exception e) {
				if (AppletSecurityCalls.isForbiddenTargetException(e)) {
					throw new SecurityException(e.toString());
				}
				throw e;
			}
		}
		File targetFile = new File(downloadDir, filename);
		if (!isWithinDirectory(downloadDir, targetFile)) {
			throw new Exception(" (" + (String) AppSettings.messageTable.get("applet_warning28") + " )");
		}
		InputStream in = null;

		// Starts as the success text and is replaced by the warning text if the copy fails.
		String result = " (" + (String) AppSettings.messageTable.get("info6") + " )";
		FileOutputStream out = null;
		try {
			try {
				in = openConnection(requestUrl).getInputStream();
				out = new FileOutputStream(targetFile);
				int bytesRead = 0;
				byte[] buf = new byte[16384];

				// Copies in 16 KB chunks with at least a 10 ms sleep each, which holds throughput
				// to at most about 16384 * 100 = 1,638,400 bytes per second.
				while ((bytesRead = in.read(buf)) > -1) {
					if (!this.running) {
						// aborted: drop the partial file and report nothing
						try {
							targetFile.delete();
							if (targetFile.exists()) {
								throw new Exception("File still exists");
							}
							System.out.println("Deleting " + targetFile);
						} catch (Exception e) {
							throw new Exception((String) AppSettings.messageTable.get("unable_to_cleanup") + (String) AppSettings.messageTable.get("textseperator") + targetFile.toString());
						}
						return;
					}

					out.write(buf, 0, bytesRead);

					try {
						Thread.sleep(10L);
					} catch (Exception localException) {
					}
				}
				out.close();
			} catch (Exception localException) {
				localException.printStackTrace();
				// A failed copy closes the stream and deletes the partial file before the warning
				// is reported.
				result = " (" + (String) AppSettings.messageTable.get("applet_warning28") + " )";
				try {
					out.close();
					targetFile.delete();
				} catch (Exception localException5) {
				}
			}
		} finally {
			try {
				out.close();
			} catch (Exception localException) {
			}
			try {
				in.close();
			} catch (Exception localException) {
			}
		}
		// Reached after a completed or failed copy but not after an abort, which returns earlier.
		this.callback.appendToItem(this.callbackId, result);
	}

	/**
	 * Canonical paths resolve "..". With dir /tmp/dl, the name "../x" gives /tmp/x, which does not
	 * start with "/tmp/dl/" and is rejected. The added separator also keeps /tmp/dl2/x from
	 * matching.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String base = new File(dir, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Concatenates the clock millis with this object's hashCode as text. For example, millis 5000
	 * and hash 42 give "500042".
	 */
	private String generateSessionId() {
		Long timeStamp = new Long(System.currentTimeMillis());

		this.sessionId = (timeStamp.toString() + hashCode());

		return this.sessionId;
	}

	/**
	 * Browser mode: the given function is sent in the URL and the thread is registered as active
	 * before it starts.
	 */
	FileDownloadThread(MailSender request, MainApplet owner, String file, String function) {
		this.request = request;
		this.owner = owner;
		this.fileName = file;
		this.function = function;
		this.isDownloadToFile = false;
		this.running = true;

		activeThreads.addElement(this);
	}

	/**
	 * File mode always uses the "openFile" function and needs the callback and item id to report
	 * results.
	 */
	FileDownloadThread(MailSender request, MainApplet mApplet, File downloadDir, String file, ActionHandler callback, int callbackId) {
		this(request, mApplet, file, "openFile");
		this.isDownloadToFile = true;
		this.targetDir = downloadDir;

		this.callback = callback;
		this.callbackId = callbackId;
	}
}
