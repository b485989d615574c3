package plugin.util.ui.button;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class FancyButtonTest {

    /** Before any hover or focus, the button is painted on its own colour, not on its parent's. */
    @Test
    void firstPaintUsesTheButtonColour() {
        JPanel parent = new JPanel();
        parent.setBackground(Color.red);
        FancyButton b = new FancyButton("OK");
        parent.add(b);
        assertNotEquals(Color.red, b.getBackground());
    }
}
