/*
 * Gives the download-folder dialog its keyboard behaviour: Enter confirms unless the cancel button
 * has focus, and Escape always cancels. The cancel test compares the event source with the
 * dialog's cancelButton by identity.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DownloadDialogKeyHandler extends KeyAdapter {
	private final DownloadFolderDialog dialog;

	private boolean isButtonEvent(AWTEvent event, Button button) {
		Object source = event.getSource();
		if (!(source instanceof Button)) {
			return false;
		}
		Button src = (Button) source;
		return button == src;
	}

	DownloadDialogKeyHandler(DownloadFolderDialog dialog) {
		this.dialog = dialog;
	}

	private boolean isCancelEvent(AWTEvent event) {
		return isButtonEvent(event, this.dialog.cancelButton);
	}

	public void keyPressed(KeyEvent event) {
		char key = event.getKeyChar();

		// Enter in the path field or on the OK button both reach onOk, so typing a path and
		// pressing Enter starts the download.
		if ((key == '\n') || (key == '\r')) {
			if (isCancelEvent(event))
				this.dialog.onCancel(event);
			else
				this.dialog.onOk(event);
		} else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.dialog.onCancel(event);
		}
	}
}
