/*
 * Uploads a local file to the configured upload URL as a series of HTTP requests that share one
 * session id. upload first asks for file and network permission, then loops. Each pass opens a
 * fresh connection and writes a 128-byte marker frame giving the header length. It then writes the
 * URL-encoded form fields and the file data, and reads a serialized String reply. The first pass
 * sends every form field and one buffer, while later passes send only SNo and up to sixteen
 * buffers. upload's finally block disposes any progress dialog and calls owner.closeUploadDialog.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

class FileUploader {
    private MainApplet owner;
    
    String lineSeparator;
    String headerMarker;
    String sessionId;
    
    private String localPath;
    private String fileName;
    private Hashtable formFields;
    private NetFileApplet applet;
    
    
    private final UploadFactory factory;
    private ResourceObject target;
    
    
    int headerLength;
    /**
     * Each read fills at most these 8192 bytes, so a pass after the first carries up to 16 × 8192
     * = 131072 bytes of file data.
     */
    byte buffer[];
    
    OutputStream outputStream;
    ByteArrayOutputStream headerBuffer;
    URLConnection connection;
    FileInputStream fileStream;
    InputStream responseStream;
    /**
     * Starts at 1, is sent as SNo, and goes up after each successful pass. upload sets it to -888
     * on cancel and to -999 after end of file, for the closing request.
     */
    int sequence;
    /**
     * Holds the result of the last read. -1 means end of file: it stops the chunk loop, and one
     * pass later the upload loop.
     */
    int bytesRead;
    boolean finished;
    long totalSize;
    long bytesUploaded;
    long percentSent;
    
    /**
     * Built once from the current millisecond time followed by hashCode, then reused, so every
     * request of one upload carries the same id.
     */
    private String getSessionId() {
	if (sessionId == null) {
	    sessionId = new StringBuffer().append(currentTimeString()).append(hashCode()).toString();
	}
	return sessionId;
    }
    
    
    private String currentTimeString() {
	return new Long(System.currentTimeMillis()).toString();
    }
    
    /**
     * headerLength holds the header byte length set by writeFields, e.g. 300 header bytes give
     * "NFUP300END".
     */
    private void buildHeaderMarker() {
	headerMarker = new StringBuffer().append("NFUP").append(headerLength).append("END").toString();
    }
    
    /**
     * Writes the marker into a zero-padded block of exactly 128 bytes followed by a newline. The
     * frame therefore has a fixed length whatever the marker length.
     */
    private void writeHeaderFrame() throws IOException {
	byte bytes[] = new byte[128];
	byte headerBytes[] = headerMarker.getBytes();
	System.arraycopy(headerBytes, 0, bytes, 0, headerBytes.length);
	outputStream.write(bytes);
	outputStream.write(lineSeparator.getBytes());
	outputStream.flush();
    }
    
    /**
     * The nfid header is always set. When java.vendor matches the checked prefix, a Cookie header
     * joining the cookiename and nfid parameters is added as well.
     */
    private void openConnection(URL url) throws IOException {
	connection = url.openConnection();
	if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE"))
	    connection.setRequestProperty("Cookie", new StringBuffer().append(applet.getParameter("cookiename")).append(applet.getParameter("nfid")).toString());
	connection.setRequestProperty("nfid", applet.getParameter("nfid"));
	connection.setUseCaches(false);
	connection.setDoOutput(true);
	connection.setDoInput(true);
	connection.setAllowUserInteraction(false);
	connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }
    
    private OutputStream openOutput() throws IOException {
	return connection.getOutputStream();
    }
    
    /**
     * The field name arrives with its '=' and is written as ISO-8859-1 bytes. The value is first
     * URL-encoded as UTF8 with '%' escapes, and each line ends with lineSeparator.
     */
    private void writeField(String fieldName, String fieldValue) throws IOException {
	final String encodingType = "UTF8";
	byte keyByteArray[] = fieldName.getBytes("ISO-8859-1");
	fieldValue = UrlEncoder.encode(fieldValue, encodingType, '%');
	byte valueByteArray[] = fieldValue.getBytes("ISO-8859-1");
	headerBuffer.write(keyByteArray);
	headerBuffer.write(valueByteArray);
	headerBuffer.write(lineSeparator.getBytes());
    }
    
    /**
     * Only the first request carries the full field list; later ones send SNo alone. headerLength
     * counts only this pass, because upload resets headerBuffer before the call.
     */
    private void writeFields(Hashtable data, int sequence) throws IOException {
	writeField("SNo=", (String) data.get("SNo"));
	if (sequence == 1) {
	    writeField("locale=", (String) data.get("locale"));
	    writeField("domain=", (String) data.get("domain"));
	    writeField("machine=", (String) data.get("machine"));
	    writeField("type=", (String) data.get("type"));
	    writeField("username=", (String) data.get("username"));
	    writeField("dir=", (String) data.get("dir"));
	    writeField("VMS=", (String) data.get("VMS"));
	    writeField("pass=", (String) data.get("pass"));
	    writeField("machine_encoding=", (String) data.get("machine_encoding"));	
	    writeField("filename=", (String) data.get("filename"));
	}
	headerLength = headerBuffer.size();
    }
    
    /**
     * Sent after the marker frame. Closing a ByteArrayOutputStream has no effect, so the buffer
     * can still be reset and reused on the next pass.
     */
    private void flushHeader() throws IOException {
	outputStream.write(headerBuffer.toByteArray());
	outputStream.flush();
	headerBuffer.close();
    }
    
    public void setFileName(String fileName) {
	this.fileName = fileName;
	formFields.put("filename", this.fileName);
    }
    
    public boolean startUpload() throws Exception {
	return factory.upload(owner, formFields);
    }
    
    public void upload() {
	CommandHandler commandhandler;
	URL dataURL;
	commandhandler = null;
	try {
	    // ask the browser for the rights needed to read the file and open the connection
	    SecurityCall fileAccessCall = AppletSecurityCalls
		    .askPermission(0);
	    if (3 != fileAccessCall.getVendor()) {
		try {
		    fileAccessCall.getMethod().invoke(null, fileAccessCall.getArgs());
		} catch (Exception e) {
		    if (AppletSecurityCalls.isForbiddenTargetException(e)) {
			throw new SecurityException(e.toString());
		    }
		    throw e;
		}
	    }
	    SecurityCall netAccessCall = AppletSecurityCalls
		    .askPermission(2);
	    if (3 != netAccessCall.getVendor()) {
		try {
		    netAccessCall.getMethod().invoke(null, netAccessCall.getArgs());
		} catch (Exception e) {
		    if (AppletSecurityCalls.isForbiddenTargetException(e)) {
			throw new SecurityException(e.toString());
		    }
		    throw e;
		}
	    }
	    
	    File file = new File(localPath);
	    long totalfilesize = file.length();
	    commandhandler = new CommandHandler(owner, localPath, totalfilesize);
	    commandhandler.showWithSize(450, 250);
	    long sent = 0L;
	    // The size check keeps the percentage from dividing by zero, and an empty file shows "0%".
	    if (totalfilesize > 0L) {
		commandhandler.setStatus((String) AppSettings.messageTable
			              .get("sending_data_to_server"), new StringBuffer()
			              .append(sent * 100L / totalfilesize).append("%").toString());
	    } else if (totalfilesize == 0L) {
		commandhandler.setStatus((String) AppSettings.messageTable
			              .get("sending_data_to_server"), new StringBuffer()
			              .append(totalfilesize).append("%").toString());
		
	    }
	    dataURL = buildUrl();
	    headerBuffer = new ByteArrayOutputStream();
	    fileStream = new FileInputStream(file);
	    totalSize = file.length();
	    // A cancel or end of file still runs one more pass. The header with the negative sequence
	    // is sent, sendChunks sends no data, and finished ends the loop.
	    do {
		if (commandhandler.isCancelled()) {
		    sequence = -888;
		    finished = true;
		}
		try {
		    if (bytesRead == -1) {
			sequence = -999;
			finished = true;
		    }
		    openConnection(dataURL);
		    outputStream = openOutput();
		    headerBuffer.reset();
		    formFields.put("SNo", new Integer(sequence).toString());
		    writeFields(formFields, sequence);
		    buildHeaderMarker();
		    writeHeaderFrame();
		    flushHeader();
		    // sendChunks has already shown any error when it returns false. The upload then stops
		    // without advancing sequence.
		    if (!sendChunks(commandhandler))
			finished = true;
		    else
			sequence++;
		} catch (Exception exception) {
		    // A failure while setting up a pass shows a communication error, closes the file and
		    // returns. The finally block still closes the dialog.
		    exception.printStackTrace();
		    owner.showError((String) AppSettings.messageTable.get("error_in_communication_to_server"));
		    try {
			if (fileStream != null)
			    fileStream.close();
			fileStream = null;
			return;
		    } catch (IOException ioexception) {
			return;
		    }
		}
	    } while (!finished);
	    fileStream.close();
	} catch (Exception exception4) {
	    owner.showError(exception4.getMessage());
	    exception4.printStackTrace();
	    try {
		if (fileStream != null)
		    fileStream.close();
		fileStream = null;
		return;
	    } catch (IOException exception) {
		return;
	    }
	} finally {
	    if (commandhandler != null) {
		commandhandler.setVisible(false);
		commandhandler.dispose();
		commandhandler = null;
	    }
	    owner.closeUploadDialog();
	}
    }
    
    /**
     * An empty or malformed uploadUrl makes new URL throw, and the outer catch reports it.
     */
    private URL buildUrl() throws Exception {
	URL url = null;
	String url_string = AppSettings.uploadUrl + "?id=" + getSessionId();
	url = new URL(url_string);
	return url;
    }
    
    /**
     * Sends one buffer on the first pass and up to 16 afterwards, stopping early on cancel or end
     * of file. Progress is updated after each buffer: 131072 of 524288 bytes shows 25%. It then
     * reads one serialized String reply, and any failure returns false.
     */
    private boolean sendChunks(CommandHandler commandhandler) throws Exception {
	int packets = 16;
	if (sequence == 1)
	    packets = 1;
	String responsedata = "";
	try {
	    while (packets > 0 && bytesRead != -1) {
		if (commandhandler.isCancelled())
		    break;
		bytesRead = fileStream.read(buffer);
		if (bytesRead >= 0) {
		    bytesUploaded += bytesRead;
		    outputStream.write(buffer, 0, bytesRead);
		    outputStream.flush();
		    packets--;
		    commandhandler.updateProgress(bytesUploaded);
		    if (totalSize > 0L) {
			percentSent = bytesUploaded * 100L / totalSize;
			commandhandler.setStatus((String) AppSettings.messageTable
				                       .get("sending_data_to_server"), new StringBuffer()
				                       .append(percentSent).append("%").toString());
		    }
		}
	    }
	    outputStream.flush();
	    outputStream.close();
	    ObjectInputStream objectinputstream;
	    responseStream = connection.getInputStream();
	    // the server answers with a single String, which needs no class resolution
	    objectinputstream = new ObjectInputStream(responseStream) {
		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    throw new InvalidClassException(desc.getName(), "unexpected class in response");
		}

		protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
		    throw new InvalidClassException("proxy", "unexpected class in response");
		}
	    };
	    responsedata = ((String) objectinputstream.readObject()).trim();
	    String errorMsg = "";
	    // This check must come before the general "ERROR:" test. That test would also match, and
	    // it would show the raw server text instead of the two localized warnings.
	    if (responsedata.startsWith("ERROR: Invalid session")) {
		errorMsg = (String) AppSettings.messageTable.get("applet_warning52")
		+ (String) AppSettings.messageTable.get("applet_warning53");
		owner.showError(errorMsg);
		throw new Exception(errorMsg);
	    }
	    if (responsedata.startsWith("ERROR:")) {
		errorMsg = responsedata.substring("ERROR:".length());
		owner.showError(errorMsg);
		throw new Exception(errorMsg);
	    }
	    return true;
	} catch (Exception exception) {
	    exception.printStackTrace();
	    // the server's own ERROR text is already shown above
	    if (!responsedata.startsWith("ERROR:"))
		owner.showError((String) AppSettings.messageTable.get("error_in_communication_to_server"));
	    return false;
	}
	finally {
	    try {
		if (responseStream != null)
		    responseStream.close();
		if (outputStream != null)
		    outputStream.close();
	    } catch (Exception exception1) {
	    }
	}
    }
    
    /**
     * sequence 1 and bytesRead 0 let the first pass read. formFields come from the factory for the
     * target, with filename set to the given name.
     */
    FileUploader(UploadFactory factory,MainApplet owner, String path, String name,ResourceObject target) {
	this.factory = factory;
	sessionId = null;
	headerMarker = "";
	lineSeparator = "\n";
	headerLength = -1;
	buffer = new byte[8192];
	outputStream = null;
	headerBuffer = null;
	connection = null;
	fileStream = null;
	responseStream = null;
	sequence = 1;
	bytesRead = 0;
	finished = false;
	totalSize = 0L;
	bytesUploaded = 0L;
	percentSent = 0L;
	localPath = path;
	this.owner = owner;
	this.fileName = name;
	this.target = target;
	formFields = factory.formFieldsFor(target);
	applet = owner.getApplet();
	formFields.put("filename", name);
    }
}
