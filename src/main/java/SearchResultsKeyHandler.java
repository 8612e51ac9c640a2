import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter or Return on the results frame's button closes the frame, as a click does.
 */
class SearchResultsKeyHandler extends KeyAdapter
{
  private final SearchResultsFrame controller;

  SearchResultsKeyHandler(SearchResultsFrame controller)
  {
    this.controller=controller;
  }
  public void keyPressed(KeyEvent e)
  {
    char key = e.getKeyChar();
    // Either character counts as Enter; other keys are left alone.
    if(key == '\n' || key == '\r')
    {
      controller.closeWindow();
    }
  }
}
