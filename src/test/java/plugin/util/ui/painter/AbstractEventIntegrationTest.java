package plugin.util.ui.painter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** What AbstractEventIntegration runs, on which sources, and where it waits. */
class AbstractEventIntegrationTest {

    static class Counter extends AbstractEventIntegration {
        final AtomicInteger runs = new AtomicInteger();

        Counter(Component src) {
            super(src);
        }

        @Override
        protected void execute(Component src) {
            runs.incrementAndGet();
        }
    }

    /** executeAll() with no source runs this instance and each linked one. */
    @Test
    void executeAllRunsEveryInstance() {
        Counter a = new Counter(new JPanel()), b = new Counter(new JPanel());
        a.addEventIntegration(b);
        a.executeAll();
        assertEquals(1, a.runs.get());
        assertEquals(1, b.runs.get());
    }

    /** listen attaches to a source that is no Container. */
    @Test
    void listensToAComponentThatIsNoContainer() {
        Canvas c = new Canvas();
        Counter a = new Counter(c);
        a.setAddMouseListener(true);
        a.listen();
        assertEquals(1, c.getMouseListeners().length);
    }

    /** With a delay, an event handled on the event thread returns at once and runs after the delay. */
    @Test
    void aDelayDoesNotHoldTheEventThread() throws Exception {
        JPanel p = new JPanel();
        Counter a = new Counter(p);
        a.setDelayTimeMills(500);
        a.setAddComponentListener(true);
        a.listen();
        AtomicLong took = new AtomicLong();
        SwingUtilities.invokeAndWait(() -> {
            long start = System.currentTimeMillis();
            p.dispatchEvent(new ComponentEvent(p, ComponentEvent.COMPONENT_RESIZED));
            took.set(System.currentTimeMillis() - start);
        });
        assertTrue(took.get() < 400, took + " ms");
        for (int i = 0; i < 100 && a.runs.get() == 0; i++) Thread.sleep(20);
        assertEquals(1, a.runs.get());
    }
}
