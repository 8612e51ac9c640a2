/*
 * Gives the applet tests a shared fixture. Once per class it starts a back-end server as a
 * separate Java process over a temporary data folder. Before each test it rebuilds that folder's
 * tree of machines, shares and files, and fills a fresh AppletHost with the applet's parameters. A
 * test then calls init to create the applet and reach its MainApplet window, and drives it with
 * helpers that post clicks, menu commands and mouse events to the AWT event thread. It polls with
 * await until the window shows the result. Private fields are read by reflection through get, and
 * every window is disposed after each test.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the back-end stand-in over a temporary data folder, and for each test a fresh applet in
 * a fresh host, as the applet host would.
 */
abstract class AppletTestBase
{
	/**
	 * Static, so one back-end process and one port serve every test of a class; stopServer
	 * destroys the process after the last test.
	 */
	static Process server;
	static int port;
	/**
	 * data is the folder passed to the server; outbox and saved are sibling paths named after it,
	 * which tests read for mail and for saved settings.
	 */
	static File data, outbox, saved;
	AppletHost host;
	NetFileApplet applet;
	MainApplet frame;

	/**
	 * Two machine records separated by ';', each a comma-separated list of key=value pairs: alpha
	 * is NFS with share docs and no user, and beta is NT with user bob and share home. Keys such
	 * as machine_password= are given as empty values.
	 */
	static final String HOSTDATA = "machine_name=alpha,machine_type=NFS,machine_encoding=Unicode(UTF-8),"
		+ "machine_domain=,machine_password=,machine_user_name=,share_name=docs,share_password=;"
		+ "machine_name=beta,machine_type=NT,machine_encoding=Unicode(UTF-8),machine_domain=,"
		+ "machine_password=,machine_user_name=bob,share_name=home,share_password=";

	@BeforeAll
	static void startServer() throws Exception
	{
		File root = Files.createTempDirectory("netfile").toFile();
		data = new File(root, "data");
		outbox = new File(root, "data.outbox");
		saved = new File(root, "data.saved");
		// Binding port 0 lets the OS pick a free port; the socket is closed at once so the server
		// process can bind the same number.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// Launches the server's single source file with the same JDK's java launcher, passing the
		// port and the data path; stubs/BackendStub.java is resolved against the working
		// directory, and inheritIO sends its output to the test log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BackendStub.java",
			"" + port, data.getPath()).inheritIO().start();
		// The process starts asynchronously, so the fixture waits until a TCP connect succeeds,
		// for at most the 15 seconds that await allows.
		await("the stand-in to listen", () -> {
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		});
	}

	@AfterAll
	static void stopServer()
	{
		server.destroy();
	}

	@BeforeEach
	void startApplet() throws Exception
	{
		// Removes settings saved by an earlier test, so a test can check saved.exists() after its
		// own close.
		saved.delete();
		if (data.exists())
			Files.walk(data.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		write("alpha/docs/readme.txt", "Hello from alpha.");
		write("alpha/docs/notes/list.txt", "one\ntwo\n");
		write("alpha/docs/zebra.txt", "z");
		write("alpha/public/info.txt", "A public file.");
		write("beta/.type", "NT");
		write("beta/home/welcome.txt", "Home of beta.");
		// Every applet URL points at the one server, and the host's document and code base is its
		// applet/ path.
		String url = "http://127.0.0.1:" + port + "/";
		host = new AppletHost(new URL(url + "applet/"));
		// Name-value pairs flattened into one array and read two at a time below; size and
		// location put '|' between their two numbers, as in 700|400.
		String[] params = { "mainurl", url + "main", "openurl", url + "open", "uploadurl", url + "upload",
			"usersession", "s1", "tmpdir", "/tmp", "maxsearchdir", "100", "locale", "en", "mailserver", "localhost",
			"mailaddress", "me@localhost", "defaultuser", "user", "shareuser", "user", "nfid", "n1", "cookiename", "nfid=", "hostdata", HOSTDATA, "size", "700|400",
			"location", "10|10" };
		for (int i = 0; i < params.length; i += 2)
			host.params.put(params[i], params[i + 1]);
		// Turns on every permission flag so each job's controls can become enabled; a test that
		// needs a different value changes host.params before calling init.
		for (String flag : new String[] { "open", "rename", "mail", "compress", "delete", "search", "upload",
			"edituser", "editdomain", "win", "ftp", "nfs", "netware" })
			host.params.put(flag, "true");
	}

	/** Starts the applet as the host does, once the test has set its parameters. */
	void init()
	{
		applet = new NetFileApplet();
		applet.setStub(host);
		applet.init();
		// The window lives in the applet's private frame field, which is read by reflection.
		frame = (MainApplet) get(applet, "frame");
	}

	@AfterEach
	void closeWindows()
	{
		// Disposes every window the JVM still tracks, dialogs included, so the next test's window
		// lookups cannot find a leftover.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static File write(String path, String text) throws IOException
	{
		File f = new File(data, path);
		// Creates any missing parent folders, so a nested path like alpha/docs/notes/list.txt is
		// written in one call.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	static String read(File f) throws IOException
	{
		return Files.readString(f.toPath());
	}

	static void await(String what, Supplier<Boolean> condition)
	{
		// Polls every 50 ms for up to 15 seconds, and the deadline is tested only after a failed
		// check, so a condition that is already true returns on the first call.
		long end = System.currentTimeMillis() + 15000;
		RuntimeException last = null;
		while (true)
		{
			try
			{
				if (condition.get())
					return;
			}
			catch (RuntimeException e)
			{
				// A runtime exception from the condition counts as not yet true; the last one
				// becomes the cause of the timeout error.
				last = e;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what, last);
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				// An interrupted wait ends the test with an assertion error.
				throw new AssertionError(e);
			}
		}
	}

	/** Runs a user action on the event thread, as a click would, without waiting for its dialogs. */
	static void later(Runnable action)
	{
		EventQueue.invokeLater(action);
	}

	/** Waits for a shown window of the given class. */
	static <T extends Window> T window(Class<T> type)
	{
		// The one-element array lets the lambda store the match; when several showing windows
		// match, the last in getWindows order wins.
		Window[] found = new Window[1];
		await("a " + type.getName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Every component of the given class inside a container, in paint order. */
	static <T extends Component> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** Clicks the button with the given message key's label, as the user would. */
	static void click(Container c, String key)
	{
		// The button is found by its shown label, looked up from the message table by key, and the
		// first match in paint order is used.
		String label = (String) AppSettings.messageTable.get(key);
		for (Button b : all(c, Button.class))
		{
			if (b.getLabel().equals(label))
			{
				// Listeners are called directly on the event thread rather than through a mouse
				// press, so the click does not depend on the button's enabled state.
				later(() -> {
					for (ActionListener l : b.getActionListeners())
						l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
				});
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static void fill(Container c, int n, String text)
	{
		// n counts TextFields in the order that all finds them across nested containers, so 0 is
		// the first field found.
		all(c, TextField.class).get(n).setText(text);
	}

	void menu(String command)
	{
		// Calls the window's handler directly with the menu's command string, as choosing the menu
		// item would.
		later(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Clicks a tree node, twice for a double-click. */
	void clickNode(Snapshot node, int count)
	{
		later(() -> {
			// Refreshes the tree before dispatching, then clicks one pixel inside the node's
			// bounds so the point falls on that node.
			frame.refreshTree();
			TreeView tree = frame.treeView.getTree();
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				node.bounds.x + 1, node.bounds.y + 1, count, false));
		});
	}

	List<String> labels(TreeModel node)
	{
		List<String> labels = new ArrayList<String>();
		for (Object child : node.getChildren())
			labels.add(((TreeModel) child).getLabel());
		return labels;
	}

	/** The tree node at the path of labels below the root. */
	Snapshot node(String... path)
	{
		// Walks down from the root one label at a time; if two children share a label the last one
		// is taken, and a missing label fails the test.
		Snapshot node = frame.treeView.getTree().getRoot();
		for (String label : path)
		{
			Snapshot parent = node;
			node = null;
			for (Object child : parent.getChildren())
				if (((TreeModel) child).getLabel().equals(label))
					node = (Snapshot) child;
			if (node == null)
				throw new AssertionError("no node " + label);
		}
		return node;
	}

	FileTable files()
	{
		return (FileTable) get(frame, "fileList");
	}

	List<String> fileNames()
	{
		List<String> names = new ArrayList<String>();
		FileTable table = files();
		for (int i = 0; i < table.getRowCount(); i++)
			names.add(table.getRow(i).getPage(1).getText().trim());
		return names;
	}

	static Object get(Object target, String name)
	{
		try
		{
			// Searches the object's class and then each superclass; the first field with that name
			// wins, so a subclass field hides a parent's field of the same name.
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			{
				for (Field f : c.getDeclaredFields())
				{
					if (f.getName().equals(name))
					{
						f.setAccessible(true);
						return f.get(target);
					}
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
		throw new AssertionError("no field " + name);
	}
}
