/*
 * Attaches a one-item Copy popup menu to a table and opens it on the platform's popup mouse
 * gesture or on the context-menu key. Choosing Copy sends the table a synthetic copy keystroke, so
 * the table's own keyboard copy handling does the work.
 */
package plugin.util.ui.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import plugin.util.ui.component.basic.BasicMenuItemEx;

public class TablePopup extends JPopupMenu implements MouseListener,
    KeyListener
{
  private static final long serialVersionUID = 2677871111923251387L;

  /**
   * Offset from the pointer, or from the top-left corner when the pointer is outside, for popups
   * opened from the keyboard.
   */
  private final Point POPUP_LOCATION = new Point(3, 3);

  private JTable table;

  private BasicMenuItemEx copyItem;

  public TablePopup(JTable comp)
  {
    this.table = comp;
    init();
  }

  private void init()
  {
    this.table.addMouseListener(this);
    this.table.addKeyListener(this);
    // The menu shortcut mask is Ctrl on most platforms and Command on macOS; the accelerator and
    // the synthetic event share it.
    final int modifier = Toolkit.getDefaultToolkit()
        .getMenuShortcutKeyMask();
    this.copyItem = new BasicMenuItemEx("Copy");
    this.copyItem.setMnemonic(KeyEvent.VK_C);
    this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        modifier));
    this.copyItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Dispatched as a key press with the same modifier, so whatever the table binds to that
        // keystroke performs the copy.
        TablePopup.this.table.dispatchEvent(new KeyEvent(TablePopup.this.table,
            KeyEvent.KEY_PRESSED, e.getWhen(), modifier, KeyEvent.VK_C, 'c', KeyEvent.KEY_LOCATION_UNKNOWN));
      }
    });
    this.add(this.copyItem);
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
    // Both press and release are checked because platforms report the popup trigger on one or the
    // other.
    showPopup(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    showPopup(e);
  }

  private void showPopup(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * @return the table
   */
  public JTable getTable()
  {
    return this.table;
  }

  /**
   * @param table
   *          the table to set
   */
  public void setTable(JTable table)
  {
    this.table = table;
  }

  public void keyPressed(KeyEvent e)
  {
    if (KeyEvent.VK_CONTEXT_MENU == e.getKeyCode())
    {
      Component comp = (Component) e.getSource();
      Point p = comp.getMousePosition();
      if (p == null)
      {
        // マウスがコンポーネント外にある場合は左上を基準にする
        p = new Point(0, 0);
      }
      p.translate(this.POPUP_LOCATION.x, this.POPUP_LOCATION.y);
      // pabs is the component's position plus the point, in its parent's coordinates; showPopup
      // reads only the event's x and y.
      Point pabs = comp.getLocation();
      pabs.translate(p.x, p.y);
      // The popup-trigger flag is set to true so showPopup accepts this synthetic event.
      showPopup(new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, e.getWhen(),
          MouseEvent.BUTTON3_DOWN_MASK, p.x, p.y, pabs.x, pabs.y, 1, true,
          MouseEvent.BUTTON3));
    }
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  /**
   * @return the copyItem
   */
  public BasicMenuItemEx getCopyItem()
  {
    return this.copyItem;
  }
}
