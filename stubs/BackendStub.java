// Stand-in for the back-end server of the file manager applet. The real server commands other
// machines (Windows, NFS, FTP and NetWare hosts) for the applet; this program plays it over a
// local folder: each subfolder of the data folder is a machine (its type in a file ".type": WIN,
// NT, NFS, FTP or NETWARE; NFS without one), each subfolder of a machine a share. Credentials are
// taken as given. Mail goes as message files to <data>.outbox, the applet parameters come from
// <data>.properties (key=value), saved settings go to <data>.saved. Listens on 127.0.0.1 only.
// Run: java stubs/BackendStub.java <port> <datadir> [jar]   then javaws http://127.0.0.1:<port>/applet.jnlp
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.jar.JarFile;
import java.util.regex.*;
import java.util.zip.*;
import static java.nio.charset.StandardCharsets.*;

/**
 * Serves the applet from one HTTP server. /main and a POST to /open each read a serialized
 * Hashtable, whose filter admits only Hashtable, String and arrays, run one named function and
 * answer with UTF-8 text; any exception in that path becomes a reply line starting with ERROR:.
 * Request paths go through child and in, which reject dot names and anything that resolves outside
 * the machine or share folder. A POST to /open records the file under its nfid in opened, and a
 * later GET with that nfid returns the file's bytes. Uploads keep a temp file per id in uploads
 * from chunk 1 until chunk -999 moves it into place or chunk -888 deletes it. Every other path
 * serves the generated JNLP, the jar, or an entry from the jar or the classes folder.
 */
public class BackendStub
{
	static File data, jar, settings, saved, outbox;
	static final Map<String, File> opened = new ConcurrentHashMap<>();
	static final Map<String, Object[]> uploads = new ConcurrentHashMap<>();
	// applet parameters used when the settings file does not give them
	static final String DEFAULTS = "usersession=local\ntmpdir=/tmp\nmaxsearchdir=1000\nlocale=en\nmailserver=localhost\n"
		+ "mailaddress=user@localhost\nreplyto=\ndefaultuser=user\nshareuser=user\ndefaultpassword=\ndefaultdomain=\n"
		+ "username=user\ndeniedhosts=\nhostdata=\nsettings=\nsize=700|400\nlocation=100|50\ncookiename=nfid=\nnfid=local\n"
		+ "open=true\nrename=true\nmail=true\ncompress=true\ndelete=true\nsearch=true\nupload=true\nedituser=true\n"
		+ "editdomain=true\nwin=true\nftp=true\nnfs=true\nnetware=true\n";

	interface Job { String run() throws Exception; }

	public static void main(String[] a) throws Exception
	{
		data = new File(a[1]).getCanonicalFile();
		jar = new File(a.length > 2 ? a[2] : "target/netfile.jar").getAbsoluteFile();
		settings = new File(data + ".properties");
		saved = new File(data + ".saved");
		outbox = new File(data + ".outbox");
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
		s.createContext("/main", x -> text(x, () -> main(read(x))));
		s.createContext("/open", x -> { if (x.getRequestMethod().equals("POST")) text(x, () -> open(read(x))); else view(x); });
		s.createContext("/upload", BackendStub::upload);
		s.createContext("/", BackendStub::file);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		System.out.println("serving " + data + " at http://127.0.0.1:" + a[0] + "/applet.jnlp");
	}

	// ---- transport: serialized Hashtable in, UTF-8 lines out

	@SuppressWarnings("unchecked")
	static Map<String, Object> read(HttpExchange x) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(x.getRequestBody());
		in.setObjectInputFilter(i -> i.serialClass() == null || i.serialClass().isArray() || i.serialClass() == Hashtable.class
			|| i.serialClass() == String.class ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
		return (Map<String, Object>) in.readObject();
	}

	static void text(HttpExchange x, Job j) throws IOException
	{
		String r;
		try { r = j.run(); } catch (Exception e) { r = "ERROR: " + msg(e) + "\n"; }
		send(x, 200, "application/octet-stream", r.getBytes(UTF_8));
	}

	static String msg(Exception e)
	{
		return e.getMessage() == null ? e.toString() : e.getMessage();
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException
	{
		boolean head = x.getRequestMethod().equals("HEAD");
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) { if (!head) o.write(b); }
	}

	static String s(Map<String, Object> p, String k)
	{
		return p.get(k) instanceof String ? (String) p.get(k) : "";
	}

	// ---- the folder: machine / share / dir / name

	static File child(File dir, String name, String what) throws IOException
	{
		File f = new File(dir, name).getCanonicalFile();
		if (name.isEmpty() || name.startsWith(".") || !f.isDirectory() || !f.getParentFile().equals(dir))
			throw new IOException("unknown " + what + " " + name);
		return f;
	}

	static File share(Map<String, Object> p) throws IOException
	{
		return child(child(data, s(p, "machine"), "machine"), s(p, "VMS").replaceAll("^[/\\\\]+|[/\\\\]+$", ""), "share");
	}

	static File in(File share, File base, String rel) throws IOException
	{
		for (String g : rel.split("[/\\\\]"))
		{
			if (g.equals("..") || g.equals(".")) throw new IOException("path outside the share: " + rel);
			if (!g.isEmpty()) base = new File(base, g);
		}
		if (!base.getCanonicalFile().toPath().startsWith(share.toPath())) throw new IOException("path outside the share: " + rel);
		return base;
	}

	static String named(String n) throws IOException
	{
		if (n.replaceAll("[/\\\\\\s]", "").isEmpty()) throw new IOException("no file name");
		return n;
	}

	static String type(File machine) throws IOException
	{
		File t = new File(machine, ".type");
		return t.isFile() ? Files.readString(t.toPath()).trim().toUpperCase() : "NFS";
	}

	static List<File> sorted(File d, boolean dirs)
	{
		File[] fs = d.listFiles();
		List<File> l = new ArrayList<>();
		for (File f : fs == null ? new File[0] : fs)
			if (!dirs || f.isDirectory() && !f.getName().startsWith(".")) l.add(f);
		Collections.sort(l);
		return l;
	}

	// the four-line entries: type, name, size, date
	static String list(File d) throws IOException
	{
		if (!d.isDirectory()) throw new IOException("no such folder " + d.getName());
		StringBuilder b = new StringBuilder();
		for (File f : sorted(d, false))
			b.append(f.isDirectory() ? "d\n" : "-\n").append(f.getName()).append('\n')
				.append(f.isDirectory() ? 0 : Math.min(f.length(), Integer.MAX_VALUE)).append('\n')
				.append(String.format("%tF %<tR%n", f.lastModified()));
		return b.toString();
	}

	// "a*,b*" or "a*,b*," -> existing files a and b
	static List<File> files(File share, File d, String names, boolean plain) throws IOException
	{
		List<File> l = new ArrayList<>();
		for (String n : names.split(","))
		{
			if ((n = n.replaceAll("\\*$", "")).isEmpty()) continue;
			File f = in(share, d, named(n));
			if (plain ? !f.isFile() : !f.exists()) throw new IOException(n + " not found");
			l.add(f);
		}
		if (l.isEmpty()) throw new IOException("no file name");
		return l;
	}

	static void delete(File f) throws IOException
	{
		if (Files.isDirectory(f.toPath(), LinkOption.NOFOLLOW_LINKS))
			for (File c : sorted(f, false)) delete(c);
		Files.delete(f.toPath());
	}

	static void find(File d, String at, Pattern re, StringBuilder b, int[] left)
	{
		if (--left[0] < 0) return;
		for (File f : sorted(d, false))
		{
			if (re.matcher(f.getName()).matches()) b.append(at).append('/').append(f.getName()).append(f.isDirectory() ? "/\n" : "\n");
			if (f.isDirectory()) find(f, at + "/" + f.getName(), re, b, left);
		}
	}

	static Properties load(Properties p, File f) throws IOException
	{
		if (f.isFile()) try (Reader r = new InputStreamReader(new FileInputStream(f), UTF_8)) { p.load(r); }
		return p;
	}

	// ---- requests to the main URL

	static String main(Map<String, Object> p) throws Exception
	{
		String func = s(p, "func");
		switch (func)
		{
		case "getMachineType":
			return "?" + type(child(data, s(p, "machine"), "machine")) + "\n";
		case "expandMachine":
			StringBuilder b = new StringBuilder();
			for (File f : sorted(child(data, s(p, "machine"), "machine"), true)) b.append(f.getName()).append('\n');
			return b.toString();
		case "mapNetwareUser":
			if (!type(child(data, s(p, "&machine="), "machine")).equals("NETWARE")) throw new IOException("not a NetWare machine");
			return "OK\n";
		case "saveSettings":
			Properties q = load(new Properties(), saved);
			for (String k : new String[] { "settings", "size", "location" })
				if (p.get(k) instanceof String) q.setProperty(k, s(p, k));
			try (Writer w = new OutputStreamWriter(new FileOutputStream(saved), UTF_8)) { q.store(w, "saved by the applet"); }
			return "OK\n";
		}
		File sh = share(p), d = in(sh, sh, s(p, "dir"));
		String name = s(p, "filename").replaceAll("[\r\n]", "");
		switch (func)
		{
		case "expandVMS":
		case "expandDir":
			return list(d);
		case "download_folder":
			return list(d) + "\n";
		case "check_for_existance_of_file":
			return in(sh, d, name).exists() ? "YES\n" : "NO\n";
		case "rename":
			File from = in(sh, d, named(name)), to = in(sh, d, named(s(p, "new_name")));
			if (!from.exists()) throw new IOException(name + " not found");
			if (to.exists()) throw new IOException(to.getName() + " already exists");
			Files.move(from.toPath(), to.toPath());
			return "OK\n";
		case "deleteFile":
			StringBuilder r = new StringBuilder();
			for (File f : files(sh, d, name, false)) { delete(f); r.append(f.getName()).append(" deleted\n"); }
			return r.toString();
		case "createDir":
			File n = in(sh, d, named(name));
			if (n.exists()) throw new IOException(name + " already exists");
			Files.createDirectory(n.toPath());
			return "OK\n";
		case "compress":
			File c = in(sh, d, named(name));
			if (!c.isFile()) throw new IOException(name + " not found");
			boolean zip = s(p, "compressMethod").equalsIgnoreCase("zip");
			File z = new File(c.getPath() + (zip ? ".zip" : ".gz"));
			try (OutputStream o = zip ? new ZipOutputStream(new FileOutputStream(z)) : new GZIPOutputStream(new FileOutputStream(z)))
			{
				if (zip) ((ZipOutputStream) o).putNextEntry(new ZipEntry(c.getName()));
				Files.copy(c.toPath(), o);
			}
			return "OK\n";
		case "mailFile":
			return mail(p, files(sh, d, name, true));
		case "searchFile":
			if (!d.isDirectory()) throw new IOException("no such folder " + d.getName());
			StringBuilder re = new StringBuilder(), hits = new StringBuilder();
			for (char ch : named(s(p, "pattern").trim()).toCharArray())
				re.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
			String rel = sh.toPath().relativize(d.toPath()).toString().replace('\\', '/');
			int max = s(p, "maxsearchdir").matches("\\d{1,9}") ? Integer.parseInt(s(p, "maxsearchdir")) : Integer.MAX_VALUE;
			int[] left = { max };
			find(d, "/" + sh.getName() + (rel.isEmpty() ? "" : "/" + rel), Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE), hits, left);
			return hits + (left[0] < 0 ? "EXCEED: search stopped after " + max + " folders\n" : "");
		}
		throw new IOException("unknown function " + func);
	}

	// a message file with the files attached, in the outbox instead of going to the mail server
	static String mail(Map<String, Object> p, List<File> attach) throws IOException
	{
		outbox.mkdirs();
		File m = File.createTempFile("mail", ".eml", outbox);
		String bd = "=_" + m.getName();
		StringBuilder b = new StringBuilder();
		String[] h = { "From", "fromaddr", "Reply-To", "replyto", "To", "toname", "Cc", "ccname", "Bcc", "bccname", "Subject", "subject", "X-Mail-Server", "mailserver" };
		for (int i = 0; i < h.length; i += 2) b.append(h[i]).append(": ").append(s(p, h[i + 1])).append('\n');
		b.append("MIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"").append(bd).append("\"\n\n--").append(bd)
			.append("\nContent-Type: text/plain; charset=UTF-8\n\n").append(s(p, "msgtext")).append('\n');
		for (File f : attach)
			b.append("--").append(bd).append("\nContent-Type: application/octet-stream\nContent-Disposition: attachment; filename=\"")
				.append(f.getName()).append("\"\nContent-Transfer-Encoding: base64\n\n")
				.append(Base64.getMimeEncoder().encodeToString(Files.readAllBytes(f.toPath()))).append('\n');
		Files.writeString(m.toPath(), b.append("--").append(bd).append("--\n"), UTF_8);
		return "Mail to " + s(p, "toname") + " is in the outbox\n";
	}

	// ---- open: the POST names the file under an nfid, the GET returns its bytes

	static String open(Map<String, Object> p) throws Exception
	{
		if (!s(p, "func").equals("openFile") && !s(p, "func").equals("Open")) throw new IOException("unknown function " + s(p, "func"));
		File sh = share(p), f = in(sh, in(sh, sh, s(p, "dir")), named(s(p, "filename")));
		if (!f.isFile()) throw new IOException(s(p, "filename") + " not found");
		opened.put(s(p, "nfid"), f);
		return "OK\n";
	}

	static String param(String query, String k)
	{
		Matcher m = Pattern.compile("(?:^|&)" + k + "=([^&]*)").matcher(query == null ? "" : query);
		return m.find() ? m.group(1) : "";
	}

	static void view(HttpExchange x) throws IOException
	{
		String q = x.getRequestURI().getQuery();
		File f = opened.get(param(q, "nfid"));
		if (f == null || !f.isFile())
		{
			send(x, 200, "text/plain", "NetFileOpenFileError: unknown or missing file\n".getBytes(UTF_8));
			return;
		}
		if (param(q, "function").equals("downloadFile"))
			x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
		send(x, 200, mime(f.getName()), Files.readAllBytes(f.toPath()));
	}

	static String mime(String name)
	{
		String t = URLConnection.guessContentTypeFromName(name);
		return t != null ? t : name.endsWith(".jnlp") ? "application/x-java-jnlp-file" : "application/octet-stream";
	}

	// ---- upload: chunks of 128-byte frame "NFUP<n>END", "\n", n bytes of KEY=VALUE lines, data

	static void upload(HttpExchange x) throws IOException
	{
		String r;
		try { r = chunk(param(x.getRequestURI().getQuery(), "id"), new DataInputStream(x.getRequestBody())); }
		catch (Exception e) { r = "ERROR: " + msg(e); }
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream o = new ObjectOutputStream(b)) { o.writeObject(r); }
		send(x, 200, "application/octet-stream", b.toByteArray());
	}

	static String chunk(String id, DataInputStream in) throws Exception
	{
		byte[] frame = new byte[128];
		in.readFully(frame);
		in.read();
		Matcher m = Pattern.compile("^NFUP(\\d+)END").matcher(new String(frame, ISO_8859_1));
		if (!m.find()) throw new IOException("bad upload frame");
		byte[] head = new byte[Integer.parseInt(m.group(1))];
		in.readFully(head);
		Map<String, Object> h = new HashMap<>();
		for (String l : new String(head, ISO_8859_1).split("\n"))
			if (l.indexOf('=') > 0) h.put(l.substring(0, l.indexOf('=')), URLDecoder.decode(l.substring(l.indexOf('=') + 1), UTF_8));
		int no = Integer.parseInt(s(h, "SNo"));
		Object[] u = uploads.get(id);
		if (no == 1)
		{
			File sh = share(h), t = in(sh, in(sh, sh, s(h, "dir")), named(s(h, "filename")));
			if (!t.getParentFile().isDirectory() || t.isDirectory()) throw new IOException("cannot write " + s(h, "filename"));
			File tmp = File.createTempFile("upload", null);
			tmp.deleteOnExit();
			uploads.put(id, u = new Object[] { t, tmp, new FileOutputStream(tmp) });
		}
		else if (u == null)
			throw new IOException("unknown upload " + id);
		OutputStream o = (OutputStream) u[2];
		in.transferTo(o);
		if (no == -999 || no == -888)
		{
			o.close();
			uploads.remove(id);
			if (no == -999) Files.move(((File) u[1]).toPath(), ((File) u[0]).toPath(), StandardCopyOption.REPLACE_EXISTING);
			else Files.delete(((File) u[1]).toPath());
		}
		return "OK";
	}

	// ---- the JNLP, the jar, icons and help from the jar (or target/classes)

	static void file(HttpExchange x) throws IOException
	{
		// the code base is /applet/, so that the help pages under /docs/ stand beside it
		String p = x.getRequestURI().getPath().substring(1).replaceFirst("^applet/", "");
		byte[] b = null;
		if (p.equals("applet.jnlp"))
			b = jnlp("http://127.0.0.1:" + x.getLocalAddress().getPort() + "/").getBytes(UTF_8);
		else if (p.equals(jar.getName()) && jar.isFile())
			b = Files.readAllBytes(jar.toPath());
		else if (!p.isEmpty() && !p.contains(".."))
		{
			try (JarFile j = new JarFile(jar))
			{
				ZipEntry e = j.getEntry(p);
				if (e != null && !e.isDirectory()) b = j.getInputStream(e).readAllBytes();
			}
			catch (IOException e) { }
			File c = new File(jar.getParentFile(), "classes/" + p);
			if (b == null && c.isFile()) b = Files.readAllBytes(c.toPath());
		}
		if (b == null) send(x, 404, "text/plain", ("not found: " + p + "\n").getBytes(UTF_8));
		else send(x, 200, mime(p), b);
	}

	static String jnlp(String base) throws IOException
	{
		Properties p = load(load(new Properties(), settings), saved);
		Properties all = new Properties();
		all.load(new StringReader(DEFAULTS));
		all.putAll(p);
		all.setProperty("mainurl", base + "main");
		all.setProperty("openurl", base + "open");
		all.setProperty("uploadurl", base + "upload");
		if (all.getProperty("hostdata").isEmpty())
		{
			StringJoiner hd = new StringJoiner(";");
			for (File m : sorted(data, true))
			{
				StringBuilder b = new StringBuilder("machine_name=" + m.getName() + ",machine_type=" + type(m)
					+ ",machine_encoding=Unicode(UTF-8),machine_domain=,machine_password=,machine_user_name=");
				for (File sh : sorted(m, true)) b.append(",share_name=").append(sh.getName()).append(",share_password=");
				hd.add(b);
			}
			all.setProperty("hostdata", hd.toString());
		}
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<jnlp spec=\"1.0+\" codebase=\"" + base
			+ "applet/\" href=\"applet.jnlp\">\n<information><title>Files</title><vendor>local</vendor></information>\n"
			+ "<security><all-permissions/></security>\n<resources><j2se version=\"1.7+\"/><jar href=\"" + jar.getName()
			+ "\" main=\"true\"/></resources>\n<applet-desc name=\"Files\" main-class=\"NetFileApplet\" width=\"300\" height=\"60\">\n");
		for (String k : new TreeSet<>(all.stringPropertyNames()))
			b.append("<param name=\"").append(k).append("\" value=\"")
				.append(all.getProperty(k).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append("\"/>\n");
		return b + "</applet-desc>\n</jnlp>\n";
	}
}
