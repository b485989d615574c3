/*
 * A JTree that implements TransparencyComponent; each constructor only passes its arguments on to
 * JTree. paint records a start time and paintChildren records its own time. After JTree has
 * painted, a non-opaque tree with the isLinux flag set draws its children again if they were not
 * drawn during that pass. repaint sends the region to BasicComponentHelper.repaintAncestor first,
 * unless opaqueGuranteed has been set.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import plugin.util.PluginEnv;

public class BasicTree extends JTree implements TransparencyComponent {

	private static final long serialVersionUID = 7972259556176948880L;
	
	public BasicTree() {
		super();
	}

	public BasicTree(Object[] value) {
		super(value);
	}

	public BasicTree(Vector<?> value) {
		super(value);
	}

	public BasicTree(Hashtable<?, ?> value) {
		super(value);
	}

	public BasicTree(TreeNode root) {
		super(root);
	}

	public BasicTree(TreeModel newModel) {
		super(newModel);
	}

	public BasicTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}

	private boolean isLinux = PluginEnv.isLinux();

	private long timeMills_paint;

	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		// Children are painted again only when three things hold: isLinux is set, the tree is not
		// opaque, and super.paint did not call paintChildren after the start time was recorded.
		if (this.isLinux && isOpaque() == false && timeMills_children < timeMills_paint) {
			super.paintChildren(g);
		}
	}

	@Override
	protected void paintChildren(Graphics g) {
		this.timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		if(isOpaqueGuranteed() == false && BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height) == true) return ;
		super.repaint(tm, x, y, width, height);
	}

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
