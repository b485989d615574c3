/*
 * A JTable that implements TransparencyComponent; each constructor only passes its arguments on to
 * JTable. paint records a start time, and paintChildren records when the children are painted. A
 * non-opaque table with the isLinux flag set gets a second children pass when the first pass never
 * reached them. repaint asks BasicComponentHelper.repaintAncestor first, unless opaqueGuranteed is
 * set.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import plugin.util.PluginEnv;

public class BasicTable extends JTable implements TransparencyComponent {

	private static final long serialVersionUID = -3378422017141369161L;
	
	public BasicTable() {
		super();
	}

	public BasicTable(TableModel dm) {
		super(dm);
	}

	public BasicTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
	}

	public BasicTable(int numRows, int numColumns) {
		super(numRows, numColumns);
	}

	public BasicTable(Vector rowData, Vector<?> columnNames) {
		super(rowData, columnNames);
	}

	public BasicTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	public BasicTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
	}

	private boolean isLinux = PluginEnv.isLinux();

	private long timeMills_paint;

	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		if (this.isLinux && isOpaque() == false && timeMills_children < timeMills_paint) {
			super.paintChildren(g);
		}
	}

	/**
	 * Records the time before painting, so that paint can tell after super.paint returns whether
	 * this pass already drew the children. A time equal to or later than the start time stops the
	 * extra pass.
	 */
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

	/**
	 * Defaults to false, so each new table offers its repaints to the ancestor helper until a
	 * caller sets this.
	 */
	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
