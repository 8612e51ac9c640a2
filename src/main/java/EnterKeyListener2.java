/*
 * Turns an Enter key press on a button into that button's action command and passes it to the
 * folder dialog's handleCommand, printing any failure, including a source that is not a Button.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener2 extends KeyAdapter
{
  private final NewFolderDialog commandHandler;
  EnterKeyListener2(NewFolderDialog owner)
  {
    this.commandHandler=owner;
  }
  public void keyPressed(KeyEvent e)
  {
    char key = e.getKeyChar();
    if(key == KeyEvent.VK_ENTER || key == '\r')
    {
      try
    {
       Button source = (Button)e.getSource();
        String cmd = source.getActionCommand();
      commandHandler.handleCommand(cmd);
    }
    catch(Exception err)
    {
      err.printStackTrace();
    }
   }
  }
}
