/*
 * Tests the rules the jobs rest on, one unit at a time and without the server fixture. It covers
 * settings parsing and host permission checks in AppSettings, URL encoding, sorting, exception
 * texts, the parsing of listing and download replies, tree model navigation and removal, mail file
 * name checks, and aborting download threads. Before each test AppSettings is reset and refilled
 * from the messages resource, so each test starts from the same static settings, and windows are
 * disposed afterwards. The listing test runs its own small HTTP server, which answers every
 * request with a reply the test sets.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The rules, branches and error paths the jobs rest on, one test a group. */
class RulesTest
{
	@BeforeEach
	void settings() throws Exception
	{
		// Reset comes first and the messages are loaded after it, so the texts that msg looks up
		// are present.
		AppSettings.reset();
		Properties messages = new Properties();
		messages.load(RulesTest.class.getResourceAsStream("/messages.properties"));
		AppSettings.messageTable.putAll(messages);
	}

	@AfterEach
	void closeWindows()
	{
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static String msg(String key)
	{
		return (String) AppSettings.messageTable.get(key);
	}

	static void set(String field, Object value) throws Exception
	{
		// Sets a static AppSettings field by name, reaching fields that are not accessible from
		// here.
		Field f = AppSettings.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	void appSettingsParseDenyAndSize() throws Exception
	{
		// Entries are split on '^'; each entry's key is the machine name and its value is the text
		// after the first '|'. alpha appears twice, so the later FTP entry replaces the NFS one
		// and two keys remain.
		AppSettings.settingsString = "machine=alpha|type=NFS^machine=beta*CORP|type=NT|username=u|password=p^machine=alpha|type=FTP";
		AppSettings.parseSettings();
		assertEquals("type=FTP", AppSettings.settingsMap.get("alpha"));
		assertEquals("type=NT|username=u|password=p", AppSettings.settingsMap.get("beta*CORP"));
		assertEquals(2, AppSettings.settingsMap.size());
		// An entry without '|' ends the parse; the entries before it are kept.
		AppSettings.settingsMap.clear();
		AppSettings.settingsString = "machine=gamma|type=WIN^broken^machine=delta|type=NFS";
		// The parse may throw on the bad entry; the test checks only what was kept.
		try
		{
			AppSettings.parseSettings();
		}
		catch (RuntimeException expected)
		{
		}
		assertEquals("type=WIN", AppSettings.settingsMap.get("gamma"));

		// a known type is denied unless its *Allowed flag is set
		String[][] types = { { "WIN", "win" }, { "NT", "win" }, { "FTP", "ftp" }, { "NFS", "nfs" }, { "NETWARE", "netware" } };
		Machine m = new Machine(null, "m");
		for (String[] t : types)
		{
			for (String flag : new String[] { "win", "ftp", "nfs", "netware" })
				set(flag + "Allowed", true);
			m.setType(t[0]);
			assertFalse(AppSettings.isHostTypeDenied(m), t[0]);
			set(t[1] + "Allowed", false);
			assertTrue(AppSettings.isHostTypeDenied(m), t[0]);
		}
		for (String flag : new String[] { "win", "ftp", "nfs", "netware" })
			set(flag + "Allowed", false);
		// With every flag off, a type outside the five known ones and a machine with no type set
		// are still allowed.
		m.setType("UNIX");
		assertFalse(AppSettings.isHostTypeDenied(m), "unknown type is not blocked");
		assertFalse(AppSettings.isHostTypeDenied(new Machine(null, "n")), "empty type is not blocked");

		// isDeniedHost is true for a name on the denied list; with no list nothing is denied
		assertFalse(AppSettings.isDeniedHost("bad"));
		AppSettings.setDeniedHosts(new Vector(List.of("bad", "worse")));
		assertTrue(AppSettings.isDeniedHost("worse"));
		assertFalse(AppSettings.isDeniedHost("good"));
		// Adding a twice and b once, then removing a, must leave only b; setHostFilter then leaves
		// the list empty.
		AppSettings.addAllowedHost("a");
		AppSettings.addAllowedHost("a");
		AppSettings.addAllowedHost("b");
		AppSettings.removeAllowedHost("a");
		Field f = AppSettings.class.getDeclaredField("allowedHosts");
		f.setAccessible(true);
		assertEquals(List.of("b"), f.get(null));
		AppSettings.setHostFilter("NFS");
		assertEquals(List.of(), f.get(null));

		// maxSizeMb is megabytes as text: 4096 gives 4096 × 1024 × 1024 = 4294967296 bytes, beyond
		// int range, so the result is a long. Text that is not a number, or is empty, falls back
		// to 5 MB, which is 5242880 bytes.
		AppSettings.maxSizeMb = "4096";
		assertEquals(4096L * 1024 * 1024, AppSettings.getMaxSizeBytes());
		AppSettings.maxSizeMb = "lots";
		assertEquals(5L * 1024 * 1024, AppSettings.getMaxSizeBytes());
		AppSettings.maxSizeMb = "";
		assertEquals(5L * 1024 * 1024, AppSettings.getMaxSizeBytes());

		// reset leaves no permission, size limit or encoding of the last session behind
		AppSettings.openAllowed = AppSettings.uploadAllowed = AppSettings.winAllowed = true;
		AppSettings.maxSizeMb = "4096";
		AppSettings.fileEncoding = "Western(ISO-8859-1)";
		AppSettings.reset();
		assertFalse(AppSettings.openAllowed || AppSettings.uploadAllowed || AppSettings.winAllowed);
		assertEquals(5L * 1024 * 1024, AppSettings.getMaxSizeBytes());
		assertEquals("Unicode(UTF-8)", AppSettings.fileEncoding);
	}

	@Test
	void urlEncoderEscapesAllButTheSafeChars()
	{
		// Letters, digits and - _ . * pass unchanged, a space becomes '+', and every other byte in
		// the chosen charset becomes the escape char followed by two upper-case hex digits.
		assertEquals("aZ09-_.*+x", UrlEncoder.encode("aZ09-_.* x", "UTF8", '%'));
		assertEquals("%2F%3F%26%3D%25%2B%3A", UrlEncoder.encode("/?&=%+:", "UTF8", '%'));
		// é is two UTF-8 bytes, C3 A9, and € is three, E2 82 AC; in ISO-8859-1 é is the single
		// byte E9, written here with '$' as the escape.
		assertEquals("caf%C3%A9+%E2%82%AC", UrlEncoder.encode("caf\u00e9 \u20ac", "UTF8", '%'));
		assertEquals("caf$E9", UrlEncoder.encode("caf\u00e9", "ISO-8859-1", '$'));
	}

	@Test
	void arraySorterSortsIgnoringCaseAndKeepsEqualsInOrder()
	{
		Object[] a = { "b", "B", "a", "C", "A" };
		new ArraySorter(null).sort(a);
		// Equal items ignoring case keep their input order: b stays before B, and a, at index 2,
		// stays before A at index 4.
		assertArrayEquals(new Object[] { "a", "A", "b", "B", "C" }, a);
		// The fixed seed gives the same inputs on every run; n from 2 to 39 covers small and
		// larger arrays, and the word list includes the empty string.
		Random r = new Random(7);
		String[] words = { "x", "X", "ab", "AB", "Ab", "b", "", "ba" };
		for (int n = 2; n < 40; n++)
		{
			String[] in = new String[n];
			for (int i = 0; i < n; i++)
				in[i] = words[r.nextInt(words.length)];
			Object[] got = in.clone();
			new ArraySorter(null).sort(got);
			String[] want = in.clone();
			Arrays.sort(want, String.CASE_INSENSITIVE_ORDER);
			// Arrays.sort is stable: items equal ignoring case must keep their input order
			assertArrayEquals(want, got, "n=" + n);
		}
	}

	@Test
	void exceptionTextsStripErrorAndPrefixTitle()
	{
		// Surrounding spaces and a leading ERROR: are stripped and the title is joined with ': ';
		// a blank or null title leaves the bare text.
		DataEntryException d = new DataEntryException("T", " ERROR:bad ");
		assertEquals("T: bad", d.getMessage());
		assertEquals("T: bad", d.toString());
		assertEquals("bad", new DataEntryException(" ", "ERROR:bad").toString());
		assertEquals("bad", new DataEntryException(null, "bad").toString());
		assertEquals("gone", new ServerException("ERROR:gone").getMessage());
		assertEquals("m: x", new ServerException("m", "ERROR:x").toString());
		assertEquals("m: x", new LabeledItem("m", "ERROR:x").getMessage());
		assertEquals("docs: x", new ShareExpandException("docs", "ERROR:x").getMessage());
		// An empty title still yields the ': ' prefix, unlike the blank title given to
		// DataEntryException above.
		assertEquals(": x", new ShareExpandException("", "x").toString());
	}

	@Test
	void listingParsersRejectBadReplies() throws Exception
	{
		// The one-element array lets each case change the reply the handler sends next.
		String[] reply = { "" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// The request body is read in full, then every path gets status 200 with the current
			// reply as its body.
			x.getRequestBody().readAllBytes();
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/octet-stream");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try
		{
			AppletHost host = new AppletHost(new URL("http://127.0.0.1:1/"));
			host.params.put("nfid", "n1");
			NetFileApplet applet = new NetFileApplet();
			applet.setStub(host);
			applet.init();
			Field f = NetFileApplet.class.getDeclaredField("frame");
			f.setAccessible(true);
			MainApplet frame = (MainApplet) f.get(applet);
			// mainUrl is static, so setting it sends the listing requests of share, folder and
			// download task to this server.
			AppSettings.mainUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/main";
			Machine m = applet.getItemRegistry().createItem("m1", "", "Unicode(UTF-8)");
			Share share = new Share(m, "docs", "u");
			Folder folder = new Folder(share, "sub");
			// The session-expired case is expected to surface as these two messages, joined and
			// trimmed.
			String session = (msg("applet_warning52") + msg("applet_warning53")).trim();

			// A listing has four lines per entry, giving type, name, size and date, where '-'
			// marks a file and 'd' a folder; this reply of one file and one folder parses.
			reply[0] = "-\nf.txt\n12\n2024-01-01 10:00\nd\nsub\n0\n2024-01-01 10:00\n";
			assertTrue(share.expand(false));
			// Each case must fail the same way for the share and for a folder inside it, prefixed
			// with the share or folder name: an unknown type x, a size that is not a number, and a
			// session-expired error shown as the session message.
			String[][] cases = { { "x\nf\n1\nd\n", "Invalid file type: x" }, { "-\nf.txt\nbig\n2024\n", "Invalid file size: big" },
				{ "ERROR: Session expired\n", session } };
			for (String[] c : cases)
			{
				reply[0] = c[0];
				assertEquals("docs: " + c[1], assertThrows(ShareExpandException.class, () -> share.expand(false)).getMessage());
				assertEquals("sub: " + c[1], assertThrows(ShareExpandException.class, () -> folder.expand(true)).getMessage());
			}
			// Any other ERROR: reply keeps its text, minus the prefix.
			reply[0] = "ERROR:disk gone\n";
			assertEquals("docs: disk gone", assertThrows(ShareExpandException.class, () -> share.expand(false)).getMessage());

			Hashtable params = new Hashtable();
			params.put("applet", applet);
			DownloadDialog dialog = new DownloadDialog(frame, params, false);
			DownloadTask task = new DownloadTask(dialog);
			// an entry of another type is skipped whole, four lines
			reply[0] = "-\na.txt\n1\nd1\nl\nlink\n0\nd2\nD\nsub\n0\nd3\n-\nb.txt\n2\nd4\n";
			task.retrieveFileList(new Hashtable());
			assertEquals(List.of("a.txt", "b.txt"), dialog.files);
			assertEquals(List.of("sub"), dialog.folders);
			// A plain error line is kept as the only entry in files.
			reply[0] = "ERROR:no access\n";
			task.retrieveFileList(new Hashtable());
			assertEquals(List.of("ERROR:no access"), dialog.files);
			// A session-expired reply empties both lists and puts the session message in the about
			// dialog.
			reply[0] = "ERROR: Session expired\n";
			task.retrieveFileList(new Hashtable());
			assertEquals(List.of(), dialog.files);
			assertEquals(List.of(), dialog.folders);
			assertEquals(msg("applet_warning52") + msg("applet_warning53"), frame.aboutDialog.messageArea.getText());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	void treeNavigationAndDeletion()
	{
		TreeView tree = new TreeView();
		Snapshot root = new Snapshot("root");
		// a, b and c hang from the root and b1 from b, each node holding the upper-case name as
		// its user object.
		Snapshot[] n = { new Snapshot("a"), new Snapshot("b"), new Snapshot("c"), new Snapshot("b1") };
		Object[] v = { "A", "B", "C", "B1" };
		for (int i = 0; i < 4; i++)
		{
			Snapshot parent = i == 3 ? n[1] : root;
			n[i].setUserObject(v[i]);
			parent.addChild(n[i]);
			// Each node is linked twice, into the model with addChild and into the view with
			// insertNode, and the later checks rely on both.
			tree.insertNode(n[i], parent, null);
		}
		// getChildNode counts from 0 and gives null past the end, while siblingPosition counts
		// from 1, giving 3 for c.
		assertEquals(3, root.childCount());
		assertSame(n[1], root.getChildNode(1));
		assertSame(n[2], root.getChildNode(2));
		assertNull(root.getChildNode(3));
		assertEquals(3, n[2].siblingPosition());
		// findNode matches by user object across all descendants, so B1 is found under b.
		assertSame(n[3], root.findNode("B1"));
		assertNull(root.findNode("none"));
		assertTrue(root.containsNode(n[3]));
		assertTrue(n[1].containsNode(n[3]));
		assertFalse(n[0].containsNode(n[3]));

		tree.selected = n[3];
		// A release at y -45, above every node, must leave the selection unchanged.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, -45, 1, false));
		assertSame(n[3], tree.selected);
		// Removing b from both the view and the model clears the selection, which was its child
		// b1, and takes b1 out of the tree.
		tree.deleteNode(n[1]);
		root.removeNode(n[1]);
		assertNull(tree.selected);
		assertEquals(2, root.childCount());
		assertSame(n[2], root.getChildNode(1));
		assertFalse(root.containsNode(n[3]));
		Executable find = () -> {
			assertNull(root.findNode("B1"));
			assertSame(n[2], root.findNode("C"));
		};
		// A preemptive timeout makes a search that never ends fail the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(5), find);

		// a is unlinked both by removeFromParent and by removeNode, leaving c as the only child at
		// index 0.
		n[0].removeFromParent();
		root.removeNode(n[0]);
		assertEquals(1, root.childCount());
		assertSame(n[2], root.getChildNode(0));
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertSame(n[2], root.findNode("C")));
		// a child still linked in the view but gone from the model is skipped, not retried forever
		root.removeNode(n[2]);
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertNull(root.findNode("C")));
	}

	@Test
	void mailSenderRefusesReservedFileNameChars()
	{
		MailSender file = new MailSender(null, "x", "0", "");
		// Each of the nine reserved characters is refused inside a name, while spaces, parentheses
		// and dots are allowed.
		for (char c : "\\/:*?\"<>|".toCharArray())
			assertFalse(file.isValidFilename("a" + c + "b"), "" + c);
		assertTrue(file.isValidFilename("my file (2).txt"));
		// The invalidFilename message must be present and non-empty in the loaded messages.
		assertFalse(msg("invalidFilename").isEmpty());
	}

	/** Closing the window aborts every download thread, those not started yet included. */
	@Test
	void abortAllStopsEveryDownloadThread()
	{
		// Both threads are created but never started; after abortAll the activeThreads list read
		// through a must be empty, and running must be false on both.
		FileDownloadThread a = new FileDownloadThread(null, null, "a", "openFile"), b = new FileDownloadThread(null, null, "b", "openFile");
		FileDownloadThread.abortAll();
		assertEquals(List.of(), AppletTestBase.get(a, "activeThreads"));
		assertEquals(List.of(false, false), List.of(AppletTestBase.get(a, "running"), AppletTestBase.get(b, "running")));
	}
}
