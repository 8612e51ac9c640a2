/*
 * Runs each job of the tree and the window menus end to end against the server. Each test starts
 * the applet with init, selects or opens tree nodes with synthetic clicks, sends menu commands and
 * fills the dialogs that appear. It then checks the tree model, the item registry, the static
 * AppSettings state, or the files and pages the server serves. The first tree comes from the host
 * data parameter; machines and shares added through dialogs are checked in the tree once the
 * server has answered.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** One test a job, through the applet as the host starts it, against the stand-in. */
class JobsTest extends AppletTestBase
{
	@Test
	void startShowsTheMachinesAndSharesOfTheHostData()
	{
		init();
		assertTrue(frame.isShowing());
		// The root's children follow HOSTDATA order, and each machine holds the share named there.
		assertEquals(List.of("alpha", "beta"), labels(frame.treeView.getTree().getRoot()));
		assertEquals(List.of("docs"), labels(node("alpha")));
		assertEquals(List.of("home"), labels(node("beta")));
	}

	boolean enabled(String item)
	{
		// Menu items are private fields of the window, reached by reflection.
		return ((MenuItem) get(frame, item)).isEnabled();
	}

	@Test
	void addAMachineWhoseTypeComesFromTheServer() throws Exception
	{
		write("gamma/.type", "FTP");
		write("gamma/pub/x.txt", "x");
		init();
		later(() -> {
			TreeView tree = frame.treeView.getTree();
			// Clicks 5 pixels above the tree's bottom edge, below the two machines and away from
			// every node, before waiting for add machine to be enabled.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, tree.getSize().height - 5, 1, false));
		});
		await("add machine enabled", () -> enabled("addMachineItem"));
		menu("addmachine");
		DataEntryDialog dialog = window(DataEntryDialog.class);
		// Only the name is entered; the FTP type comes from gamma/.type written above and is read
		// back from the registry.
		fill(dialog, 0, "gamma");
		click(dialog, "enter");
		await("the machine in the tree", () -> labels(frame.treeView.getTree().getRoot()).contains("gamma"));
		assertEquals("FTP", ((Machine) applet.getItemRegistry().getItem("gamma")).getMachineType());
	}

	@Test
	void addAShareToAMachine() throws Exception
	{
		init();
		clickNode(node("alpha"), 1);
		await("add share enabled", () -> enabled("addShareItem"));
		menu("addshare");
		DataEntryDialog dialog = window(DataEntryDialog.class);
		// Fields 0, 1 and 2 get user, password and the share name; public already exists on disk
		// under alpha.
		fill(dialog, 0, "user");
		fill(dialog, 1, "secret");
		fill(dialog, 2, "public");
		click(dialog, "enter");
		await("the share in the tree", () -> labels(node("alpha")).contains("public"));
	}

	@Test
	void browseAShareAfterThePasswordPrompt()
	{
		init();
		clickNode(node("beta", "home"), 2);
		// beta has user bob and no share password in HOSTDATA, so opening home prompts first, and
		// the password entered is kept on the Share.
		DataEntryDialog dialog = window(DataEntryDialog.class);
		fill(dialog, 1, "user");
		fill(dialog, 2, "secret");
		click(dialog, "enter");
		await("the share's files", () -> fileNames().contains("welcome.txt"));
		assertEquals("secret", ((Share) node("beta", "home").getUserObject()).getPassword());
	}

	@Test
	void browseAFolder()
	{
		init();
		clickNode(node("alpha", "docs"), 2);
		// Double-clicking a share lists its subfolders in the tree and its files in the list, in
		// name order.
		await("the share's folders", () -> labels(node("alpha", "docs")).contains("notes"));
		assertEquals(List.of("readme.txt", "zebra.txt"), fileNames());
		clickNode(node("alpha", "docs", "notes"), 2);
		await("the folder's files", () -> fileNames().contains("list.txt"));
	}

	@Test
	void removeAMachineAndAShare()
	{
		init();
		clickNode(node("beta", "home"), 1);
		await("remove share enabled", () -> enabled("removeShareItem"));
		menu("remshare");
		click(window(ActionDialog.class), "enter");
		// The removal is confirmed in a dialog, after which home is gone from beta's children in
		// the model.
		await("the share gone", () -> labels(node("beta")).isEmpty());
		clickNode(node("alpha"), 1);
		await("remove machine enabled", () -> enabled("removeMachineItem"));
		menu("remmachine");
		click(window(ActionDialog.class), "enter");
		await("the machine gone", () -> labels(frame.treeView.getTree().getRoot()).equals(List.of("beta")));
		// Removing the machine also drops it from the item registry, not only from the tree.
		assertNull(applet.getItemRegistry().getItem("alpha"));
	}

	@Test
	void refreshListsWhatChangedOnTheServer() throws Exception
	{
		init();
		clickNode(node("alpha", "docs"), 2);
		await("the share's files", () -> fileNames().contains("readme.txt"));
		// The file is added on disk after the first listing, so only refresh can show it.
		write("alpha/docs/new.txt", "new");
		await("refresh enabled", () -> enabled("refreshItem"));
		menu("refresh");
		await("the new file", () -> fileNames().contains("new.txt"));
	}

	@Test
	void editASharesPassword()
	{
		init();
		clickNode(node("beta", "home"), 1);
		await("edit share enabled", () -> enabled("editShareItem"));
		menu("edit_share_info");
		DataEntryDialog dialog = window(DataEntryDialog.class);
		fill(dialog, 1, "newpw");
		click(dialog, "enter");
		Share home = (Share) node("beta", "home").getUserObject();
		// The password is stored on the Share, so the next double-click must open the share
		// without the prompt seen in the browse test.
		await("the new password", () -> "newpw".equals(home.getPassword()));
		clickNode(node("beta", "home"), 2);
		await("the share's files without a prompt", () -> fileNames().contains("welcome.txt"));
	}

	@Test
	void editAMachinesData()
	{
		init();
		clickNode(node("alpha"), 1);
		await("host data enabled", () -> enabled("hostDataItem"));
		menu("hostdata");
		HostDataDialog dialog = window(HostDataDialog.class);
		assertEquals("alpha", dialog.nameField.getText());
		dialog.userField.setText("bob");
		dialog.commentField.setText("build box");
		click(dialog, "enter");
		// Enter on the host data dialog is followed by a confirming dialog.
		click(window(ActionDialog.class), "enter");
		Machine alpha = (Machine) applet.getItemRegistry().getItem("alpha");
		// The settingsMap entry keyed by machine name appears only after the confirm, so it is
		// awaited; its value keeps type, user and an empty password in the '|' form that
		// parseSettings reads.
		await("the machine's new settings", () -> AppSettings.settingsMap.get("alpha") != null);
		assertEquals("type=NFS|username=bob|password=", AppSettings.settingsMap.get("alpha"));
		assertEquals("bob", alpha.getUsername());
		assertEquals("build box", alpha.getComment());
	}

	@Test
	void helpTopicsAndAbout()
	{
		init();
		menu("helptopic");
		// Help is shown through the host at a URL built from the server root, the locale en and
		// the help path.
		await("the help page shown", () -> host.shown.size() == 1);
		assertEquals("http://127.0.0.1:" + port + "/docs/en/online_help/user_help/netfile/netfileTOC.html",
			host.shown.get(0).toString());
		menu("aboutapp");
		// The about text begins with the app name, the version label and the major version.
		TextArea text = all(window(CommandHandler.class), TextArea.class).get(0);
		assertTrue(text.getText().startsWith(AppSettings.appName + " " + AppSettings.messageTable.get("version") + " "
			+ AppSettings.majorVersion), text.getText());
	}

	/**
	 * The X server's first configure of the new window can land after a resize and undo it; the
	 * size is set again until it has held for half a second.
	 */
	void resizeTo650By450()
	{
		// The one-element array keeps the time of the last resend; it starts at 0, so a window
		// already 650 by 450 passes on the first check.
		long[] since = {0};
		await("resized", () -> {
			if (frame.getWidth() != 650 || frame.getHeight() != 450)
			{
				later(() -> frame.setSize(650, 450));
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 500;
		});
	}

	@Test
	void closeWithYesSavesTheSettingsThatTheNextStartReads() throws Exception
	{
		init();
		resizeTo650By450();
		menu("close");
		// cyes saves the settings, after which the server's applet.jnlp carries the new size as
		// its size parameter.
		click(window(ActionDialog.class), "cyes");
		await("the window closed", () -> !frame.isDisplayable());
		String jnlp = new String(new URL("http://127.0.0.1:" + port + "/applet.jnlp").openStream().readAllBytes());
		Matcher size = Pattern.compile("name=\"size\" value=\"([^\"]*)\"").matcher(jnlp);
		assertTrue(size.find());
		assertEquals("650|450", size.group(1));
		// The saved size is passed back as the size parameter of a second start, whose window must
		// open 650 pixels wide.
		host.params.put("size", size.group(1));
		init();
		assertEquals(650, frame.getWidth());
	}

	@Test
	void closeWithNoSavesNothing()
	{
		init();
		resizeTo650By450();
		menu("close");
		// cno closes without saving, so saved must still be absent, since startApplet deleted it.
		click(window(ActionDialog.class), "cno");
		await("the window closed", () -> !frame.isDisplayable());
		assertFalse(saved.exists());
	}
}
