/*
 * Builds a Swing panel that wraps a JFreeChart time-series chart of running quantity totals for
 * one product and one supplier: target, actual and planned outflow and inflow, plus a planned
 * stock curve. The setters and the constructor all rebuild the whole chart through getChart.
 * getChart resets the shared fields stock, minY and maxY, then calls getDataset, which adds the
 * series in a fixed order: today, target, actual, plan, stock. getChart colours the series by
 * counting them in that same order, so the two must stay in step. Every date is cut to midnight of
 * its day. Each order then adds a step: one point on that day with the old total and one a
 * millisecond later with the new total.
 */
package graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Order;
import supplyChain.Product;

public class WarehouseChartPanel extends JPanel {
	private Product product;
	private ISupplier supplier;
	private boolean showLegend;
	private boolean showTarget;
	private boolean showActual;
	private boolean showPlan;
	private boolean showStock;
	private ChartPanel chartPanel;
	private JFreeChart chart;	
	/**
	 * Midnight of the current day, set by getDataset before any series is built; the add methods
	 * compare order days against it.
	 */
	private Millisecond now;  // Momentaner Zeitpunkt
	private TimeSeriesCollection dataset;
	private TimeSeries todayLine;
	private TimeSeries targetIn;
	private TimeSeries targetOut;
	private TimeSeries actualIn;
	private TimeSeries actualOut;
	private TimeSeries planIn;
	private TimeSeries planOut;
	private TimeSeries stockCurve;
	/**
	 * Running planned stock balance after each change, filled by addStock; null after a rebuild in
	 * which stock is hidden or there is no supplier.
	 */
	private List<IOrder> stock;
	/**
	 * Starts at 0 on each rebuild and is widened only by the final outflow totals of target,
	 * actual and plan.
	 */
	private double minY;  // niedrigster anzuzeigender Wert auf der Y-Achse
	private double maxY;  // höchster anzuzeigender Wert auf der Y-Achse
	
	/**
	 * The chart is built at once, so every field it reads must be assigned before getChart is
	 * called.
	 */
	public WarehouseChartPanel(Product product, ISupplier supplier, boolean showLegend, boolean showTarget, boolean showActual, boolean showPlan, boolean showStock) {
		this.product = product;
		this.supplier = supplier;
		this.showLegend = showLegend;
		this.showTarget = showTarget;
		this.showActual = showActual;
		this.showPlan = showPlan;
		this.showStock = showStock;
		chartPanel = new ChartPanel(getChart());
		setLayout(new GridLayout());
		add(chartPanel);
	}
	
	/**
	 * Shows the legend and every series.
	 */
	public WarehouseChartPanel(Product product, ISupplier supplier) {
		this(product, supplier, true, true, true, true, true);
	}
	
	/**
	 * Without a supplier the chart has a blank title and an empty dataset.
	 */
	public WarehouseChartPanel(Product product) {
		this(product, null);
	}
	
	public Product getProduct() {
		return product;
	}
	
	/**
	 * Replaces the chart inside the existing ChartPanel instead of adding a new panel.
	 */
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
	
	public void setShow(boolean showLegend, boolean showTarget, boolean showActual, boolean showPlan, boolean showStock) {
		this.showLegend = showLegend;
		this.showTarget = showTarget;
		this.showActual = showActual;
		this.showPlan = showPlan;
		this.showStock = showStock;
		chartPanel.setChart(getChart());
	}
	
	/**
	 * Reflects only the most recent rebuild.
	 */
	public List<IOrder> getStock() {
		return stock;
	}
	
	private JFreeChart getChart() {
		stock = null;
		minY = 0;
		maxY = 0;
		String title;
		if (supplier == null)
			title = " ";
		else
			title = "virt. Lager(" + supplier.getNumber() + ")";
		
		// The dataset is built while these arguments are evaluated; the flags turn on the legend
		// (per showLegend) and tooltips, and turn off URLs.
		chart = ChartFactory.createTimeSeriesChart(title, "Zeit", "Menge", getDataset(), showLegend, true, false);
		
		// Renderer series index; it must follow the order in which getDataset adds series. In each
		// pair the outflow series comes first and the inflow second.
		int series = 0;
		// heute
		chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.BLACK);
		chart.getXYPlot().getRenderer().setSeriesStroke(series++, new BasicStroke(2.0f));
		
		if (showTarget) {
			// soll
			chart.getXYPlot().getRenderer().setSeriesPaint(series++, Color.BLUE);
			chart.getXYPlot().getRenderer().setSeriesPaint(series++, Color.RED);
		}
		if (showActual) {
			// ist
			chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.BLUE);
			chart.getXYPlot().getRenderer().setSeriesStroke(series++, new BasicStroke(2.0f));
			chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.RED);
			chart.getXYPlot().getRenderer().setSeriesStroke(series++, new BasicStroke(2.0f));
		}
		if (showPlan) {
			// plan
			chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.GREEN);
			chart.getXYPlot().getRenderer().setSeriesStroke(series++, new BasicStroke(2.0f));
			chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.ORANGE);		
			chart.getXYPlot().getRenderer().setSeriesStroke(series++, new BasicStroke(2.0f));
		}
		if (showStock) {
			// stock
			chart.getXYPlot().getRenderer().setSeriesPaint(series, Color.YELLOW);
			series++;
		}
		
		return chart;
	}
	
	private TimeSeriesCollection getDataset() {	
		dataset = new TimeSeriesCollection();
		// With no supplier, not even the today line is added.
		if (supplier == null)
			return dataset;
		// jetziger Zeitpunkt
		Calendar today = new GregorianCalendar();				
		// Millisecond takes millisecond, second, minute, hour, day, month and year; Calendar
		// months start at 0, hence the +1.
		now = new Millisecond(0, 0, 0, 0, today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		todayLine = new TimeSeries("Heute");
		dataset.addSeries(todayLine);
		// Soll
		if (showTarget)
			addTarget();
		// Ist
		if (showActual)
			addActual();
		// Plan
		if (showPlan)
			addPlan();
		// Stock
		if (showStock)
			addStock();
		// Jetziger Zeitpunkt
		if (minY != maxY) {
			// Draws today as a near-vertical line between two points one millisecond apart, e.g.
			// from 0 to 120 if the largest outflow total was 120. It is skipped when no total
			// moved the range.
			todayLine.add(now, minY);
			todayLine.add(now.next(), maxY);
		}
		
		return dataset;
	}
	
	private void addTarget() {
		// Sollabgang
		targetOut = new TimeSeries("Sollabgang");
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : product.getOrders()) {
			Calendar date = (Calendar)order.getDate().clone();
			// Moves the day back by timeShift minus deliveryTime, e.g. 5 - 2 moves it 3 days
			// earlier; quantities are scaled by the aggregated weight.
			date.add(Calendar.DATE, (supplier.getTimeShift() - supplier.getDeliveryTime()) * -1);	
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
			// Wenn Ist angezeigt wird und der Auftrag bereits aus dem Lager entnommen wurde.
			if (showActual && supplier.getClient() != null && !supplier.getClient().getActual().isEmpty() &&  time.compareTo(now) <= 0) {
				amount = amount + order.getAmount() * supplier.getAggregatedWeight();
				targetOut.addOrUpdate(now, amount);
			} else {
				// Orders that follow each other on the same day add only one starting point, so
				// their amounts merge into one step: two orders of 10 give (day, 0) and then
				// (day+1ms, 10) updated to 20.
				if (!time.equals(last))
					targetOut.addOrUpdate(time, amount);
				amount = amount + order.getAmount() * supplier.getAggregatedWeight();
				targetOut.addOrUpdate(time.next(), amount);
				last = time;
			}
		}
		// Only the final total is checked against the range.
		if (minY > amount)
			minY = amount;
		if (maxY < amount)
			maxY = amount;
		dataset.addSeries(targetOut);
		// Sollzugang
		targetIn = new TimeSeries("Sollzugang");
		last = null;
		amount = 0;
		for (IOrder order : product.getOrders()) {
			Calendar date = (Calendar)order.getDate().clone();
			// Inflow is moved back by timeShift alone, with no delivery time.
			date.add(Calendar.DATE, supplier.getTimeShift() * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
			// Uses the supplier's own actual list here, unlike the outflow check above, which uses
			// the client's.
			if (showActual && !supplier.getActual().isEmpty() && time.compareTo(now) <= 0) {
				amount = amount + order.getAmount() * supplier.getAggregatedWeight();
				targetIn.addOrUpdate(now, amount);
			} else {
				if (!time.equals(last))
					targetIn.addOrUpdate(time, amount); 
				amount = amount + order.getAmount() * supplier.getAggregatedWeight();
				targetIn.addOrUpdate(time.next(), amount);
				last = time;
			}
		}
		dataset.addSeries(targetIn);
	}
	
	private void addActual() {
		// Istabgang
		actualOut = new TimeSeries("Istabgang");
		List<IOrder> source;
		if (supplier.getClient() != null)
			source = supplier.getClient().getActual();
		else
			source = new LinkedList<IOrder>();
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : source) {
			Calendar date = (Calendar)order.getDate().clone();
			// Actual outflow is moved back by the client's production time and scaled by the plain
			// weight.
			date.add(Calendar.DATE, supplier.getClient().getProductionTime() * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
			// Orders after today are skipped but still update last.
			if (time.compareTo(now) <= 0) {
				if (!time.equals(last))
					actualOut.addOrUpdate(time, amount);
				amount = amount + order.getAmount() * supplier.getWeight();
				actualOut.addOrUpdate(time.next(), amount);
			}
			last = time;
		}
		// Carries the final total flat to just past today.
		actualOut.addOrUpdate(now.next(), amount);
		if (minY > amount)
			minY = amount;
		if (maxY < amount)
			maxY = amount;
		dataset.addSeries(actualOut);
		// Istzugang
		actualIn = new TimeSeries("Istzugang");
		last = null;
		amount = 0;
		for (IOrder order : supplier.getActual()) {
			Calendar date = (Calendar)order.getDate().clone();
			// Actual inflow stays on its own date and is not weighted.
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
			if (time.compareTo(now) <= 0) {
				if (!time.equals(last))
					actualIn.addOrUpdate(time, amount);
				amount = amount + order.getAmount();
				actualIn.addOrUpdate(time.next(), amount);
			}
			last = time;
		}
		actualIn.addOrUpdate(now.next(), amount);
		dataset.addSeries(actualIn);  
	}
	
	private void addPlan() {
		// Planabgang
		planOut = new TimeSeries("Planabgang");
		List<IOrder> source;
		if (supplier.getClient() != null)
			source = supplier.getClient().getPlan();
		else
			source = new LinkedList<IOrder>();
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : source) {
			// Production days: minutes per unit times amount, divided by 60 and by 24, then
			// Math.ceil; e.g. 1440 minutes per unit for 2 units gives 2 days.
			int productionTime = (int)Math.ceil((supplier.getClient().getProductionMinutesPerUnit() * order.getAmount() / 60 / 24));
			Calendar date = (Calendar)order.getDate().clone();
			date.add(Calendar.DATE, productionTime * -1);
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
			if (!time.equals(last))
				planOut.addOrUpdate(time, amount);
			amount = amount + order.getAmount() * supplier.getWeight();
			planOut.addOrUpdate(time.next(), amount);
			last = time;
		}
		if (minY > amount)
			minY = amount;
		if (maxY < amount)
			maxY = amount;
		dataset.addSeries(planOut);
		// Planzugang
		planIn = new TimeSeries("Planzugang");
		last = null;
		amount = 0;
		// Planned inflow is neither shifted nor weighted.
		for (IOrder order : supplier.getPlan()) {
			Calendar date = (Calendar)order.getDate().clone();
			Millisecond time = new Millisecond(0, 0, 0, 0, date.get(Calendar.DATE), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
			if (!time.equals(last))
				planIn.addOrUpdate(time, amount);
			amount = amount + order.getAmount();
			planIn.addOrUpdate(time.next(), amount);
			last = time;
		}
		dataset.addSeries(planIn);  
	}
	
	private void addStock() {
		// Planbestand
		stockCurve = new TimeSeries("Planbestand");
		stock = new LinkedList<IOrder>();
		List<IOrder> stockChange = new LinkedList<IOrder>();  // Bestandsaenderung
		// Stock is computed only when there is a client and both plans have entries; otherwise the
		// curve and the stock list stay empty.
		if (supplier.getClient() != null && !supplier.getPlan().isEmpty() && !supplier.getClient().getPlan().isEmpty()) {
			for (IOrder order : supplier.getPlan())
				stockChange.add(new Order(order.getDate(), order.getAmount()));  // Zugang im Lager
			for (IOrder order : supplier.getClient().getPlan()) {
				int productionTime = (int)Math.ceil((supplier.getClient().getProductionMinutesPerUnit() * order.getAmount() / 60 / 24));
				Calendar date = (Calendar)order.getDate().clone();
				date.add(Calendar.DATE, productionTime * -1);
				// Outflows enter as negative amounts, shifted by the same production days as the
				// planned outflow curve.
				stockChange.add(new Order(date, order.getAmount() * supplier.getWeight() * -1));  // Abgang aus dem Lager				
			}
		}
		// The running total below is summed in the order this sort yields.
		Collections.sort(stockChange);  // Bestandsaenderungen sortieren
		Millisecond last = null;
		double amount = 0;
		for (IOrder order : stockChange) {
			Millisecond time = new Millisecond(0, 0, 0, 0, order.getDate().get(Calendar.DATE), order.getDate().get(Calendar.MONTH) + 1, order.getDate().get(Calendar.YEAR));
			if (!time.equals(last))
				stockCurve.addOrUpdate(time, amount);
			amount = amount + order.getAmount();
			stockCurve.addOrUpdate(time.next(), amount);
			// Stores the balance after each change, e.g. +50 then -20 stores 50, then 30.
			stock.add(new Order(order.getDate(), amount));
			last = time;
		}
		dataset.addSeries(stockCurve);		
	}
}
