/*
 * Paints a progress bar in place of plain label drawing: the fraction value/maximum is filled blue
 * from the left, the rest white, with a black outline, and the label's own painting runs
 * afterwards.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;

/**
 * <P>
 * Label for progress bar.
 */
public class ProgressLabel extends Label
{

    private long value;

    private long maximum;

    public void setValue(long value) throws Exception
    {
        // Only values above maximum are rejected; negative values are accepted.
        if (value > maximum)
        {
            throw new Exception("Current value " + value
                    + " cannot be more than maximum " + maximum);
        }
        this.value = value;
        repaint();
    }

    public void setMaximum(long maximum)
    {
        // Does not recheck value, so a lower maximum can leave value above it.
        this.maximum = maximum;
    }

    public void paint(Graphics g)
    {
        try
        {
            // The label is forced to 150x20 on every paint.
            setSize(150, 20); 
            // Example: value 30 of 120 gives 0.25, so 37 of the 150 pixels are blue. With maximum
            // 0 the double division gives NaN or infinity instead of throwing.
            double proportion = (double) value / maximum;
            Dimension size = getSize();
            int x = size.width;
            double currentX = x * proportion;
            Color defaultColor = g.getColor();
            g.setColor(Color.blue);
            g.fillRect(0, 0, (int) currentX, size.height);
            g.setColor(Color.white);
            g.fillRect((int) currentX, 0, x, size.height);
            g.setColor(Color.black);
            g.drawRect(0, 0, x, size.height);
            g.setColor(defaultColor);
        }
        catch (Throwable e)
        {
            // Painting errors are ignored.
        }
        super.paint(g);
    }

    public void finish() throws Exception
    {
        setValue(maximum);
    }


    public ProgressLabel(long maximum)
    {
        this.maximum = maximum;
        value = 0;
    }
}
