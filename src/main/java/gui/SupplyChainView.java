/*
 * Shows the selected supplier's chart at the right of a three-column grid, with up to three of its
 * suppliers on the left and, beside each, a warehouse chart for that same supplier. Panels are
 * created on the first setProduct call and later only receive the new product; every product
 * change ends with no supplier selected.
 */
package gui;

import graphics.SupplierChartPanel;
import graphics.WarehouseChartPanel;

import java.awt.GridLayout;

import javax.swing.JPanel;

import supplyChain.ISupplier;
import supplyChain.Product;

public class SupplyChainView extends JPanel {

	private Product product;
	private ISupplier supplier;
	private SupplierChartPanel supplierChartPanel, predecessor1, predecessor2, predecessor3;
	private WarehouseChartPanel warehouse1, warehouse2, warehouse3;

	public SupplyChainView(Product product) {
		// Creates every panel added below, so it must come first.
		this.setProduct(product);
		this.setLayout(new GridLayout(0, 3));
		
		// Row by row: predecessor1, warehouse1, a blank; predecessor2, warehouse2, the supplier;
		// predecessor3, warehouse3, so each warehouse sits beside the supplier chart it matches.
		this.add(predecessor1);
		this.add(warehouse1);
		this.add(new JPanel());
		this.add(predecessor2);
		this.add(warehouse2);
		this.add(supplierChartPanel);
		this.add(predecessor3);
		this.add(warehouse3);
	}
	
	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
		if (predecessor1 == null) {
			predecessor1 = new SupplierChartPanel(product);
			predecessor1.setShow(false, true, true, false);
		}
		else
			predecessor1.setProduct(product);
		if (predecessor2 == null) {
			predecessor2 = new SupplierChartPanel(product);
			predecessor2.setShow(false, true, true, false);
		}
		else
			predecessor2.setProduct(product);
		if (predecessor3 == null) {
			predecessor3 = new SupplierChartPanel(product);
			predecessor3.setShow(false, true, true, false);
		}
		else
			predecessor3.setProduct(product);
		if (warehouse1 == null) {
			warehouse1 = new WarehouseChartPanel(product);
			// The three warehouse charts share one set of show flags.
			warehouse1.setShow(false, true, false, false, false);
		}
		else
			warehouse1.setProduct(product);
		if (warehouse2 == null) {
			warehouse2 = new WarehouseChartPanel(product);
			warehouse2.setShow(false, true, false, false, false);
		}
		else
			warehouse2.setProduct(product);
		if (warehouse3 == null) {
			warehouse3 = new WarehouseChartPanel(product);
			warehouse3.setShow(false, true, false, false, false);
		}
		else
			warehouse3.setProduct(product);
		if (supplierChartPanel == null) {
			supplierChartPanel = new SupplierChartPanel(product);
			supplierChartPanel.setShow(true, true, true, false);
		}
		else
			supplierChartPanel.setProduct(product);
		// A new product always starts with no supplier shown, so MainWindow must reselect a tree
		// node to show one again, as its orders import does.
		this.setSupplier(null);
	}

	public ISupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(ISupplier supplier) {
		this.supplier = supplier;
		supplierChartPanel.setSupplier(supplier);
		if (supplier != null) {
			// the first supplier goes in the middle row, the second above, the third below
			if (supplier.getSuppliers().size() >= 2) {
				predecessor1.setSupplier(supplier.getSuppliers().get(1));
				warehouse1.setSupplier(supplier.getSuppliers().get(1));
			}
			else {
				predecessor1.setSupplier(null);
				warehouse1.setSupplier(null);
			}
			if (supplier.getSuppliers().size() >= 1) {
				predecessor2.setSupplier(supplier.getSuppliers().get(0));
				warehouse2.setSupplier(supplier.getSuppliers().get(0));
			}
			else {
				predecessor2.setSupplier(null);
				warehouse2.setSupplier(null);
			}
			// Each predecessor and its warehouse always receive the same supplier, or both null;
			// suppliers past the third are not shown.
			if (supplier.getSuppliers().size() >= 3) {
				predecessor3.setSupplier(supplier.getSuppliers().get(2));
				warehouse3.setSupplier(supplier.getSuppliers().get(2));
			}
			else {
				predecessor3.setSupplier(null);
				warehouse3.setSupplier(null);
			}
		}
		else {
			predecessor1.setSupplier(null);
			predecessor2.setSupplier(null);
			predecessor3.setSupplier(null);
			warehouse1.setSupplier(null);
			warehouse2.setSupplier(null);
			warehouse3.setSupplier(null);
		}
	}
}
