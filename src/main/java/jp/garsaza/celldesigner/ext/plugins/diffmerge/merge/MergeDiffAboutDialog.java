/*
 * Builds the about window for the merge application: a bordered content area with an icon drawn
 * inside a shadowed balloon on the left, the application name, version and a clickable address on
 * the right, and a Close button along the bottom. Every widget is created lazily by a getter that
 * fills its field once and then returns the cached instance. initialize() only asks for the
 * content pane, and each getter pulls in its own children in turn. All sizes, colors, the icon,
 * the texts and the rendering hints come from the shared preference object held in the pref field.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import jp.garsaza.celldesigner.util.OpenURLThread;

import plugin.util.ui.component.basic.BasicButton;
import plugin.util.ui.component.basic.BasicLabel;
import plugin.util.ui.component.basic.TransparencyPanel;
import plugin.util.ui.panel.Balloon;

public class MergeDiffAboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;
    /**
     * Initialized before the constructor body runs, so initialize() can already use it; it throws
     * ClassCastException if the configured preference class is not a MergeAppPref.
     */
    final MergeAppPref pref=(MergeAppPref)PreferenceReader.getInstance().getDefaultAppPrefInstance();
    private JPanel jContentPane = null;
	private JPanel jPanelContent=null;
	private JPanel jPanelButtom=null;
	private JButton jButtonClose=null;
	private JLabel jLabelVersion=null;
	private JLabel jLabelInfo=null;
	private JLabel jLabelLink=null;
	private JPanel jPanelIcon=null;
	private JPanel jPanelInfo=null;
    public MergeDiffAboutDialog(Dialog owner)
    throws HeadlessException {
        super(owner);
        initialize();
    }
    /**
     * This method initializes this
     */
    private void initialize() {
        // Both the current and the preferred size come from the "about.window" entry, and the
        // dialog is not resizable, so this size holds.
        this.setSize(pref.getPreferredSize("about.window"));
        this.setPreferredSize(pref.getPreferredSize("about.window"));
        
        this.setResizable(false);
        // The title is "About " followed by the app.name property.
        this.setTitle("About "+pref.getReader().get("app.name"));
        this.setContentPane(getJContentPane());
        // Passing null centres the dialog on the screen rather than over its owner; this runs
        // after the size is set, so the centring uses the final size.
        this.setLocationRelativeTo(null);
        // Closing from the title bar disposes the window, just as the Close button does.
        this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
    }
    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Built once; later calls return the same panel, with the content in the centre and the
        // button strip below.
        if (jContentPane == null) {
            jContentPane = new TransparencyPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJPanelContent(), BorderLayout.CENTER);
            jContentPane.add(getJPanelButtom(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }
	private JPanel getJPanelContent(){
		if(jPanelContent==null){
			jPanelContent=new TransparencyPanel(new BorderLayout());
			// A 5-pixel empty margin outside, then a lowered etched line around the icon and info
			// panels.
			jPanelContent.setBorder(new CompoundBorder(
					new EmptyBorder(5,5,5,5),new EtchedBorder(EtchedBorder.LOWERED)));
			// A 10-pixel vertical strut in the north slot pushes the icon and the text down from
			// the etched line.
			jPanelContent.add(Box.createVerticalStrut(10),BorderLayout.NORTH);
			jPanelContent.add(getJPanelIcon(),BorderLayout.WEST);
			jPanelContent.add(getJPanelInfo(),BorderLayout.CENTER);
		}
		return jPanelContent;
	}
	private JPanel getJPanelButtom(){
		if(jPanelButtom==null){
			// One cell at (0,0) with both weights 1 and no fill, so the button keeps its 80x26
			// size and is centred in the strip, with 2 pixels above and below it.
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.insets = new Insets(2, 0, 2, 0);
			gridBagConstraints2.gridy = 0;
			jPanelButtom=new TransparencyPanel();
			jPanelButtom.setLayout(new GridBagLayout());
			// BorderLayout's south slot uses only the preferred height and stretches the width, so
			// the 0 width has no effect and the strip is 35 pixels tall.
			jPanelButtom.setPreferredSize(new Dimension(0,35));
			jPanelButtom.add(getJButtonClose(), gridBagConstraints2);
		}
		return jPanelButtom;
	}
	private javax.swing.JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new BasicButton();
			jButtonClose.setText("Close");
			jButtonClose.setMnemonic(KeyEvent.VK_C);
			jButtonClose.setPreferredSize(new Dimension(80,26));
			// Inside the anonymous listener, this would mean the listener, so the dialog is
			// captured here for the dispose() call.
			final javax.swing.JDialog dialog=this;
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			});
		}
		return jButtonClose;
	}
	private JPanel getJPanelIcon(){
		if(jPanelIcon==null){
			final Color contentBgColor=pref.getColor("content.bgcolor");
			final Color bg=pref.getColor("bgcolor");
			final Icon icon=pref.getIcon("about");
			final SpringLayout layout=new SpringLayout();
			jPanelIcon=new TransparencyPanel();
			jPanelIcon.setLayout(layout);
			// The panel is 3 pixels wider than the balloon to leave room for the balloon's 3-pixel
			// left offset; for a 48x48 icon the balloon is 68x68 and this panel is 71x68.
			jPanelIcon.setPreferredSize(new Dimension(
					icon.getIconWidth()+20+3,
					icon.getIconHeight()+20));
			Balloon balloon=new Balloon(0.7f,10d,10d);
			balloon.setPreferredSize(new Dimension(
					icon.getIconWidth()+20,
					icon.getIconHeight()+20));
			balloon.setBackground(bg);
			balloon.setShadowPainted(true);
			// The shadow is the content background made three steps darker; the balloon border
			// uses the content background itself.
			balloon.setShadowColor(contentBgColor.darker().darker().darker());
			balloon.setShadowOffset(3f);
			balloon.setBorderPainted(true);
			balloon.setBorderColor(contentBgColor);
			balloon.setBorderWidth(1f);
			JLabel iconLabel=new BasicLabel(icon){};
			LineBorder b=new LineBorder(contentBgColor.darker(), 3){
				public void paintBorder(Component c, 
						Graphics g, int x, int y, int width,	int height) {
					Color oldColor = g.getColor();
					g.setColor(lineColor);
					for(int i = 0; i < thickness; i++){
						if(!roundedCorners){
							Rectangle clip=g.getClipBounds();
							BufferedImage bi=new BufferedImage(clip.width, clip.height, BufferedImage.TYPE_INT_ARGB);
							Graphics2D g2d_image=(Graphics2D)bi.getGraphics();
							g2d_image.setRenderingHints(pref.getRenderingHints());
							g2d_image.setColor(lineColor.brighter().brighter().brighter().brighter());
							g2d_image.drawRect(x+i, y+i, width-i-i-1 , y+i);
							g2d_image.setColor(lineColor.brighter().brighter());
							g2d_image.drawRect(x+i, y+i, x+i, height-i-i-1);
							g2d_image.setColor(lineColor.brighter());
							g2d_image.drawRect(width-i-i-1, y+i, width-i-i-1, height-i-i-1);
							g2d_image.setColor(lineColor);
							g2d_image.drawRect(x+i,height-i-i-1,width-i-i-1, height-i-i-1);
							Graphics2D g2d=(Graphics2D)g;
							g2d.setRenderingHints(pref.getRenderingHints());
							g2d.drawImage(bi, AffineTransform.getScaleInstance(1,1), MergeDiffAboutDialog.this);
						} else {
							g.drawRoundRect(x+i, y+i, width-i-i-1, height-i-i-1, thickness, thickness);
						}
					}
					g.setColor(oldColor);
				}
			};
			balloon.setLayout(new BorderLayout());
			balloon.add(iconLabel, BorderLayout.CENTER);
			jPanelIcon.add(balloon);
			// Pins the balloon to the top of the panel and 3 pixels from its left edge.
			layout.putConstraint(SpringLayout.NORTH, balloon, 0, SpringLayout.NORTH, jPanelIcon);
			layout.putConstraint(SpringLayout.WEST, balloon, 3, SpringLayout.WEST, jPanelIcon);
		}
		return jPanelIcon;
	}
	private JPanel getJPanelInfo(){
		if(jPanelInfo==null){
			// One 12-point SansSerif font is shared by all three labels.
			final Font font=new Font("SansSerif",Font.PLAIN,12);			
			final String url=pref.getReader().get("app.url");
			final SpringLayout layout=new SpringLayout();
			jLabelLink=new BasicLabel();
			// Wrapping the text in html tags makes Swing render the label as HTML, so characters
			// in the configured address are read as markup.
			jLabelLink.setText("<html><body>"+url+"</body></html>");
			jLabelLink.setFont(font);
			
			jLabelLink.setForeground(Color.BLUE);
			// Hovering turns the link orange and shows a hand cursor over the whole dialog;
			// leaving restores blue and the default cursor.
			jLabelLink.addMouseListener(new MouseAdapter(){
				public void mouseExited(MouseEvent e){
					((JLabel)e.getSource()).setForeground(Color.BLUE);
					MergeDiffAboutDialog.this.setCursor(Cursor.getDefaultCursor());
				}
				public void mouseEntered(MouseEvent e){
					((JLabel)e.getSource()).setForeground(Color.ORANGE);
					MergeDiffAboutDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				public void mouseClicked(MouseEvent e){
					// Each click starts a new thread running OpenURLThread with the address, which
					// keeps that work off the Swing event thread.
					new Thread(new OpenURLThread(url)).start();
				}
			});
			jLabelInfo=new BasicLabel();
			jLabelInfo.setFont(font);
			jLabelInfo.setText("All related information is available from");
			jPanelInfo=new TransparencyPanel();
			jPanelInfo.setLayout(layout);
			jLabelVersion=new BasicLabel();
			// Reads app.name and app.version, so a name Merge with version 1.0 shows as "Merge
			// Ver. 1.0".
			jLabelVersion.setText(pref.getReader().get("app.name")+" Ver. "+pref.getReader().get("app.version"));
			jLabelVersion.setFont(font);
			jPanelInfo.add(jLabelInfo);
			jPanelInfo.add(jLabelLink);
			jPanelInfo.add(jLabelVersion);
			// Stacks the labels from top to bottom: the info text at the top, 5 pixels in; the
			// link 5 pixels below it and 5 pixels further right, so 10 pixels in; the version 15
			// pixels below the link, back at 5 pixels.
			layout.putConstraint(SpringLayout.NORTH, jLabelInfo, 0, SpringLayout.NORTH, jPanelInfo);
			layout.putConstraint(SpringLayout.WEST, jLabelInfo, 5, SpringLayout.WEST, jPanelInfo);
			layout.putConstraint(SpringLayout.NORTH, jLabelLink, 5, SpringLayout.SOUTH, jLabelInfo);
			layout.putConstraint(SpringLayout.WEST, jLabelLink, 5, SpringLayout.WEST, jLabelInfo);
			layout.putConstraint(SpringLayout.NORTH, jLabelVersion, 15, SpringLayout.SOUTH, jLabelLink);
			layout.putConstraint(SpringLayout.WEST, jLabelVersion, 5, SpringLayout.WEST, jPanelInfo);
		}
		return jPanelInfo;
	}
}
