/*
 * Draws the summed remainder costs of a product's supply chain against an amount sampled from
 * start to end in fixed steps, and marks the cheapest sample with a vertical red line.
 * setParameters checks the range and rebuilds the chart. getChart clears minimum, getDataset fills
 * it while sampling, and getChart colors the minimum series only when one was found. Callers read
 * the result afterwards through getMinimum.
 */
package graphics;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import supplyChain.ISupplier;
import supplyChain.Product;

public class TerminationChartPanel extends JPanel {

	private Product product;
	private double start = 0;
	private double end = 0;
	private double step = 0;
	/**
	 * Cap on (end - start) / step checked in setParameters.
	 */
	private static final int maxValues = 200000;
	private boolean paint;

	private ChartPanel chartPanel;
	private JFreeChart chart;

	private XYSeriesCollection dataset;
	private XYSeries costs;
	private XYSeries minimumLine;
	
	private Double[] minimum;

	public TerminationChartPanel(Product product) {
		this.product = product;
		setLayout(new GridLayout());

		chartPanel = new ChartPanel(getChart());
		add(chartPanel);
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
		try {
			// Step 0 gives an empty chart for the new product and never reaches the throw, so the
			// ignored exception cannot arise here.
			setParameters(0, 0, 0);
		} catch (Exception ex) {
		}
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public double getStep() {
		return step;
	}

	public void setParameters(double start, double end, double step) throws Exception {
		this.start = start;
		this.end = end;
		this.step = step;
		// Step 0 means nothing to draw; otherwise the step must be at least 1 and give at most
		// maxValues steps, e.g. 0 to 1000 in steps of 1 is 1000. On failure the chart is still
		// replaced by an empty one before the exception is thrown.
		if (step == 0 || (step >= 1 && (end - start) / step <= maxValues)) {
			paint = true;
			chartPanel.setChart(getChart());
		} else {
			paint = false;
			chartPanel.setChart(getChart());
			throw new Exception("Step size too small");
		}
	}

	/**
	 * Holds amount and cost of the cheapest sample from the last rebuild, or null when nothing was
	 * sampled.
	 */
	public Double[] getMinimum() {
		return minimum;
	}

	private JFreeChart getChart() {
		minimum = null;

		chart = ChartFactory.createXYLineChart(
						"Auslaufkosten",
						"Menge",
						"Kosten",
						getDataset(),
						PlotOrientation.VERTICAL,
						false,
						true,
						false
				);
		
		chart.getXYPlot().getRenderer().setSeriesPaint(0, Color.BLACK);
		if (minimum != null)
			chart.getXYPlot().getRenderer().setSeriesPaint(1, Color.RED);

		return chart;
	}

	private XYSeriesCollection getDataset() {
		dataset = new XYSeriesCollection();
		costs = new XYSeries("Kosten");
		minimumLine = new XYSeries("Minimum");

		ISupplier root = product.getRoot();
		if (step == 0 || root == null || !paint)
			return dataset;

		List<ISupplier> allSuppliers = root.getAllSuppliers();

		double amount = start;
		while (amount <= end) {
			// The cost at each amount is the root's remainder cost plus that of every supplier
			// returned by getAllSuppliers.
			double remainderCosts = root.getRemainderCosts(amount);
			for (ISupplier supplier : allSuppliers)
				remainderCosts += supplier.getRemainderCosts(amount);
			costs.add(amount, remainderCosts);
			// Using <= lets a later amount with equal cost replace the minimum, so ties go to the
			// largest sampled amount.
			if (minimum == null || remainderCosts <= minimum[1]) {
				minimum = new Double[2];
				minimum[0] = amount;
				minimum[1] = remainderCosts;
			}
			amount += step;
		}

		dataset.addSeries(costs);
		if (minimum != null) {
			// Two points at the same x draw a vertical line from 0 up to the minimum cost.
			minimumLine.add(minimum[0], Double.valueOf(0));
			minimumLine.add(minimum[0], minimum[1]);
			dataset.addSeries(minimumLine);
		}

		return dataset;
	}

}
