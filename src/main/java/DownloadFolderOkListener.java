/*
 * Passes the OK button's action event unchanged to the dialog's onOk method, so the dialog itself
 * needs no action listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * DownloadFolderOkListener forwards the OK button's action to DownloadFolderDialog.
 */
class DownloadFolderOkListener implements ActionListener
{

    private final DownloadFolderDialog dialog;

    public void actionPerformed(ActionEvent event)
    {
        dialog.onOk(event);
    }

    DownloadFolderOkListener(DownloadFolderDialog dialog)
    {
        this.dialog = dialog;
    }
}
