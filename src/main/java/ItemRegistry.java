import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the container for the registered machines, keyed by name.
 *
 */
public class ItemRegistry implements ResourceObject {
    /**
     * Created lazily on the first add, so it is null until then and every reader must check for
     * that.
     */
    Hashtable itemTable;
    private NetFileApplet applet;
    private String prefix = "";

    public void reload() {
        this.applet.reload();
    }

    NetFileApplet getApplet() {
        return this.applet;
    }

    public Machine getItem(String name) {
        if (this.itemTable == null) {
            return null;
        } else if (this.itemTable.containsKey(name)) {
            return (Machine) this.itemTable.get(name);
        } else {
            return null;
        }
    }

    public Vector getItems() {
        Vector v1 = new Vector();
        if (this.itemTable != null) {
            Enumeration v = this.itemTable.elements();
            while (v.hasMoreElements()) {
                v1.addElement(v.nextElement());
            }
        }
        return v1;
    }

    /**
     * All resource objects must contain this method. In this case it is an
     * error to request data from this object.
     */
    public void DataEntry(MainApplet owner, String fs1, String fs2, String s3, boolean b1) throws DataEntryException {
        // The registry holds no data of its own, so every data request fails.
        throw new DataEntryException((String)
                (AppSettings.messageTable.get("the_hood")), (String)
                (AppSettings.messageTable.get("undefined_data_entry")));
    }

    /**
     * Forward a message to the applet.
     *
     * @param s2 message
     */
    public void forward(Object s2) {
        this.applet.forward(s2);
    }

    /**
     * The registry always reports itself as expanded.
     */
    public synchronized boolean expand(boolean b1) throws DataEntryException {
        return true;
    }

    /**
     * Remove an item element
     */
    public void removeItem(Machine e) {
        // The machine's shares are cleared before it is removed. A NullPointerException follows if
        // the table has never been created.
        String name = e.getKey();
        e.clearShares();
        this.itemTable.remove(name);
    }

    ItemRegistry(NetFileApplet applet) {
        this.applet = applet;
    }

    public Machine createItem(String name, String domain, String encoding) {
        // Unlike addItem, this neither connects nor notifies the applet, and an existing item with
        // the same name is replaced.
        Machine item = new Machine(this, name, domain, null, encoding);
        if (this.itemTable == null) {
            this.itemTable = new Hashtable();
        }
        this.itemTable.put(name, item);
        return item;
    }

    public void addItem(String name, String domain, String selectedType, String encoding, boolean connect) throws DataEntryException {


        Machine newItem = new Machine(this, name, domain, selectedType, encoding);

        // Set the machine parameters from the selected type.

        try {
            // Host-type errors are wrapped with the machine name as the title.
            AppSettings.selectHostType(newItem, selectedType);
        } catch (Exception exception) {
            throw new DataEntryException(name, exception.getMessage());
        }

        if (connect) {
            try {
                newItem.detectMachineType();
            } catch (ServerException ex) {
                // A "not found" error is rethrown as it is; others are rebuilt from their title
                // and message, which assumes the exception is also a DataEntryException.
                if (ex.message.equals
                        ((String) AppSettings.messageTable.get("not_found"))) {
                    throw ex;
                } else {
                    throw new DataEntryException(((DataEntryException) ex).title, ex.message);
                }
            }
        }

        // The next step is to add the item to the table.

        if (this.itemTable == null) {
            this.itemTable = new Hashtable();
        }

        // The machine is stored only after a successful connect, so a failed connect leaves the
        // registry unchanged.
        this.itemTable.put(name, newItem);

        applet.registerMachine(newItem);

        if (connect) {
            applet.setLoading(true);
        }
    }

    /**
     * Pass a value for a share on to the applet.
     */
    public void setValue(Share share, Object object) {
        applet.updateValue(share, object);
    }
}
