/*
 * Checks UIAdmin's input blocking and the painting of its ButtonLabel. The first test shows a
 * frame with a text field and counts key presses reaching the field. None may arrive while the
 * root pane is blocked with a canceler, and one arrives after unblock. The label tests paint into
 * ARGB images and compare pixels. One compares the label before and after text is set, the other a
 * clipped paint against a whole one.
 */
package plugin.util.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class UIAdminTest {

    /** A block with a cancel button asked to interrupt keys keeps them from the window until unblocked. */
    @Test
    void blockWithCancelerInterruptsKeys() throws Exception {
        JFrame f = new JFrame();
        JTextField field = new JTextField();
        AtomicInteger keys = new AtomicInteger();
        SwingUtilities.invokeAndWait(() -> {
            f.add(field);
            f.pack();
            f.setVisible(true);
            field.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    keys.incrementAndGet();
                }
            });
        });
        // Dispatches a key press straight to the field. Running it through invokeAndWait makes the
        // count final before it is read.
        Runnable press = () -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_A, 'a'));
        // true asks the block to interrupt keys. The callback reports AFTER and does nothing when
        // executed.
        UIAdmin.getInstance().blockWithCanceler(f.getRootPane(), true, new Callback() {
            public int when() {
                return AFTER;
            }

            public void execute() {
            }
        });
        SwingUtilities.invokeAndWait(press);
        assertEquals(0, keys.get());
        UIAdmin.getInstance().unblock(f.getRootPane());
        SwingUtilities.invokeAndWait(press);
        assertEquals(1, keys.get());
        SwingUtilities.invokeAndWait(f::dispose);
    }

    /**
     * Paints the label into a new transparent image of the label's size. An optional clip limits
     * painting to that rectangle, and the graphics are disposed before returning.
     */
    private static BufferedImage paint(UIAdmin.ButtonLabel label, Rectangle clip) {
        BufferedImage img = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (clip != null) g.clip(clip);
        label.paint(g);
        g.dispose();
        return img;
    }

    /** The label draws the text it is given after it is made. */
    @Test
    void labelPaintsTextSetLater() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UIAdmin.ButtonLabel label = new UIAdmin.ButtonLabel();
            label.setSize(120, 30);
            Rectangle all = new Rectangle(label.getSize());
            BufferedImage empty = paint(label, all);
            label.setText("Export");
            BufferedImage text = paint(label, all);
            boolean differs = false;
            // The area checked is 60 by 20 pixels from (30, 5), inside the 120 by 30 label. A
            // single differing pixel passes the test.
            for (int x = 30; x < 90; x++)
                for (int y = 5; y < 25; y++)
                    differs |= empty.getRGB(x, y) != text.getRGB(x, y);
            assertTrue(differs);
        });
    }

    /** The label painted in part looks as it does painted whole. */
    @Test
    void labelPaintedInPartMatchesTheWhole() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UIAdmin.ButtonLabel label = new UIAdmin.ButtonLabel();
            label.setSize(120, 30);
            BufferedImage whole = paint(label, null);
            BufferedImage part = paint(label, new Rectangle(50, 5, 20, 20));
            // Only pixels inside the 20 by 20 clip at (50, 5) are compared, since the clipped
            // image stays transparent outside it.
            for (int x = 50; x < 70; x++)
                for (int y = 5; y < 25; y++)
                    assertEquals(whole.getRGB(x, y), part.getRGB(x, y));
        });
    }
}
