import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.io.File;

/**
 * Body of the folder download dialog: the file being fetched with its share and local folder,
 * and one status line per file handled so far. It also holds the remote path separator.
 */
class ProgressPanel extends Panel {

	private Label fileLabel;

	private Label targetLabel;

	private List messageList;

	private String currentFile = "";

	/**
	 * "/" until setSeparator is called.
	 */
	private String separator = "/";

	/**
	 * Nothing is built here: buildPanel must run before updateProgress or addMessage, or the
	 * labels are null.
	 */
	ProgressPanel(DownloadDialog owner, boolean modal) {
	}

	final void buildPanel() {
		setBackground(Color.white);
		setLayout(new GridBagLayout());
		fileLabel = new Label();
		targetLabel = new Label((String) AppSettings.messageTable.get("download_to"));
		// Shows 8 lines.
		messageList = new List(8);
		messageList.setBackground(Color.white);
		AppSettings.addGridComponent(this, fileLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 1.0d, 0.0d);
		AppSettings.addGridComponent(this, targetLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, 1.0d, 0.0d);
		AppSettings.addGridComponent(this, messageList, 0, 2, 1, 1, GridBagConstraints.BOTH,
				GridBagConstraints.CENTER, 1.0d, 1.0d);
	}

	//
	// Show the file now being fetched; an empty name means a listing error for that folder
	//
	final void updateProgress(String fileName, String shareLabel, File targetDir) {
		currentFile = fileName;
		// "textseperator" is the message key as spelled in the resource.
		fileLabel.setText(shareLabel + (String) AppSettings.messageTable.get("textseperator") + fileName);
		// The path follows the "download_to" text directly.
		targetLabel.setText((String) AppSettings.messageTable.get("download_to") + targetDir.getPath());
	}

	//
	// Add a status line for the current file
	//
	final void addMessage(String message) {
		// With no current file the line is the message alone, otherwise "file", separator,
		// message.
		if (currentFile.length() == 0)
			messageList.add(message);
		else
			messageList.add(currentFile + (String) AppSettings.messageTable.get("textseperator") + message);
		// Keeps the newest line in view.
		messageList.makeVisible(messageList.getItemCount() - 1);
	}

	final String getSeparator() {
		return separator;
	}

	final void setSeparator(String separator) {
		this.separator = separator;
	}
}
