/*
 * Acts as both the stub and the context of an applet under test, so one object answers every host
 * query. getParameter reads the params map that tests fill before init, and the document and code
 * base are both the single URL given at construction. Each showDocument call, with or without a
 * target, appends its URL to shown for tests to fetch. Audio, other applets and streams come back
 * null or empty, and resize and status calls do nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Plays the applet host for the tests: hands the applet its parameters and code base, and records
 * the documents the applet asks the host to show.
 */
class AppletHost implements AppletStub, AppletContext
{
	final Map<String, String> params = new HashMap<String, String>();
	final List<URL> shown = new ArrayList<URL>();
	final URL base;

	AppletHost(URL base)
	{
		this.base = base;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	/**
	 * The target is ignored and only the URL is recorded, in call order, so a test can wait for
	 * shown to grow past an index.
	 */
	public synchronized void showDocument(URL url, String target) { shown.add(url); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return new ArrayList<String>().iterator(); }
}
