/*
 * Forwards the window-closing event to the DownloadFolderDialog's closeDialog; other window events
 * fall through to WindowAdapter's empty defaults.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder extends WindowAdapter {
	private final DownloadFolderDialog target;

	public void windowClosing(WindowEvent evt) {
		target.closeDialog(evt);
	}

	WindowCloseForwarder(DownloadFolderDialog target) {
		this.target = target;
	}
}
