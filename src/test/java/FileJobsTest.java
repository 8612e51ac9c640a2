/*
 * Drives each file job of the applet window end to end. A test browses a share by double-clicking
 * it in the tree, selects a row by sending mouse events at a computed position, and presses a
 * window button by action command or sends a menu command. It then answers the dialogs that follow
 * and checks both what the window shows and the files the server leaves under the data folder.
 * Documents the applet asks to show are fetched over HTTP from the URL the host recorded. After
 * each test it waits for the named job threads to finish before the windows are disposed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a file job, through the window's own buttons, menus, mouse and dialogs, against the stand-in. */
class FileJobsTest extends AppletTestBase
{
	/** Lets the job's worker threads end: one still refreshing the list would deadlock with the closing window. */
	@AfterEach
	void settle()
	{
		// These are thread names the jobs run under; the wait ends once no live thread has any of
		// them, so it also passes at once when a test started no job.
		List<String> workers = List.of("deletefiledialog", "compressfiledialog", "uploaddialog", "maildialog", "newfolderdialog");
		await("the job to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> workers.contains(t.getName())));
	}

	/** Starts the applet and browses a share or folder by double-clicking it in the tree. */
	void browse(String... path)
	{
		init();
		clickNode(node(path), 2);
		// The first row's name stays empty until the listing arrives; while the list has no rows,
		// the index exception counts as not yet ready.
		await("the folder's files", () -> !fileNames().get(0).isEmpty());
	}

	/** Presses, releases and clicks the mouse on a file's row, or with a null name on a column's header. */
	void mouse(String name, int column)
	{
		// Column widths stay 0 until the table is painted, so positions computed before then would
		// point at the wrong place.
		await("the list painted", () -> ((TableColumn) files().columnList.get(1)).getWidth() > 0);
		later(() -> {
			FileTable table = files();
			// Rows are taken as 25 pixels high below the item area's top, and x starts 5 pixels
			// into the first column. For column 1 and a name at index 1, y is top + 30 and x is
			// column 0's width + 5; a null name uses y = 5, inside the header.
			int x = 5, y = name == null ? 5 : table.getItemArea().y + fileNames().indexOf(name) * 25 + 5;
			for (int c = 0; c < column; c++)
				x += ((TableColumn) table.columnList.get(c)).getWidth();
			// Press, release and click are all sent, since the table may act on any one of them.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, x, y, 1, false));
		});
	}

	void select(String name)
	{
		mouse(name, 1);
		// The events are handled later on the event thread, so the selection is read back from the
		// table until it matches.
		await(name + " selected", () -> name.equals(files().getSelectedName()));
	}

	/** Clicks the window's button with the given action command once it is enabled. */
	void press(String command)
	{
		// Finds the first button with that action command; get throws if there is none.
		Button button = all(frame, Button.class).stream().filter(b -> b.getActionCommand().equals(command)).findFirst().get();
		// Waits as a user would, though the listeners below would run whether or not the button is
		// enabled.
		await(command + " enabled", button::isEnabled);
		later(() -> {
			for (ActionListener l : button.getActionListeners())
				l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command));
		});
	}

	/** Fetches the n-th document the applet asked the host to show. */
	URLConnection shown(int n) throws Exception
	{
		// Polls until more than n URLs are recorded, then opens a connection to the n-th for body
		// or header checks.
		await("a document shown", () -> host.shown.size() > n);
		return host.shown.get(n).openConnection();
	}

	static String body(URLConnection c) throws Exception
	{
		try (InputStream in = c.getInputStream())
		{
			// Decodes with the platform charset; the fixture texts are plain ASCII.
			return new String(in.readAllBytes());
		}
	}

	/** The text of the info (aboutDialog) or error (errorDialog) dialog the window shows; then closes it. */
	String message(String field)
	{
		// The field is null or the dialog hidden until the job reports, so both are awaited. The
		// enter click is only queued, so the text is read before the dialog handles it.
		await(field, () -> get(frame, field) != null && ((CommandHandler) get(frame, field)).isShowing());
		CommandHandler dialog = (CommandHandler) get(frame, field);
		click(dialog, "enter");
		return dialog.messageArea.getText();
	}

	@Test
	void openAFile() throws Exception
	{
		browse("alpha", "docs");
		select("readme.txt");
		press("open");
		assertEquals("Hello from alpha.", body(shown(0)));
	}

	@Test
	void downloadAFile() throws Exception
	{
		browse("alpha", "docs");
		select("zebra.txt");
		press("download");
		URLConnection c = shown(0);
		assertEquals("z", body(c));
		// Unlike open, download must make the server send the file as an attachment under its own
		// name.
		assertEquals("attachment; filename=\"zebra.txt\"", c.getHeaderField("Content-Disposition"));
	}

	@Test
	void downloadAShareIntoALocalFolder(@TempDir File dir) throws Exception
	{
		// An empty file checks that a zero-length download still creates the local file.
		write("alpha/docs/empty.txt", "");
		browse("alpha", "docs");
		press("download_folder");
		// A confirming dialog comes before the folder dialog; enter accepts it.
		click(window(ActionDialog.class), "enter");
		DownloadFolderDialog target = window(DownloadFolderDialog.class);
		fill(target, 0, dir.getPath());
		click(target, "enter");
		DownloadDialog progress = window(DownloadDialog.class);
		// The cancel button's label changing to the closeStatus text is the only completion signal
		// used here.
		await("the download complete", () -> progress.cancelButton.getLabel().equals(AppSettings.messageTable.get("closeStatus")));
		// The share arrives under a local folder named after it, with nested folders such as notes
		// kept.
		assertEquals("Hello from alpha.", read(new File(dir, "docs/readme.txt")));
		assertEquals("z", read(new File(dir, "docs/zebra.txt")));
		assertEquals("one\ntwo\n", read(new File(dir, "docs/notes/list.txt")));
		assertEquals("", read(new File(dir, "docs/empty.txt")));
	}

	@Test
	void uploadALocalFileIntoAFolder(@TempDir File dir) throws Exception
	{
		File local = new File(dir, "up.txt");
		Files.writeString(local.toPath(), "uploaded bytes");
		browse("alpha", "docs");
		// The uploaded file is expected under notes, the folder opened last.
		clickNode(node("alpha", "docs", "notes"), 2);
		await("the folder's files", () -> fileNames().contains("list.txt"));
		press("upload");
		UploadDialog dialog = window(UploadDialog.class);
		dialog.fileField.setText(local.getPath());
		// performCommand is called directly on the event thread, without going through the
		// dialog's button.
		later(() -> dialog.performCommand("enter"));
		await("the file listed", () -> fileNames().contains("up.txt"));
		assertEquals("uploaded bytes", read(new File(data, "alpha/docs/notes/up.txt")));
	}

	/** No server at the upload URL, then one that answers with no reply: each failure is shown. */
	@Test
	void uploadFailuresAreShown(@TempDir File dir) throws Exception
	{
		File local = Files.writeString(new File(dir, "up.txt").toPath(), "x").toFile();
		browse("alpha", "docs");
		// The first URL uses port 1, where the connection is expected to fail; the second reaches
		// the server at an unused path. Both must produce the same communication error.
		for (String url : new String[] { "http://127.0.0.1:1/upload", "http://127.0.0.1:" + port + "/none" })
		{
			// uploadUrl is a static setting changed in place, so the next press uses it without
			// restarting the applet.
			AppSettings.uploadUrl = url;
			press("upload");
			UploadDialog dialog = window(UploadDialog.class);
			dialog.fileField.setText(local.getPath());
			later(() -> dialog.performCommand("enter"));
			assertEquals(AppSettings.messageTable.get("error_in_communication_to_server"), message("errorDialog"));
		}
	}

	@Test
	void searchAndOpenAHit() throws Exception
	{
		browse("alpha", "docs");
		press("search");
		ActionHandler dialog = window(ActionHandler.class);
		// A wildcard name pattern that only notes/list.txt matches; hits are listed with the share
		// name first, relative to the machine.
		fill(dialog, 0, "list*");
		click(dialog, "enter");
		SearchResultsFrame results = window(SearchResultsFrame.class);
		java.awt.List hits = all(results, java.awt.List.class).get(0);
		assertArrayEquals(new String[] { "/docs/notes/list.txt" }, hits.getItems());
		assertEquals("Files found: 1", results.countLabel.getText());
		// The search dialog must be gone before the hit is chosen.
		await("the search dialog disposed", () -> !dialog.isDisplayable());
		// Selecting the item and firing the list's action listeners acts as a double-click on the
		// hit, which opens it through the host.
		later(() -> {
			hits.select(0);
			for (ActionListener l : hits.getActionListeners())
				l.actionPerformed(new ActionEvent(hits, ActionEvent.ACTION_PERFORMED, hits.getItem(0)));
		});
		assertEquals("one\ntwo\n", body(shown(0)));
	}

	@Test
	void newFolder()
	{
		browse("alpha", "docs");
		await("new folder enabled", () -> ((MenuItem) get(frame, "newFolderItem")).isEnabled());
		menu("newfolder");
		NewFolderDialog dialog = window(NewFolderDialog.class);
		fill(dialog, 0, "reports");
		click(dialog, "enter");
		// Success is checked first in the tree model under docs, then on disk.
		await("the folder in the tree", () -> labels(node("alpha", "docs")).contains("reports"));
		assertTrue(new File(data, "alpha/docs/reports").isDirectory());
	}

	@Test
	void deleteAFile()
	{
		browse("alpha", "docs");
		select("zebra.txt");
		press("delete");
		click(window(DeleteFileDialog.class), "enter");
		// The job reports each deleted name on its own line.
		assertEquals("zebra.txt deleted\n", message("aboutDialog"));
		await("the file gone from the list", () -> fileNames().equals(List.of("readme.txt")));
		assertFalse(new File(data, "alpha/docs/zebra.txt").exists());
		// confirmDialog returns to null once the job has ended and the window has restored its
		// controls.
		await("the window's controls restored", () -> get(frame, "confirmDialog") == null);
	}

	@Test
	void renameAFileButNotOntoAnExistingOne() throws Exception
	{
		browse("alpha", "docs");
		// The first pass targets an existing name and must fail, leaving zebra.txt in place; the
		// second pass renames zebra.txt to zulu.txt.
		for (String name : new String[] { "readme.txt", "zulu.txt" })
		{
			select("zebra.txt");
			press("rename");
			ActionHandler dialog = window(ActionHandler.class);
			fill(dialog, 0, name);
			click(dialog, "enter");
			if (name.equals("readme.txt"))
				assertEquals("readme.txt: already exists.", message("errorDialog"));
		}
		// Only the second pass reports success, so its message is read after the loop.
		assertEquals("The file was renamed.", message("aboutDialog"));
		// zulu.txt sorts after readme.txt, so the expected order checks the rename and the name
		// sort together.
		await("the new name listed", () -> fileNames().equals(List.of("readme.txt", "zulu.txt")));
		assertEquals("z", read(new File(data, "alpha/docs/zulu.txt")));
		assertEquals("Hello from alpha.", read(new File(data, "alpha/docs/readme.txt")));
	}

	void compress(boolean gzip)
	{
		select("readme.txt");
		press("compress");
		CompressDialog dialog = window(CompressDialog.class);
		// Checkbox 0 is taken as zip and checkbox 1 as gzip, which unpack confirms through the
		// resulting file name.
		all(dialog, Checkbox.class).get(gzip ? 1 : 0).setState(true);
		click(dialog, "enter");
	}

	static String unpack(File f) throws Exception
	{
		boolean zip = f.getName().endsWith(".zip");
		// A zip must hold one entry named after the source file, while a gzip holds the bytes
		// alone, so only the zip is checked for an entry name.
		try (InputStream in = zip ? new ZipInputStream(new FileInputStream(f)) : new GZIPInputStream(new FileInputStream(f)))
		{
			if (zip)
				assertEquals("readme.txt", ((ZipInputStream) in).getNextEntry().getName());
			return new String(in.readAllBytes());
		}
	}

	@Test
	void compressAFileToZipAndGzipAndOverwrite() throws Exception
	{
		browse("alpha", "docs");
		File zip = new File(data, "alpha/docs/readme.txt.zip"), gz = new File(data, "alpha/docs/readme.txt.gz");
		compress(false);
		assertEquals("Compressed files:\n\nreadme.txt\n", message("aboutDialog"));
		assertEquals("Hello from alpha.", unpack(zip));
		await("the zip listed", () -> fileNames().contains("readme.txt.zip"));
		compress(true);
		message("aboutDialog");
		assertEquals("Hello from alpha.", unpack(gz));
		await("the gzip listed", () -> fileNames().contains("readme.txt.gz"));
		// The source changes on disk so the second zip can be told apart from the first.
		write("alpha/docs/readme.txt", "Changed.");
		compress(false);
		// An existing zip brings up a confirm dialog; cyes overwrites it, so the new zip must hold
		// Changed.
		click(window(ActionDialog.class), "cyes");
		message("aboutDialog");
		assertEquals("Changed.", unpack(zip));
	}

	@Test
	void mailAFile() throws Exception
	{
		browse("alpha", "docs");
		select("readme.txt");
		press("mail");
		MailDialog dialog = window(MailDialog.class);
		// Field 1 takes the recipient and field 3 the subject; the sender comes from the
		// mailaddress parameter.
		fill(dialog, 1, "you@localhost");
		fill(dialog, 3, "the readme");
		dialog.body.setText("See attached.");
		click(dialog, "enter");
		assertEquals("Mail to you@localhost is in the outbox\n", message("aboutDialog"));
		// Reads the single mail the server wrote into the outbox folder.
		String mail = read(outbox.listFiles()[0]);
		for (String part : new String[] { "From: me@localhost", "To: you@localhost", "Subject: the readme",
			"X-Mail-Server: localhost", "See attached.", "filename=\"readme.txt\"",
			Base64.getEncoder().encodeToString("Hello from alpha.".getBytes()) })
			assertTrue(mail.contains(part), part);
	}

	@Test
	void mailIsRefusedWithoutAMailServer()
	{
		// With an empty mailserver parameter, the mail button raises the mailServerSettings error
		// instead of opening the mail dialog.
		host.params.put("mailserver", "");
		browse("alpha", "docs");
		select("readme.txt");
		press("mail");
		assertEquals(AppSettings.messageTable.get("mailServerSettings"), message("errorDialog"));
	}

	@Test
	void sortTheFileListByAColumn()
	{
		browse("alpha", "docs");
		await("listed by name", () -> fileNames().equals(List.of("readme.txt", "zebra.txt")));
		// A header click on column 2 sorts by length: zebra.txt holds 1 byte and readme.txt 17, so
		// zebra.txt comes first.
		mouse(null, 2);
		await("sorted by length", () -> fileNames().equals(List.of("zebra.txt", "readme.txt")));
		// Column 1 sorts by name again.
		mouse(null, 1);
		await("sorted by name", () -> fileNames().equals(List.of("readme.txt", "zebra.txt")));
		// A second click on the same column reverses the order.
		mouse(null, 1);
		await("name order reversed", () -> fileNames().equals(List.of("zebra.txt", "readme.txt")));
	}
}
