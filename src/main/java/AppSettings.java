/*
 * Keeps the applet's configuration and session values in static fields shared by every caller,
 * plus helpers that interpret them. The host-type checks map a machine type string ("WIN", "NT",
 * "FTP", "NFS", "NETWARE" or "") onto the permission flags, and onto localized labels read from
 * messageTable. Window size and position are held as "a|b" strings: saveWindowGeometry refreshes
 * them and saveState copies them. The denied-host list and the host data must be set before their
 * getters run, or the getters throw. reset restores most fields to their start values and drops
 * both of them.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class AppSettings {
    private static final String EMPTY = "";

    static String uploadUrl = EMPTY;
    static int windowY;
    static String savedLocation = EMPTY;
    static String pendingText = EMPTY;
    static String buildVersion = "2004Q2";
    public static boolean debugEnabled = false;
    static String host_name = EMPTY;
    static boolean openAllowed = false;
    static boolean showDetails = false;
    /**
     * Localized text keyed by message name. A missing key yields null, which the label and message
     * helpers below pass on or compare against as is.
     */
    static Hashtable messageTable = new Hashtable();
    static String settingsString = EMPTY;
    static String charsetName = "ISO-8859-1";
    static boolean renameAllowed = false;
    static String messsages_path = EMPTY;
    static String openUrl = EMPTY;
    static String mailServer = EMPTY;
    static Font defaultFont;
    static boolean mailAllowed = false;
    static boolean domainEditable = false;
    static boolean netwareAllowed = false;
    /**
     * Null until setHostData stores a vector, which it accepts only once. reset sets it back to
     * null so it can be set again.
     */
    private static Vector hostData = null;
    static String userSession = EMPTY;
    static boolean nfsAllowed = false;
    static boolean initialized = false;
    public static boolean settingsChanged = false;
    static int windowX;
    static String productName = "Sun JavaTM System Portal Server";
    static boolean winAllowed = false;
    static String maxSearchDir = EMPTY;
    static boolean userEditable = false;
    static String shareUser = EMPTY;
    static String locale = EMPTY;
    static String defaultDomain = EMPTY;
    static boolean searchAllowed = false;
    static int windowHeight;
    static String defaultPassword = EMPTY;
    /**
     * Position is kept as "x|y" and size as "width|height". saveWindowGeometry overwrites both
     * from the applet, and reset restores these defaults.
     */
    static String defaultLocation = "100|50";
    static String majorVersion = "6";
    static String host = EMPTY;
    static boolean ftpAllowed = false;
    static String maxSizeMb = EMPTY;
    static String cookiename = EMPTY;
    static String userName = EMPTY;
    static String hostText = EMPTY;
    static String tmpDir = EMPTY;
    static String pathText = EMPTY;
    static String savedSize = EMPTY;
    static String fileEncoding = "Unicode(UTF-8)";
    static String appName = "NetFile";
    static String encodingName = "UTF8";
    static String dirPath = EMPTY;
    static boolean compressAllowed = false;
    static boolean deleteAllowed = false;
    static String localeName = EMPTY;
    static String mainUrl = "";
    static String portalName = "srapNetFileAppletJava1";
    static String vms = EMPTY;
    static String replyTo = EMPTY;
    static String savedMode = EMPTY;
    /**
     * Filled by parseSettings with one entry per settings token. A repeated key keeps the last
     * value, because Hashtable.put replaces the old one.
     */
    static Hashtable settingsMap = new Hashtable();
    static int windowWidth;
    static String defaultSize = "700|400";
    static String savedSettings = EMPTY;
    private static String selectedType = EMPTY;
    /**
     * Kept free of duplicates by addAllowedHost, and emptied whenever setHostFilter receives a
     * non-empty filter.
     */
    private static Vector allowedHosts = new Vector();
    /**
     * Stays null until setDeniedHosts runs, so before then getDeniedHosts throws and isDeniedHost
     * answers false.
     */
    private static Vector deniedHosts = null;
    static String app_id = EMPTY;
    static String pass = EMPTY;
    static String mailAddress = EMPTY;
    static String defaultUsername = EMPTY;
    static boolean uploadAllowed = false;

    /**
     * Copies the current geometry strings, host filter and raw settings string into the saved
     * fields. savedMode takes the filter value.
     */
    static void saveState() {
	savedLocation = defaultLocation;
	savedSize = defaultSize;
	savedMode = selectedType;
	savedSettings = settingsString;
    }

    static void saveWindowGeometry(MainApplet applet){
	
	// For an applet sized 800 by 600 at 20,30 this stores "800|600" and "20|30".
	defaultSize = new StringBuffer().append(Integer.toString(applet.getSize().width)).append("|").append(Integer.toString(applet.getSize().height)).toString();
	defaultLocation = new StringBuffer().append(Integer.toString(applet.getLocation().x)).append("|").append(Integer.toString(applet.getLocation().y)).toString();
    }

    /**
     * True for one of the five known types whose protocol is not allowed; "WIN" and "NT" share the
     * single winAllowed flag, and any other type, including "", returns false.
     */
    static boolean isHostTypeDenied(Machine machine) {
	String machineType = machine.getMachineType();
	if (machineType.equals("NETWARE") && !netwareAllowed)
	    return true;
	if (machineType.equals("WIN") && !winAllowed)
	    return true;
	if (machineType.equals("NT") && !winAllowed)
	    return true;
	if (machineType.equals("FTP") && !ftpAllowed)
	    return true;
	if (machineType.equals("NFS") && !nfsAllowed)
	    return true;
	return false;
    }

    /**
     * With an empty type the machine counts as Windows when both username and domain are non-null.
     * Otherwise only the type "NT" qualifies, so "WIN" returns false.
     */
    static boolean isWindowsHost(Machine machine) {
	boolean bool = false;
	if (machine.getMachineType().equals(""))
	    bool = machine.getUsername() != null && machine.getDomain() != null;
	else
	    bool = machine.getMachineType().equals("NT");
	return bool;
    }

    /**
     * Matching uses String.equals. The loop breaks right after the removal, so the enumeration
     * never advances over the changed vector, and at most one entry goes.
     */
    static void removeAllowedHost(String cookievalue) {
	Enumeration e = allowedHosts.elements();
	while (e.hasMoreElements()) {
	    String hosts = (String) e.nextElement();
	    if (hosts.equals(cookievalue)) {
		allowedHosts.removeElement(cookievalue);
		break;
	    }
	}
    }

    /**
     * The container must already use a GridBagLayout, otherwise the cast throws
     * ClassCastException. Each call builds fresh constraints, so no value carries over between
     * components.
     */
    static void addGridComponent(Container container, Component component, int gridx, int gridy, int gridwidth,
	    int gridheight, int fill, int anchor, double weightx, double weighty) {
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = gridwidth;
	constraints.gridheight = gridheight;
	constraints.fill = fill;
	constraints.anchor = anchor;
	constraints.weightx = weightx;
	constraints.weighty = weighty;
	((GridBagLayout) container.getLayout()).setConstraints(component, constraints);
	container.add(component);
    }

    /**
     * Null is rejected so that getDeniedHosts can rely on the field once it is set. The given
     * vector is stored itself, so later changes to it show up in isDeniedHost.
     */
    static void setDeniedHosts(Vector hosts) throws Exception {
	if (hosts == null)
	    throw new Exception("Denied hosts list vector is null");
	deniedHosts = hosts;
    }

    /**
     * The filter is stored even when it is null or empty, but only a non-empty filter clears
     * allowedHosts.
     */
    static void setHostFilter(String filter) {
	selectedType = filter;
	if (selectedType == null || selectedType.equals(""))
	    return;
	if (!allowedHosts.isEmpty()) {
	    allowedHosts.removeAllElements();
	}
    }

    /**
     * A null settings string leaves settingsMap unchanged, and an empty one yields no tokens.
     */
    static void parseSettings() {
	String token = EMPTY;
	String type = EMPTY;
	if (settingsString == null)
	    return;
	// entries are separated by '^', each one reads name=key|value
	StringTokenizer stringtokenizer = new StringTokenizer(
		settingsString, "^");
	while (stringtokenizer.hasMoreTokens()) {
	    token = stringtokenizer.nextToken();
	    int pos = token.indexOf("|");
	    // Each entry needs a '|'. Without one, pos is -1 and substring throws
	    // StringIndexOutOfBoundsException, which ends the parse.
	    String keyString = token.substring(0, pos);
	    int i = keyString.indexOf('=');
	    // The key is what follows the first '=' in the part before the '|', and the value is
	    // everything after the first '|'. So "name=dir|/a|b" stores key "dir" with value "/a|b".
	    // Without an '=', i is -1 and the whole left part becomes the key.
	    String key = keyString.substring(i + 1, keyString.length());
	    String value = token.substring(pos + 1, token.length());
	    settingsMap.put(key, value);
	}
    }

    static String getShareUser() {
	return shareUser;
    }

    static Vector getDeniedHosts() throws Exception {
	if (deniedHosts == null)
	    throw new Exception("Denied hosts list vector is not initialised yet");
	return deniedHosts;
    }

    /**
     * Color.decode accepts forms such as "#FF0000" or "0xFF0000". A null or unparsable string such
     * as "red" falls back to defColor.
     */
    static Color parseColor(String colorStr, Color defColor) {
	try {
	    Color color = Color.decode(colorStr);
	    return color;
	} catch (Exception e) {
	    return defColor;
	}
    }

    /**
     * Null is rejected with IllegalArgumentException. A second call throws until reset clears the
     * field, so the first vector stored stays.
     */
    static void setHostData(Vector new_hosts_data) throws Exception {
	if (new_hosts_data == null)
	    throw new IllegalArgumentException("The host data vector is null");
	if (hostData != null)
	    throw new Exception("Host data is already initialised");
	hostData = new_hosts_data;
    }

    /**
     * Appends the value only if no equal string is present, which keeps allowedHosts free of
     * duplicates.
     */
    static void addAllowedHost(String cookievalue) {

	Enumeration e = allowedHosts.elements();
	boolean exits = false;
	while (e.hasMoreElements()) {
	    String hosts = (String) e.nextElement();
	    if (hosts.equals(cookievalue)) {
		exits = true;
		break;
	    }
	}
	if (exits == false)
	    allowedHosts.addElement(cookievalue);

    }

    /**
     * Matches the user's choice against the localized labels in messageTable. If the "ftp" label
     * equals the selection, the type becomes "FTP". The checks are independent, so when two labels
     * are equal the later one wins, and a selection that matches none leaves the type unchanged.
     */
    static void selectHostType(Machine machine, String hostselected)
	    throws Exception {

	if (hostselected.equals((String) messageTable.get("win")))

	    machine.setType("WIN");

	if (hostselected.equals((String) messageTable.get("ftp")))

	    machine.setType("FTP");

	if (hostselected.equals((String) messageTable.get("nfs")))

	    machine.setType("NFS");

	if (hostselected.equals((String) messageTable.get("netware")))

	    machine.setType("NETWARE");

	if (hostselected.equals((String) messageTable.get("auto")))

	    machine.setType("autodetect");
    }

    /**
     * Works in the reverse direction of selectHostType. "WIN" and "NT" both take the "win" label,
     * and an empty type takes the "auto" label. Any other type leaves the comment untouched.
     */
    static void applyHostMessage(Machine machine, String type) {

	if (type.equals("WIN") || type.equals("NT"))
	    machine.setComment((String) messageTable.get("win"));

	if (type.equals("FTP"))
	    machine.setComment((String) messageTable.get("ftp"));

	if (type.equals("NFS"))
	    machine.setComment((String) messageTable.get("nfs"));

	if (type.equals("NETWARE"))
	    machine.setComment((String) messageTable.get("netware"));

	if (type.equals(""))
	    machine.setComment((String) messageTable.get("auto"));

    }

    /**
     * Uses the auto_ variant of each key when isAutodetect is set. "WIN" and "NT" share the
     * windows keys, and any other type, including "", gets illegal_file_type.
     */
    static String getDeniedTypeMessage(String type, boolean isAutodetect) {

	String result = null;

	if (type.equals("NT")) {
	    if (isAutodetect)
		result = (String) messageTable.get("auto_windows_denied_type");
	    else
		result = (String) messageTable.get("windows_denied_type");
	} else if (type.equals("WIN")) {
	    if (isAutodetect)
		result = (String) messageTable.get("auto_windows_denied_type");
	    else
		result = (String) messageTable.get("windows_denied_type");
	} else if (type.equals("FTP")) {
	    if (isAutodetect)
		result = (String) messageTable.get("auto_ftp_denied_type");
	    else
		result = (String) messageTable.get("ftp_denied_type");
	} else if (type.equals("NFS")) {
	    if (isAutodetect)
		result = (String) messageTable.get("auto_nfs_denied_type");
	    else
		result = (String) messageTable.get("nfs_denied_type");
	} else if (type.equals("NETWARE")) {
	    if (isAutodetect)
		result = (String) messageTable.get("auto_netware_denied_type");
	    else
		result = (String) messageTable.get("netware_denied_type");
	} else

	    result = (String) messageTable.get("illegal_file_type");

	return result;
    }

    /**
     * Converts the configured megabytes to bytes: "10" gives 10 × 1024 × 1024 = 10485760. An empty
     * or non-numeric value makes parseLong throw.
     */
    static synchronized long getMaxSizeBytes() {
	long max = 5242880L;
	try {
	    max = Long.parseLong(maxSizeMb) * 1024 * 1024;
	} catch (Exception e) {
	    // keep the 5 MB default
	}
	return max;
    }

    // true when the name is on the denied hosts list
    static boolean isDeniedHost(String name) {

	// If the list is not set, the exception is printed and false is returned.
	try {
	    Vector vect = getDeniedHosts();
	    for (int i = 0; i < vect.size(); i++) {
		String hosts = (String) vect.elementAt(i);
		// Matching is exact and case-sensitive.
		if (hosts.equals(name))
		    return true;
	    }
	    return false;
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
    }

    static Vector getHostData() throws Exception {
	if (hostData == null)
	    throw new Exception("Host data not initialised");
	return hostData;
    }

    /**
     * Puts every field back to its declared start value; windowY, windowHeight, windowWidth,
     * windowX and defaultFont are not reset.
     */
    public static void reset() {
        hostData = null;
        productName = "Sun JavaTM System Portal Server";
        appName = "NetFile";
        majorVersion = "6";
        buildVersion = "2004Q2";
        userName = EMPTY;
        pass = EMPTY;
        mailAddress = EMPTY;
        defaultUsername = EMPTY;
        pendingText = EMPTY;
        localeName = EMPTY;
        locale = EMPTY;
        vms = EMPTY;
        defaultDomain = EMPTY;
        settingsString = EMPTY;
        tmpDir = EMPTY;
        maxSearchDir = EMPTY;
        app_id = EMPTY;
        uploadUrl = EMPTY;
        replyTo = EMPTY;
        dirPath = EMPTY;
        openUrl = EMPTY;
        hostText = EMPTY;
        mainUrl = "";
        portalName = "srapNetFileAppletJava1";
        cookiename = EMPTY;
        defaultSize = "700|400";
        defaultLocation = "100|50";
        userEditable = false;
        searchAllowed = false;
        deleteAllowed = false;
        mailAllowed = false;
        renameAllowed = false;
        compressAllowed = false;
        domainEditable = false;
        showDetails = false;
        openAllowed = false;
        uploadAllowed = false;
        winAllowed = false;
        ftpAllowed = false;
        nfsAllowed = false;
        netwareAllowed = false;
        maxSizeMb = EMPTY;
        fileEncoding = "Unicode(UTF-8)";
        shareUser = EMPTY;
        defaultPassword = EMPTY;
        userSession = EMPTY;
        messsages_path = EMPTY;
        selectedType = EMPTY;
        // These collections, along with settingsMap and messageTable below, are replaced with new
        // empty instances rather than cleared. A reference taken earlier therefore keeps the old
        // contents.
        allowedHosts = new Vector();
        deniedHosts = null;
        settingsMap = new Hashtable();
        mailServer = EMPTY;
        host_name = EMPTY;
        host = EMPTY;
        pathText = EMPTY;
        savedSize = EMPTY;
        savedLocation = EMPTY;
        savedMode = EMPTY;
        savedSettings = EMPTY;
        encodingName = "UTF8";
        charsetName = "ISO-8859-1";
        settingsChanged = false;
        debugEnabled = false;
        initialized = false;
        messageTable = new Hashtable();
    }
}
