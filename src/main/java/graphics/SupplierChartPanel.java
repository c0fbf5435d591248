/*
 * Plots cumulative quantity curves for one supplier of a product as a Swing time-series chart.
 * Target outflow and inflow come from the product's orders, actual flows from the supplier's
 * actual orders, and planned flows from its plan, each group switchable by a flag. Every setter
 * rebuilds through getChart, which resets minY and maxY and calls getDataset. getDataset adds the
 * today series first, then runs addTarget, addActual and addPlan in that order, each appending an
 * out series before an in series. getChart assigns colors by walking the same flags in the same
 * order, so both must stay in step.
 */
package graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Product;

public class SupplierChartPanel extends JPanel {

	private Product product;
	private ISupplier supplier;
	private boolean showLegend;
	private boolean showTarget;
	private boolean showActual;
	private boolean showPlan;

	private ChartPanel chartPanel;
	private JFreeChart chart;

	/**
	 * Midnight of the current day, set in getDataset before the add methods compare order dates
	 * against it and plot at it.
	 */
	private Millisecond now;
	private TimeSeriesCollection dataset;
	private TimeSeries todayLine;
	private TimeSeries targetIn;
	private TimeSeries targetOut;
	private TimeSeries actualIn;
	private TimeSeries actualOut;
	private TimeSeries planIn;
	private TimeSeries planOut;

	/**
	 * Bounds taken from the final cumulative out totals, used only to size the today line; both
	 * start at 0.
	 */
	private double minY;
	private double maxY;

	public SupplierChartPanel(Product product, ISupplier supplier, boolean showLegend, boolean showTarget, boolean showActual, boolean showPlan) {
		this.product = product;
		this.supplier = supplier;
		this.showLegend = showLegend;
		this.showTarget = showTarget;
		this.showActual = showActual;
		this.showPlan = showPlan;

		chartPanel = new ChartPanel(getChart());
		setLayout(new GridLayout());
		add(chartPanel);
	}

	public SupplierChartPanel(Product product, ISupplier supplier) {
		this(product, supplier, true, true, true, true);
	}

	public SupplierChartPanel(Product product) {
		this(product, null);
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
		chartPanel.setChart(getChart());
	}

	public ISupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(ISupplier supplier) {
		this.supplier = supplier;
		chartPanel.setChart(getChart());
	}

	public void setShow(boolean showLegend, boolean showTarget, boolean showActual, boolean showPlan) {
		this.showLegend = showLegend;
		this.showTarget = showTarget;
		this.showActual = showActual;
		this.showPlan = showPlan;

		chartPanel.setChart(getChart());
	}

	private JFreeChart getChart() {
			minY = 0;
			maxY = 0;

			String title;
			if (supplier == null)
				title = " ";
			else
				title = supplier.toString();
			
			chart = ChartFactory.createTimeSeriesChart(
							title,
							"Zeit",
							"Menge",
							getDataset(),
							showLegend,
							true,
							false
					);
			
			// series counts dataset positions in the order getDataset adds them: today, then out
			// before in for target, actual and plan, skipping disabled groups.
			int series = 0;
			chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.BLACK);
			chart.getXYPlot().getRenderer().setSeriesStroke(series, new BasicStroke(2f));	// today
			series++;
			if (showTarget) {
				chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.BLUE);		// soll out
				series++;
				chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.RED);		// soll in
				series++;
			}
			if (showActual) {
				chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.BLUE);		// ist out
				chart.getXYPlot().getRenderer().setSeriesStroke(series, new BasicStroke(2f));
				series++;
				chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.RED);		// ist in
				chart.getXYPlot().getRenderer().setSeriesStroke(series, new BasicStroke(2f));
				series++;
			}
			if (showPlan) {
				chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.GREEN);	// plan out
				chart.getXYPlot().getRenderer().setSeriesStroke(series, new BasicStroke(2f));
				series++;
				chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.ORANGE);	// plan in
				chart.getXYPlot().getRenderer().setSeriesStroke(series, new BasicStroke(2f));
				series++;
			}

		return chart;
	}

	private TimeSeriesCollection getDataset() {
		dataset = new TimeSeriesCollection();
		// Without a supplier not even the today series is added.
		if (supplier == null)
			return dataset;

		// BASICS

		Calendar today = new GregorianCalendar();
		// Truncated to midnight with a one-based month, the same way order dates become x values,
		// so comparisons with now are per day.
		now = new Millisecond(0, 0, 0, 0, today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		todayLine = new TimeSeries("Heute");
		dataset.addSeries(todayLine);

		if (showTarget)
			addTarget();
		if (showActual)
			addActual();
		if (showPlan)
			addPlan();
		
		// Done last because minY and maxY are only known after the add methods ran; todayLine is
		// already in the collection, so the points added here still show.
		if (minY != maxY) {
			todayLine.add(now, minY);
			todayLine.add(now.next(), maxY);
		}
		
		return dataset;
	}

	private void addTarget() {
		// OUT
		
		targetOut = new TimeSeries("Sollabgang");
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : product.getOrders()) {
			Calendar date = (Calendar) order.getDate().clone();
			// The out date is the order date moved back by the supplier's time shift in days; an
			// order due on the 20th with shift 3 leaves on the 17th.
			date.add(Calendar.DATE, supplier.getTimeShift() * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));

			// When actual data is shown and exists, target quantities due up to today are
			// collapsed onto today, so the target curve starts at today's cumulative level rather
			// than repeating past steps.
			if (showActual && !supplier.getActual().isEmpty() && time.compareTo(now) <= 0) {
				amount += order.getAmount() * supplier.getAggregatedWeight();
				targetOut.addOrUpdate(now, amount);
			} else {
				// Each order otherwise draws a step: the old total on its day, the new total one
				// millisecond later. With weight 1 and two orders of 4 and 6 on one day, the
				// points are day at 0, day+1ms at 4, then day+1ms overwritten with 10, because the
				// repeated day skips the first point.
				if (!time.equals(last))
					targetOut.addOrUpdate(time, amount);
				amount += order.getAmount() * supplier.getAggregatedWeight();
				targetOut.addOrUpdate(time.next(), amount);
				last = time;
			}
		}
		
		// Only the out total feeds the bounds; if no total is negative, minY stays 0.
		if (minY > amount)
			minY = amount;
		if (maxY < amount)
			maxY = amount;

		dataset.addSeries(targetOut);

		// IN

		targetIn = new TimeSeries("Sollzugang");
		last = null;
		amount = 0;
		for (IOrder order : product.getOrders()) {
			Calendar date = (Calendar) order.getDate().clone();
			// The in date lies earlier still by the production time, so target inflow precedes
			// outflow by that many days.
			date.add(Calendar.DATE, (supplier.getTimeShift() + supplier.getProductionTime()) * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));

			if (showActual && !supplier.getActual().isEmpty() && time.compareTo(now) <= 0) {
				amount += order.getAmount() * supplier.getAggregatedWeight();
				targetIn.addOrUpdate(now, amount);
			} else {
				if (!time.equals(last))
					targetIn.addOrUpdate(time, amount);
				amount += order.getAmount() * supplier.getAggregatedWeight();
				targetIn.addOrUpdate(time.next(), amount);
				last = time;
			}
		}
		dataset.addSeries(targetIn);
	}

	private void addActual() {
		// OUT
		
		actualOut = new TimeSeries("Istabgang");
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : supplier.getActual()) {
			Calendar date = (Calendar) order.getDate().clone();
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));

			// Actual orders dated after today add nothing to the curve, though last still moves to
			// their date.
			if (time.compareTo(now) <= 0) {
				if (!time.equals(last))
					actualOut.addOrUpdate(time, amount);
				amount += order.getAmount();
				actualOut.addOrUpdate(time.next(), amount);
			}
			last = time;
		}
		// A final point one millisecond after today carries the total flat up to the today line
		// even if the last actual order was earlier.
		actualOut.addOrUpdate(now.next(), amount);
		
		if (minY > amount)
			minY = amount;
		if (maxY < amount)
			maxY = amount;

		dataset.addSeries(actualOut);

		// IN

		actualIn = new TimeSeries("Istzugang");
		last = null;
		amount = 0;
		for (IOrder order : supplier.getActual()) {
			Calendar date = (Calendar) order.getDate().clone();
			// Actual inflow shifts each actual order back by the fixed production time only,
			// without the time shift used for targets.
			date.add(Calendar.DATE, supplier.getProductionTime() * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));

			if (time.compareTo(now) <= 0) {
				if (!time.equals(last))
					actualIn.addOrUpdate(time, amount);
				amount += order.getAmount();
				actualIn.addOrUpdate(time.next(), amount);
			}
			last = time;
		}
		actualIn.addOrUpdate(now.next(), amount);

		dataset.addSeries(actualIn);
	}

	private void addPlan() {
		// OUT
		
		planOut = new TimeSeries("Planabgang");
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : supplier.getPlan()) {
			Calendar date = (Calendar) order.getDate().clone();
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));

			// Unlike actual flows, every planned order is plotted, including those after today.
			if (!time.equals(last))
				planOut.addOrUpdate(time, amount);
			amount += order.getAmount();
			planOut.addOrUpdate(time.next(), amount);

			last = time;
		}

		if (minY > amount)
			minY = amount;
		if (maxY < amount)
			maxY = amount;

		dataset.addSeries(planOut);

		// IN

		planIn = new TimeSeries("Planzugang");
		last = null;
		amount = 0;
		for (IOrder order : supplier.getPlan()) {
			// Planned inflow uses a per-order production time: minutes per unit times amount,
			// converted to days and rounded up; 30 minutes per unit for 100 units is 3000 minutes,
			// about 2.08 days, so 3 days.
			int productionTime = (int) Math.ceil(supplier.getProductionMinutesPerUnit() * order.getAmount() / 60.0 / 24.0);
			Calendar date = (Calendar) order.getDate().clone();
			date.add(Calendar.DATE, productionTime * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));

			if (!time.equals(last))
				planIn.addOrUpdate(time, amount);
			amount += order.getAmount();
			planIn.addOrUpdate(time.next(), amount);

			last = time;
		}

		dataset.addSeries(planIn);
	}

}
