import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the online help in a browser window, from the docs folder next to the code base's
 * folder, e.g. ".../docs/en/online_help/user_help/netfile/netfileTOC.html".
 */
public class AppHelp
{
	private String locale;

	AppHelp(String locale)
	{
		this.locale = locale;
	}

	/**
	 * A null locale keeps the one given to the constructor.
	 */
	void appletOpenHelpWin(NetFileApplet applet, String locale) throws MalformedURLException
	{
		if (locale == null)
			locale = this.locale;
		String codeBase = applet.getCodeBase().toString();
		String parent = codeBase.substring(0, codeBase.lastIndexOf("/", codeBase.length() - 2));
		// The locale is used as given, so it must be a folder name under docs.
		URL help = new URL(parent + "/docs/" + locale + "/online_help/user_help/netfile/netfileTOC.html");
		applet.getAppletContext().showDocument(help, "_blank");
	}
}
