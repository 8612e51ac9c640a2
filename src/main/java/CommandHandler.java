/*
 * Builds a dialog that either shows a read-only message with an OK button or, through the third
 * constructor, shows upload progress with a cancel button. The two message constructors call
 * buildLayout, which lays out the controls and then shows the dialog itself. The upload
 * constructor only builds its controls, so its caller must show it and then drive updateProgress
 * and setStatus. Action commands reach handleCommand, which closes the dialog on "ok" and sets the
 * cancelled flag before closing on "cancelUpload"; any failure goes to the owner's showError.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandHandler extends Dialog implements ActionListener
{
  Button okButton;
  TextArea messageArea;
  MainApplet owner;
  /**
   * Set to 1 by both show methods and never reset in this class.
   */
  int shown = 0;

  /**
   * Set only by cancel() and read back through isCancelled().
   */
  private boolean cancelled = false;
  /**
   * Created only by the upload constructor; it stays null in message dialogs, so updateProgress
   * throws there.
   */
  private ProgressLabel progressBar;
  private Label primaryLabel, secondaryLabel;

  private String statusText;

  CommandHandler(MainApplet app, Object message)
  {
    super(app, false);
    owner = app;
    this.setTitle((String)AppSettings.messageTable.get("infoTitle"));

    buildLayout(app, message);
  }

  CommandHandler(MainApplet app, Object message, boolean modal)
  {
    super(app, modal);
    owner = app;
    this.setTitle((String)AppSettings.messageTable.get("applet_warningTitle"));

    buildLayout(app, message);
    centerOnOwner();
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  public void cancel()
  {
      cancelled = true;
      closeDialog();
  }

  public void centerOnOwner()
  {
    Rectangle ownerBounds = owner.getBounds();
    Rectangle frameBounds = this.getBounds();
    // The offsets place the dialog's centre on the owner's centre. For example, an owner at x=100
    // with width 800 and a dialog of width 200 gives x = 100 + (800 - 200) / 2 = 400.
    super.setLocation(ownerBounds.x + (ownerBounds.width - frameBounds.width) / 2,
      ownerBounds.y + (ownerBounds.height- frameBounds.height) / 2);
  }


  public void updateProgress(long value) throws Exception
  {
    if (progressBar != null)
    {
      progressBar.setValue(value);
    }
    else
    {
      throw new Exception("status bar has not been created");
    }
  }

  final void handleCommand(String cmdName)
  {
    try
    {
      if (cmdName.equals("ok"))
       closeDialog();
      else if (cmdName.equals("cancelUpload"))
       cancel();
      else
        throw new IllegalArgumentException("illegal command:" + cmdName);
    }
    catch(Exception userError)
    {
      // Unknown commands and errors raised while closing are shown to the user instead of being
      // thrown back to the AWT caller.
      owner.showError(userError.getMessage());
    }
  }

    public void actionPerformed(ActionEvent e)
  {
      handleCommand(e.getActionCommand());
  }

  synchronized void showDialog()
  {
    shown = 1;
    super.pack();
    centerOnOwner();
    super.setVisible(true);
  }

  synchronized void showWithSize(int width, int height)
  {
    shown = 1;
    // pack computes preferred sizes first, and setSize then overrides them, so the given width and
    // height win. Centring comes after the resize so it uses the final bounds.
    super.pack();
    setSize(width,height);
    centerOnOwner();
    super.setVisible(true);
  }

  private void closeDialog()
  {
    setVisible(false);
    dispose();
  }

  public void setStatus(String primaryText, String secondaryText)
    throws Exception
  {
    // Only valid on the upload dialog, where both labels exist. A null primaryText is rejected
    // before any label changes.
    if (primaryText == null)
      throw new NullPointerException("null message");
    if (!primaryText.equals(primaryLabel.getText()))
      primaryLabel.setText(primaryText);
    if (!secondaryText.equals(secondaryLabel.getText()))
      secondaryLabel.setText(secondaryText);
  }


  void buildLayout(MainApplet owner, Object message)
  {

    EnterKeyAdapter enterKeyListener;
    GridBagLayout gbLayout = new GridBagLayout();
    this.setLayout(gbLayout);
  	int row = 0;
    // A message that is not a String gets no text area. row still advances, so the OK button
    // always sits in grid row 1.
    if (message instanceof String)
    {
      messageArea = new TextArea((String)message);
      messageArea.setEditable(false);
      messageArea.setBackground(AppSettings.parseColor((String)AppSettings.messageTable.get("infoBg"), Color.white));
      AppSettings.addGridComponent(this, messageArea, 0, row, 2,1, 1, GridBagConstraints.EAST, 1, 1);
  	}

  	row++;
  	okButton = new Button((String)AppSettings.messageTable.get("enter"));
    okButton.addActionListener(this);
    okButton.setActionCommand("ok");
    enterKeyListener = new EnterKeyAdapter(this);
    okButton.addKeyListener(enterKeyListener);
  	Panel panel = new Panel();
  	panel.setLayout(new FlowLayout(FlowLayout.CENTER));
  	panel.add(okButton);
  	AppSettings.addGridComponent(this, panel, 0, row++, 2, 1, 1, GridBagConstraints.CENTER, 1, 1);

    // pack in showDialog replaces this fixed size with the preferred size.
    this.setSize(200,150);
    okButton.requestFocus();

  	this.addWindowListener(new DialogCloseListener(this));
    // The dialog is shown from inside the constructor, so a modal dialog blocks here until it is
    // closed. The second constructor's own centring call runs only after that.
    showDialog();
  }

  /**
   * Upload-progress variant: builds the controls but does not show them.
   */
  CommandHandler(MainApplet owner, String fileName, long maxSize)
  {
    super(owner, false);
    cancelled = false;
    this.owner = owner;
    cancelled = false;
    statusText = "";
    this.setTitle((String)AppSettings.messageTable.get("upload_status_dialog"));

				Label top = new Label((String)AppSettings.messageTable.get("upload")+(String)AppSettings.messageTable.get("textseperator")+fileName);
    progressBar = new ProgressLabel(maxSize);
    progressBar.setSize(150,20);
		  secondaryLabel = new Label();
		  primaryLabel = new Label();
    secondaryLabel.setAlignment(Label.CENTER);
    primaryLabel.setAlignment(Label.CENTER);
    top.setAlignment(Label.CENTER);

    Container barPanel = new Panel();
    Panel filler1 = new Panel();
    Panel filler2 = new Panel();
    // The bar sits in the middle of three equal cells, with the empty panels on either side
    // keeping it centred at a third of the width.
    barPanel.setLayout(new GridLayout(1,3));
    barPanel.add(filler1);
    barPanel.add(progressBar);
    barPanel.add(filler2);

    Container mainPanel = new Panel();

    mainPanel.setLayout(new GridLayout(3,1));
    mainPanel.add(top);
    mainPanel.add(barPanel);
    Container statusPanel = new Panel();
    statusPanel.setLayout(new GridLayout(1,2));

    statusPanel.add(primaryLabel);
    statusPanel.add(secondaryLabel);
    mainPanel.add(statusPanel);

    // The top half holds the file name, the bar and the two status labels; the bottom half holds
    // the cancel button.
    this.setLayout(new GridLayout(2,1));
    this.add(mainPanel);
    Container controlPanel = new Panel();
    Button cancel = new Button((String)AppSettings.messageTable.get("cancel_status_display"));

    EnterKeyAdapter enterKeyListener = new EnterKeyAdapter(this);

    cancel.setActionCommand("cancelUpload");
    cancel.addKeyListener(enterKeyListener);
    controlPanel.add(cancel);
    this.add(controlPanel);
    // Cancel clicks go to a separate ShowActionListener, not to this dialog's actionPerformed; the
    // Enter-key adapter is given this dialog.
    cancel.addActionListener(new ShowActionListener(this));

    this.addWindowListener(new DialogCloseListener(this));
  }


}
