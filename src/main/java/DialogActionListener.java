import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * DialogActionListener forwards action events to DownloadFolderDialog.
 */
class DialogActionListener implements ActionListener
{

    private final DownloadFolderDialog dialog;

    /**
     * Passes the action on to the dialog.
     * 
     * @param event
     *            Contains details about the nature of this action.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Every action, whatever its source, is treated as a cancel.
        dialog.onCancel(event);
    }

    DialogActionListener(DownloadFolderDialog dialog)
    {
        this.dialog = dialog;
    }
}
