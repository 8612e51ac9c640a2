/*
 * Handles actions in the search results frame. A chosen list entry ending in "/" is a folder: it
 * triggers an error dialog, and the frame is brought back to the front. Other entries are
 * forwarded only when opening is allowed. The frame's enter button closes it, other sources are
 * just logged, and any throwable is printed rather than propagated.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchResultListener implements ActionListener
{
  private final SearchResultsFrame controller;

  SearchResultListener(SearchResultsFrame controller)
  {
    this.controller=controller;
  }
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      Component source = (Component)e.getSource();
      if(source instanceof List)
      {
        String selectedFileName = ((List)source).getSelectedItem();
        if (selectedFileName.endsWith("/"))
        {
                controller.owner.showErrorDialog((String)AppSettings.messageTable.get("cof"), true);
                controller.bringToFront();
        }
        else if (AppSettings.openAllowed)
        {
          controller.forwardResult(selectedFileName);
        }
      }
      else if(source instanceof Button)
      {
        Button button=(Button)source;
        if(button==controller.enterButton)
        {
            controller.closeWindow();
        }
        else
        {
          System.out.println("Invalid source button of action event in SearchResultDisplayDialog"+button.getLabel());
        }
      }
      else
      {
        System.out.println("Invalid source of action event in SearchResultDisplayDialog"+source);
      }
    }
    catch(Throwable tr) {
            tr.printStackTrace();
    }
  }
}
