/*
 * Lets the user choose what to do when the target of a move or copy already exists: overwrite
 * calls target.overwrite, rename opens a rename dialog built from source and target, and cancel
 * only closes. The dialog is owned by a fresh Frame made in the constructor, and handleChoice
 * disposes both that frame and the dialog after any choice. Clicks reach it through a shared
 * ButtonActionHandler and keys through a shared ConflictKeyListener.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * <P>
 * A dialog window for allowing the user to choose action when target of a move
 * or copy already exists.
 */
class ConflictDialog extends Dialog
{

    Button overwriteButton;

    NetFileNode target;

    Button renameButton;

    private final NetFileNode source;

    Button cancelButton;

    private void addActionListeners()
    {
        ButtonActionHandler handler = new ButtonActionHandler(this);
        overwriteButton.addActionListener(handler);
        renameButton.addActionListener(handler);
        cancelButton.addActionListener(handler);
    }

    private void openRenameDialog()
    {      
        // The rename dialog uses source's context and frame but the target node, and is shown at
        // once.
        new ActionHandler(source.context, target, source.frame,
                (String) AppSettings.messageTable.get("rename_dialog_title")).showDialog();
    }

    private void addKeyListeners()
    {
        ConflictKeyListener handler = new ConflictKeyListener(this);
        overwriteButton.addKeyListener(handler);
        renameButton.addKeyListener(handler);
        cancelButton.addKeyListener(handler);
    }

    public ConflictDialog(NetFileNode source, NetFileNode t)
    {
        // A new Frame is the owner, so handleChoice must dispose it through getOwner.
        super(new Frame(), (String) AppSettings.messageTable.get("make_your_choice"));
        this.source = source;
        target = t;
        buildLayout();
        addActionListeners();
        addKeyListeners();
        addWindowListener(new DialogCloseListener(this));
    }

    /**
     * Every call, including setVisible(false), first resizes to 300x150 and recenters.
     */
    public void setVisible(boolean b)
    {
        setSize(300, 150);
        centerOnOwner();
        super.setVisible(b);
    }

    private void buildLayout()
    {
        Label messageLabel = new Label((String) AppSettings.messageTable
                .get("target_exists"));
        Container overwritePanel = new Panel();
        Container renamePanel = new Panel();
        Container cancelPanel = new Panel();

        overwriteButton = new Button((String) AppSettings.messageTable.get("overwrite"));
        renameButton = new Button((String) AppSettings.messageTable.get("rename"));
        cancelButton = new Button((String) AppSettings.messageTable.get("cancel"));

        overwritePanel.add(overwriteButton);
        renamePanel.add(renameButton);
        cancelPanel.add(cancelButton);
        Container buttonRow = new Panel();
        // Each button sits in its own Panel so the 1x3 grid stretches the panels, not the buttons.
        buttonRow.setLayout(new GridLayout(1, 3));
        buttonRow.add(overwritePanel);
        buttonRow.add(renamePanel);
        buttonRow.add(cancelPanel);
        setLayout(new GridLayout(2, 1));
        add(messageLabel);
        add(buttonRow);
    }

    /**
     * Any button other than overwrite or rename, such as cancel, only closes. The finally hides
     * and disposes the dialog and its owner frame even if overwrite or the rename dialog throws.
     */
    final void handleChoice(Button button)
    {
        try
        {
            if (button == overwriteButton)
            {
                target.overwrite();
            }
            else
            {
                if (button == renameButton)
                {
                    openRenameDialog();
                }
            }
        }
        finally
        {
            setVisible(false);
            dispose();
            getOwner().dispose();
        }
    }

    public void centerOnOwner()
    {
        // Centers over target's frame rather than over the empty owner frame; target must be
        // non-null.
        Rectangle parentBounds = target.frame
                .getBounds();
        Rectangle ownBounds = getBounds();
        int x = parentBounds.x + (parentBounds.width - ownBounds.width) / 2;
        int y = parentBounds.y + (parentBounds.height - ownBounds.height) / 2;
        super.setLocation(x, y);
    }
}
