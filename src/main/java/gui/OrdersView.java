/*
 * Shows the product's orders in a chart filling the upper half of a one-column grid, with an empty
 * panel below. setProduct creates the chart on its first call and afterwards only hands it the new
 * orders, so the constructor must call it before adding the chart.
 */
package gui;

import graphics.OrdersChartPanel;

import java.awt.GridLayout;

import javax.swing.JPanel;

import supplyChain.Product;

public class OrdersView extends JPanel {

	private Product product;
	private OrdersChartPanel ordersChartPanel;
	private JPanel lowerPanel;
	
	
	public OrdersView(Product product) {
		super();
		this.setProduct(product);
		this.setLayout(new GridLayout(0, 1));
		this.add(ordersChartPanel);
		this.add(getLowerPanel());
	}
	
	public Product getProduct() {
		return product;
	}
	
	public void setProduct(Product product) {
		this.product = product;
		if (ordersChartPanel == null)
			ordersChartPanel = new OrdersChartPanel(product.getOrders(), "Kundenbedarf");
		else
			ordersChartPanel.setOrders(product.getOrders());
	}
	
	private JPanel getLowerPanel() {
		if (lowerPanel != null)
			return lowerPanel;
		
		lowerPanel = new JPanel();
		return lowerPanel;
	}
	
	
}
