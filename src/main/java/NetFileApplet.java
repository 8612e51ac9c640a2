/*
 * The applet host runs init, which resets AppSettings, loads the messages from a classpath
 * resource and copies applet parameters over the defaults. Strings are taken as given, and flags
 * become true only for the exact text "true". init then creates the item registry, saves the
 * settings state and opens the main window. The remaining methods pass data-model events on to
 * that window. The close path, through onConfirmYes or frameClosing, disposes the window and its
 * dialogs and resets the shared settings.
 */
import java.applet.Applet;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class the applet host loads. It fills AppSettings from the message resource and the applet
 * parameters, then opens the main window and passes the data model's calls on to it.
 */
public class NetFileApplet extends Applet
{
	private ItemRegistry registry;
	private MainApplet frame;

	public void init()
	{
		AppSettings.reset();
		// Any failure in this block, including a missing message resource, is only printed. The
		// parameters after it are then skipped, but the registry and window are still created.
		try
		{
			Properties messages = new Properties();
			messages.load(NetFileApplet.class.getResourceAsStream("/messages.properties"));
			AppSettings.messageTable.putAll(messages);

			// hostdata is a ';'-separated list of ','-separated fields, so "a,b;c" becomes
			// [[a,b],[c]].
			AppSettings.setHostData(split(getParameter("hostdata"), ";", true));
			AppSettings.setDeniedHosts(split(getParameter("deniedhosts"), ",", false));
			AppSettings.settingsString = param("settings", AppSettings.settingsString);
			AppSettings.mainUrl = param("mainurl", AppSettings.mainUrl);
			AppSettings.openUrl = param("openurl", AppSettings.openUrl);
			AppSettings.uploadUrl = param("uploadurl", AppSettings.uploadUrl);
			AppSettings.userSession = param("usersession", AppSettings.userSession);
			AppSettings.tmpDir = param("tmpdir", AppSettings.tmpDir);
			AppSettings.maxSearchDir = param("maxsearchdir", AppSettings.maxSearchDir);
			// Both locale fields are read from the same "locale" parameter.
			AppSettings.locale = param("locale", AppSettings.locale);
			AppSettings.localeName = param("locale", AppSettings.localeName);
			AppSettings.mailServer = param("mailserver", AppSettings.mailServer);
			AppSettings.mailAddress = param("mailaddress", AppSettings.mailAddress);
			AppSettings.replyTo = param("replyto", AppSettings.replyTo);
			AppSettings.defaultUsername = param("defaultuser", AppSettings.defaultUsername);
			AppSettings.shareUser = param("shareuser", AppSettings.shareUser);
			AppSettings.defaultPassword = param("defaultpassword", AppSettings.defaultPassword);
			AppSettings.defaultDomain = param("defaultdomain", AppSettings.defaultDomain);
			AppSettings.userName = param("username", AppSettings.userName);
			AppSettings.defaultSize = param("size", AppSettings.defaultSize);
			AppSettings.defaultLocation = param("location", AppSettings.defaultLocation);
			AppSettings.openAllowed = flag("open", AppSettings.openAllowed);
			AppSettings.renameAllowed = flag("rename", AppSettings.renameAllowed);
			AppSettings.mailAllowed = flag("mail", AppSettings.mailAllowed);
			AppSettings.compressAllowed = flag("compress", AppSettings.compressAllowed);
			AppSettings.deleteAllowed = flag("delete", AppSettings.deleteAllowed);
			AppSettings.searchAllowed = flag("search", AppSettings.searchAllowed);
			AppSettings.uploadAllowed = flag("upload", AppSettings.uploadAllowed);
			AppSettings.userEditable = flag("edituser", AppSettings.userEditable);
			AppSettings.domainEditable = flag("editdomain", AppSettings.domainEditable);
			AppSettings.winAllowed = flag("win", AppSettings.winAllowed);
			AppSettings.ftpAllowed = flag("ftp", AppSettings.ftpAllowed);
			AppSettings.nfsAllowed = flag("nfs", AppSettings.nfsAllowed);
			AppSettings.netwareAllowed = flag("netware", AppSettings.netwareAllowed);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		registry = new ItemRegistry(this);
		// Saved after the parameters are applied, so the saved state includes them.
		AppSettings.saveState();
		frame = new MainApplet(this, AppSettings.appName, "");
	}

	private String param(String name, String value)
	{
		String text = getParameter(name);
		return text == null ? value : text;
	}

	private boolean flag(String name, boolean value)
	{
		String text = getParameter(name);
		// Any text other than exactly "true" gives false, so "TRUE" and "yes" both turn the flag
		// off.
		return text == null ? value : text.equals("true");
	}

	/**
	 * Splits a parameter into a Vector of strings, or with nested set into a Vector holding one
	 * Vector per part, each split again at ','. A missing parameter gives an empty Vector.
	 */
	private static Vector split(String text, String separator, boolean nested)
	{
		Vector parts = new Vector();
		if (text == null)
			return parts;
		// StringTokenizer skips empty parts, so ";;a" yields the single part "a".
		StringTokenizer tokens = new StringTokenizer(text, separator);
		while (tokens.hasMoreTokens())
		{
			String part = tokens.nextToken().trim();
			// The cast gives both branches the type Object so the conditional compiles.
			parts.addElement(nested ? split(part, ",", false) : (Object) part);
		}
		return parts;
	}

	ItemRegistry getItemRegistry()
	{
		return registry;
	}

	/**
	 * showMessage and showServerError both use the error dialog, while showInfo and
	 * showServerResponse use the about dialog. Each goes to the owner passed in, not to the stored
	 * frame.
	 */
	void showMessage(MainApplet owner, String msg)
	{
		owner.showError(msg);
	}

	void showInfo(MainApplet owner, String msg)
	{
		owner.showAboutDialog(msg);
	}

	void showServerError(MainApplet owner, String text)
	{
		owner.showError(text);
	}

	void showServerResponse(MainApplet owner, String report)
	{
		owner.showAboutDialog(report);
	}

	void addFile(MailSender file)
	{
		frame.addFile(file);
	}

	void addFolder(Folder folder, Object parent)
	{
		frame.addFolderNode(folder, parent);
	}

	/**
	 * Called before a node is listed again: its old children are removed.
	 */
	void forward(Object node)
	{
		frame.removeChildren(node);
	}

	void reload()
	{
		frame.refreshTree();
	}

	void registerMachine(Machine machine)
	{
		frame.addMachineToTree(machine);
	}

	void setLoading(boolean loaded)
	{
		frame.resetRoot(loaded);
	}

	void updateValue(Share share, Object machine)
	{
		frame.addShareNode(share, machine);
	}

	/**
	 * Sends the settings map as "machine=KEY|VALUE" entries joined by '^', with the window size
	 * and location, in one saveSettings request, then closes.
	 */
	void onConfirmYes(MainApplet owner)
	{
		// Nothing is sent when no main URL is configured, but the applet still closes.
		if (!AppSettings.mainUrl.equals(""))
		{
			StringBuffer settings = new StringBuffer();
			Enumeration keys = AppSettings.settingsMap.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				// Entries are joined by '^': keys A and B with values x and y give
				// "machine=A|x^machine=B|y", in Hashtable enumeration order.
				if (settings.length() > 0)
					settings.append('^');
				settings.append("machine=").append(key).append('|').append(AppSettings.settingsMap.get(key));
			}
			Hashtable request = new Hashtable();
			request.put("func", "saveSettings");
			request.put("settings", settings.toString());
			request.put("size", AppSettings.defaultSize);
			request.put("location", AppSettings.defaultLocation);
			try
			{
				// The reply is closed without being read. A failed request is only printed, and
				// closing goes on.
				new HttpRequest(this, request, AppSettings.mainUrl).sendRequest().close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		closeApplet();
	}

	/**
	 * The frame and its dialogs are already disposed.
	 */
	void onConfirmNo()
	{
		// Only resets state and drops references; it disposes nothing, which is why closeApplet
		// disposes the windows before calling it.
		AppSettings.reset();
		registry = null;
		frame = null;
	}

	void closeApplet()
	{
		// Disposes the dialogs first, then the frame, then resets state; frame must still be set,
		// so this cannot run after onConfirmNo.
		frame.disposeAllDialogs();
		frame.dispose();
		onConfirmNo();
	}

	void frameClosing(MainApplet owner)
	{
		// Running downloads are aborted before the window is disposed.
		FileDownloadThread.abortAll();
		closeApplet();
	}
}
