/*
 * Shows a list of orders as a Swing time-series chart: each order's amount is plotted at midnight
 * of its date, alongside a line at the current moment and an optional horizontal marker. Every
 * setter stores its value and rebuilds the whole chart through getChart. getChart resets the axis
 * bounds and calls getDataset, which fills the series and widens minX, maxX, minY and maxY as it
 * goes. The order in which series are added fixes their colors: 0 is today, 1 the orders, 2 the
 * marker.
 */
package graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Calendar;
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

public class OrdersChartPanel extends JPanel {

	private List<IOrder> orders = new LinkedList<IOrder>();
	private String title;

	private ChartPanel chartPanel;
	private JFreeChart chart;
	
	private TimeSeriesCollection dataset;
	private TimeSeries todayLine;
	private TimeSeries ordersCurve;
	private TimeSeries markLine;
	/**
	 * Null means no marker series is added or colored.
	 */
	private Double mark = null;
	
	private Millisecond minX;
	private Millisecond maxX;
	/**
	 * minY and maxY restart at 0 on every rebuild, so the range always includes zero; amounts 5
	 * and 9 give minY 0 and maxY 9.
	 */
	private double minY;
	private double maxY;

	public OrdersChartPanel(List<IOrder> orders, String title) {
		this.orders = orders;
		this.title = title;
		
		chartPanel = new ChartPanel(getChart());
		setLayout(new GridLayout());
		add(chartPanel);
	}

	public OrdersChartPanel(List<IOrder> orders) {
		this(orders, " ");
	}

	public OrdersChartPanel() {
		this(new LinkedList<IOrder>());
	}

	public List<IOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<IOrder> orders) {
		this.orders = orders;
		chartPanel.setChart(getChart());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		chartPanel.setChart(getChart());
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	public void mark(Double mark) {
		this.mark = mark;
		chartPanel.setChart(getChart());
	}

	private JFreeChart getChart() {
		minX = null;
		maxX = null;
		minY = 0;
		maxY = 0;

		chart = ChartFactory.createTimeSeriesChart(
						title,
						"Zeit",
						"Menge",
						getDataset(),
						true,
						true,
						false
				);
		
		// Renderer indices follow the order of addSeries calls in getDataset.
		chart.getXYPlot().getRenderer().setSeriesPaint(0, Color.BLACK);
		chart.getXYPlot().getRenderer().setSeriesStroke(0, new BasicStroke(2f));	// today
		chart.getXYPlot().getRenderer().setSeriesPaint(1, Color.BLUE);				// order curve
		if (mark != null)
			chart.getXYPlot().getRenderer().setSeriesPaint(2, Color.RED);			// mark

		return chart;
	}

	private TimeSeriesCollection getDataset() {
		dataset = new TimeSeriesCollection();
		todayLine = new TimeSeries("Heute");
		ordersCurve = new TimeSeries("Kundenbedarf");
		markLine = new TimeSeries("markierter Wert");

		// order curve

		for (IOrder order : orders) {
			// Time of day is zeroed, so all orders of one day share an x value; Calendar months
			// are zero-based, hence the +1.
			Millisecond time = new Millisecond(0, 0, 0, 0, order.getDate().get(Calendar.DATE), order.getDate().get(Calendar.MONTH) + 1, order.getDate().get(Calendar.YEAR));
			// minX is the first order's date and maxX the last one's, in list order, not the
			// earliest and latest dates.
			if (minX == null)
				minX = time;
			// addOrUpdate replaces the value when two orders fall on the same day, so only the
			// later amount of that day is plotted.
			ordersCurve.addOrUpdate(time, order.getAmount());
			maxX = time;

			if (minY > order.getAmount())
				minY = order.getAmount();
			if (maxY < order.getAmount())
				maxY = order.getAmount();
		}
		// The today line runs from minY at now to maxY one millisecond later; it is skipped when
		// both are 0, as for an empty list or all-zero amounts.
		if (minY != maxY) {
			Millisecond now = new Millisecond();
			todayLine.add(now, minY);
			todayLine.add(now.next(), maxY);
		}
		
		dataset.addSeries(todayLine);
		dataset.addSeries(ordersCurve);

		// mark line
		
		if (mark != null && minX != null && maxX != null) {
			markLine.addOrUpdate(minX, mark);
			markLine.addOrUpdate(maxX, mark);
			dataset.addSeries(markLine);
		}

		return dataset;
	}

}
