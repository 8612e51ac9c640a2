/*
 * Passes every action event, unchanged, to the onEvent method of the DownloadDialog supplied at
 * construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

	private final DownloadDialog downloadDialog;

	public void actionPerformed(ActionEvent evt) {
		downloadDialog.onEvent(evt);
	}

	CancelListener(DownloadDialog downloadDialog) {
		this.downloadDialog = downloadDialog;
	}
}
