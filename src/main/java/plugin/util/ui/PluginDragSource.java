/*
 * Turns a component into a drag source. The constructor creates a DragSource and a default gesture
 * recognizer that reports to this object. When a gesture is recognized, the subclass builds the
 * data, the drag starts with the current cursor and the data wrapped in a PluginTransferable, and
 * a null result cancels the drag. The drag-source callbacks do nothing unless overridden.
 */
package plugin.util.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public abstract class PluginDragSource implements DragSourceListener, DragGestureListener {

	DragSource dsource;
	DragGestureRecognizer drecognizer;
	Component sourceComponent;
	int dragActions;
	Cursor dragCursor;

	public PluginDragSource(Component sourceComponent, int actions, Cursor dragCursor) {
		this.sourceComponent = sourceComponent;
		this.dragActions = actions;
		this.dragCursor = dragCursor;

		dsource = new DragSource();
		// The recognizer receives the actions given here. setDragActions later changes only the
		// stored field.
		drecognizer = dsource.createDefaultDragGestureRecognizer(sourceComponent, actions, this);
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		PluginTransferData data = createTransferData(dge);
		if (data == null) {
			return;
		}
		// The cursor is read at drag time, so setDragCursor affects the next drag.
		dsource.startDrag(dge, dragCursor, new PluginTransferable(data), this);
	}

	protected abstract PluginTransferData createTransferData(DragGestureEvent dge);

	public int getDragActions() {
		return dragActions;
	}

	public void setDragActions(int dragActions) {
		this.dragActions = dragActions;
	}

	public Cursor getDragCursor() {
		return dragCursor;
	}

	public void setDragCursor(Cursor dragCursor) {
		this.dragCursor = dragCursor;
	}

	public Component getSourceComponent() {
		return sourceComponent;
	}
}
