/*
 * Plots a supplier's remainder costs for one fixed amount against every whole lot size from 1 to
 * twice the supplier's current lot size, as a single black line in a Swing chart. Both setters
 * rebuild the chart; without a supplier the dataset is empty and the title is a single space.
 */
package graphics;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import supplyChain.ISupplier;

public class TerminationLotSizeChartPanel extends JPanel {

	/**
	 * Passed unchanged to getRemainderCosts for every lot size.
	 */
	private double amount;
	private ISupplier supplier;

	private ChartPanel chartPanel;
	private JFreeChart chart;

	private XYSeriesCollection dataset;
	private XYSeries costs;

	public TerminationLotSizeChartPanel(double amount, ISupplier supplier) {
		this.amount = amount;
		this.supplier = supplier;
		setLayout(new GridLayout());

		chartPanel = new ChartPanel(getChart());
		add(chartPanel);
	}

	public TerminationLotSizeChartPanel(double amount) {
		this(amount, null);
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
		chartPanel.setChart(getChart());
	}

	public ISupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(ISupplier supplier) {
		this.supplier = supplier;
		chartPanel.setChart(getChart());
	}

	private JFreeChart getChart() {
		String title;
		if (supplier == null)
			title = " ";
		else
			title = supplier.toString();

		chart = ChartFactory.createXYLineChart(
						title,
						"Losgröße",
						"Restbestandskosten",
						getDataset(),
						PlotOrientation.VERTICAL,
						false,
						true,
						false
				);
		
		chart.getXYPlot().getRenderer().setSeriesPaint(0, Color.BLACK);

		return chart;
	}

	private XYSeriesCollection getDataset() {
		dataset = new XYSeriesCollection();
		if (supplier == null)
			return dataset;

		costs = new XYSeries("Restbestandskosten");

			// getLotSize is read again on each pass; a lot size of 50 gives points for 1 through
			// 100, and one below 0.5 gives no points, since the loop starts at 1.
			for (int lotSize = 1; lotSize <= supplier.getLotSize() * 2.0; lotSize++)
				costs.add(lotSize, supplier.getRemainderCosts(amount, lotSize));

		dataset.addSeries(costs);

		return dataset;
	}

}
