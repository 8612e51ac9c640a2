/*
 * Forwards the close control of a search results frame to that frame's closeWindow method.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ParentWindowCloseListener extends WindowAdapter
{
  private final SearchResultsFrame controller;

  ParentWindowCloseListener(SearchResultsFrame owner)
  {
    this.controller=owner;
  }
  public void windowClosing(WindowEvent e)
  {
    controller.closeWindow();
  }
}
