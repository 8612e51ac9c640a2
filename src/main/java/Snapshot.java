/*
 * Tree node that keeps a user object, grid position and state on top of TreeModel's links.
 * Children are reached two ways: getChild indexes the getChildren vector, while childCount and
 * getChildNode walk from the first child through down links. findNode searches this node and its
 * descendants by identity.
 */
import java.awt.Rectangle;

public class Snapshot extends TreeModel
{
    boolean visible = true;

    Rectangle bounds;

    int column;

    int row;

    int startIndex = -1;

    int endIndex = -1;

    /**
     * Starts at 1, the value setState treats as expanded, though the constructor does not call
     * setExpanded.
     */
    int state = 1;

    Object userObject;

    public void setUserObject(Object value)
    {
        this.userObject = value;
    }

    public Snapshot getChild(int index)
    {
        int count = getChildren().size();
        // Out-of-range indexes, including negative ones, give null.
        if (index >= 0 && index < count)
        {
            return (Snapshot) getChildren().elementAt(index);
        }
        return null;
    }

    public boolean contains(Snapshot node)
    {
        if (node == null)
        {
            return false;
        }
        return super.containsNode(node);
    }

    public void detach(Snapshot node)
    {
        node.removeFromParent();
    }

    /**
     * Counts the nodes from the top node down to this one.
     */
    public int siblingPosition()
    {
        // Position is 1-based: the top node gives 1 and its second down neighbour gives 3. If this
        // node is not reachable from the top node by down links, node becomes null and the loop
        // throws NullPointerException.
        int n = 1;
        GridNode node = (Snapshot) getTopNode();
        while (node != this)
        {
            node = (Snapshot) node.getDownNode();
            n++;
        }
        return n;
    }

    public Snapshot(String text)
    {
        super(text, -1, -1);
        column = 0;
        row = 0;
        userObject = null;
    }

    public Object getUserObject()
    {
        return userObject;
    }

    /**
     * Matches by identity (==), not equals. Children are searched depth-first in order and the
     * first match wins. A missing child, or one whose search throws NullPointerException, is
     * skipped.
     */
    public Snapshot findNode(Object value)
    {
        if (this.userObject == value)
        {
            return this;
        }
        else
        {
            int index = 0;
            // childCount walks down links while getChild indexes getChildren, so a count larger
            // than the vector yields null children, which the catch skips.
            int count = childCount();
            Snapshot result = null;
            while (result == null && index < count)
            {
                try
                {
                    result = getChild(index).findNode(value);
                }
                catch (NullPointerException e)
                {
                }
                index++;

            }
            return result;
        }
    }

    public void refreshAll()
    {
        for (int i = 0; i < childCount(); i++)
        {
            getChildNode(i).refreshAll();
        }
    }

    /**
     * Only state 1 expands the node; other values leave expansion unchanged.
     */
    public void setState(int level)
    {
        state = level;
        if (state == 1)
        {
            super.setExpanded(true);
        }
    }

    public int getState()
    {
        return state;
    }

    /**
     * Drops the link to the first child, so the node no longer shows its children.
     */
    public void resetChildren()
    {
        right = null;
    }

    public int childCount()
    {
        int count = 0;
        // Each step moves to the next sibling and counts the one just left; a first child A
        // followed by B gives 2.
        GridNode obj = (Snapshot) getFirstChild();
        while (obj != null)
        {
            try
            {
                obj = (Snapshot) obj.getDownNode();
                count++;
            }
            catch (NullPointerException npe)
            {
            }
        }
        return count;
    }

    public Snapshot getChildNode(int index)
    {
        Snapshot obj = null;
        obj = (Snapshot) getFirstChild();
        // A negative index skips the loop and returns the first child; an index past the last
        // child returns null.
        for (int count = 0; obj != null && count < index; count++)
        {
            if (obj != null)
            {
                obj = (Snapshot) obj.getDownNode();
            }
        }
        return obj;
    }
}
