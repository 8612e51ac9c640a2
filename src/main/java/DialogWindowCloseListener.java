/*
 * Closes the given compress dialog when the user clicks its window's close control.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter
{
    private final CompressDialog dialog;

  public void windowClosing(WindowEvent e)
  {
    dialog.close();
  }

  DialogWindowCloseListener(CompressDialog dialog)
  {
    this.dialog = dialog;
  }
}
