import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class encapsulates a request to the server identified by
 * the URL passed to the constructor.
 */
public class HttpRequest {
	private NetFileApplet applet;

	private Hashtable requestParams;

	private String emptyString="";
	private String contentType=emptyString;

	private String url=emptyString;

	private Hashtable headers=new Hashtable();

	private boolean sendHeaders=false;

	public void disableHeaders() {
          sendHeaders=false;
        }

	/**
	 * A Hashtable throws NullPointerException for a null key or value.
	 */
	public void addHeader(String key,String value) {
	  headers.put(key,value);
	}

        public void enableHeaders() {
	  sendHeaders=true;
	}
	/**
	 * Sends the serialized request table to the url passed to the constructor
	 * and returns a reader over the response.
	 * @return BufferedReader
	 * @throws IOException
	 */
	public BufferedReader sendRequest() throws IOException {
	  BufferedReader strResponse=null;
	  // A request is single use. requestParams is cleared after sending, so a second call fails
	  // here.
	  if (requestParams==null) {
	    throw new IOException("null request hashtable");
	  }

	  try {
	    SecurityCall caller=AppletSecurityCalls.askPermission(2);
	    // Unless vendor 3 is reported, the permission method is invoked statically first. A
	    // forbidden target becomes SecurityException, which the outer catch turns into
	    // IOException.
	    if (3!=caller.getVendor()) {
	      try {
	       caller.getMethod().invoke(null,caller.getArgs());
	      }
	      catch (Exception e) {
	        if (AppletSecurityCalls.isForbiddenTargetException(e)) throw new SecurityException(e.toString());
	        else throw e;
	      }
	    }

	    // To create connection to the web server
	    String connString=url;
	    int pos;
	    // On Apple VMs the multipart boundary is passed in the query string
	    if (!contentType.equals(emptyString) && (pos=contentType.indexOf("boundary="))!=-1
		&& (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE"))) {
	      // Nine is the length of "boundary=". For example, "multipart/form-data; boundary=XYZ"
	      // appends "?XYZ" to the URL.
	      String boundary=contentType.substring(pos+9);
	      connString+="?"+boundary;
	    }
	    URL theUrl=new URL(connString);
	    URLConnection urlcon=(URLConnection)theUrl.openConnection();

	    // On Apple VMs the session cookie is sent with each request
	    if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE")) {
               // The cookie value is the concatenation of the cookiename and nfid applet
               // parameters.
               urlcon.setRequestProperty("Cookie",applet.getParameter("cookiename")+applet.getParameter("nfid"));
            }
            urlcon.setRequestProperty("nfid",applet.getParameter("nfid"));

	    // Headers are only sent after enableHeaders and when at least one has been added.
	    if (sendHeaders && (headers.size()>0)) {
	      Enumeration headerNames=headers.keys();
	      String header="";
	      String value="";
	      while (headerNames.hasMoreElements()) {
		header=(String)headerNames.nextElement();
		value=(String)headers.get(header);
		if (value!=null) {
	          urlcon.setRequestProperty(header,value);
		}
	      }
	    }
      // Send the request table to the web server
      urlcon.setUseCaches(false);
      urlcon.setDoOutput(true);
      urlcon.setDoInput(true);
      urlcon.setAllowUserInteraction(false);
      OutputStream outstr=urlcon.getOutputStream();
      ObjectOutputStream objstr=new ObjectOutputStream(outstr);
      // The body is the request table in Java serialization. The stream is closed before the
      // response is read.
      objstr.writeObject(requestParams);
      objstr.close();
      requestParams=null;

      // Reading the response from the server
      InputStream p_inReply=null;
      p_inReply=urlcon.getInputStream();
      // Building the ObjectInputStream reads the serialization header from the response. A
      // mismatch raises StreamCorruptedException, which is reported as a session error.
      if (!urlcon.getContentType().trim().equalsIgnoreCase("application/octet-stream")) {
        // Give the connection an ObjectInputStream wrapper
        ObjectInputStream inStr = new ObjectInputStream(p_inReply);
      }
      // Convert the stream to a bufferedreader so it can be read line by line
      InputStreamReader inputStreamReader=new InputStreamReader(p_inReply,"UTF8");
      // The remaining response bytes are decoded as UTF-8.
      BufferedReader bReader = new BufferedReader(inputStreamReader);
      strResponse=bReader;
      responseStream=p_inReply;
    }
    catch (Exception e)
    {
     // Every failure in the block is rethrown as IOException with a message from messageTable.
     e.printStackTrace();
     if (e instanceof StreamCorruptedException)
        throw new IOException("ERROR:"+(String)AppSettings.messageTable.get("error_session_communication"));
      else throw new IOException((String)AppSettings.messageTable.get("error_in_communication_to_server"));
    }

    return (strResponse);
}

 private InputStream responseStream;

	/**
	 * Closes the response stream of the request sent.
	 */
	public void close() throws IOException {
	  responseStream.close();
	}

 HttpRequest(NetFileApplet parent,Hashtable request,String infoUrl) {
  this.applet=parent;
  requestParams=request;
  url=infoUrl;
  }



}
