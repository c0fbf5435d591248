package supplyChain;

import fileOperations.Memory;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Produkt mit Kundenbedarf, Soll-Stueckzahl und Stueckliste; alle Daten liegen im Memory.
 * Als TreeModel zeigt es die Stueckliste (Knoten sind ISupplier).
 */
public class Product implements TreeModel {

	private Memory memory;

	public Product(Memory memory) {
		this.memory = memory;
	}

	public Memory getMemory() {
		return memory;
	}

	public List<IOrder> getOrders() {
		return memory.getOrders();
	}

	public void setOrders(List<IOrder> orders) {
		memory.setOrders(orders);
	}

	public double getTargetQuantity() {
		return memory.getTargetQuantity();
	}

	public void setTargetQuantity(double targetQuantity) {
		memory.setTargetQuantity(targetQuantity);
	}

	public ISupplier getRoot() {
		return memory.getRoot();
	}

	public void setRoot(ISupplier root) {
		memory.setRoot(root);
	}

	/* TreeModel: der Baum wird nach jeder Aenderung neu erzeugt, daher keine Listener */

	public Object getChild(Object parent, int index) {
		return ((ISupplier) parent).getSuppliers().get(index);
	}

	public int getChildCount(Object parent) {
		return ((ISupplier) parent).getSuppliers().size();
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((ISupplier) parent).getSuppliers().indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener listener) {
	}

	public void removeTreeModelListener(TreeModelListener listener) {
	}
}
