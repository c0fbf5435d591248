/*
 * Builds the termination screen for one product: a termination chart on top and, below it, a chart
 * of cumulative customer demand per week next to an input panel for a start value and a step size.
 * setProduct switches the product, reusing or creating both charts, and restores start and step
 * from the product's memory when asked. The start button passes start, step and the demand chart's
 * maximum, as end, to the termination chart and saves start and step back to memory.
 * setTerminationParameters then shows the reported minimum and enables the details button, which
 * opens TerminationDetailsDialog at the minimum's quantity.
 */
package gui;

import graphics.OrdersChartPanel;
import graphics.TerminationChartPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

import supplyChain.IOrder;
import supplyChain.Order;
import supplyChain.Product;

// Terminierung
public class TerminationView extends JPanel {

	/**
	 * Owner frame for the modal details dialog.
	 */
	private JFrame parent;
	
	private Product product;

	private TerminationChartPanel terminationChartPanel;

	private JPanel lowerPanel;
	
	private OrdersChartPanel ordersPerWeekChartPanel;

	private JPanel ioPanel;

	private JFormattedTextField startField;

	private JFormattedTextField stepField;

	private JButton startButton;
	
	private JButton detailsButton;


	private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

	private JLabel amountLabel = new JLabel();

	private JLabel remainderCostsLabel = new JLabel();


	/**
	 * setProduct must run before anything is added, because it creates the two chart panels that
	 * add and getLowerPanel place. GridLayout(0, 1) stacks the two halves at equal height.
	 */
	public TerminationView(JFrame parent, Product product) {

		this.parent = parent;
		
		// init product and charts
		setProduct(product, true);

		// set chart and I/O-panel
		setLayout(new GridLayout(0, 1));
		add(terminationChartPanel);
		add(getLowerPanel());

	}

	
	public Product getProduct() {
		return product;
	}


	public void setProduct(Product product, boolean loadFromMemory) {

		// reset product and product-specific data
		this.product = product;

		// reset orders chart
		if (ordersPerWeekChartPanel == null)
			ordersPerWeekChartPanel = new OrdersChartPanel(cumulateOrders(product), "kumulierter Kundenbedarf");
		else
			ordersPerWeekChartPanel.setOrders(cumulateOrders(product));

		// initialize chart panel for first product, otherwise redraw
		if (terminationChartPanel == null)
			terminationChartPanel = new TerminationChartPanel(product);
		else
			terminationChartPanel.setProduct(product);

		// use configuration from memory, if possible
		Double start = product.getMemory().getTerminationStartValue();
		// A stored start exists: both fields are restored, the start is marked on the demand
		// chart, and the range runs up to the largest cumulative demand, with no error dialog.
		// Otherwise the mark is removed and the chart gets all-zero parameters.
		if (loadFromMemory && start != null) {
			double step = product.getMemory().getTerminationStepSize();
			this.getStartField().setValue(start);
			this.getStepField().setValue(step);
			ordersPerWeekChartPanel.mark(start);
			setTerminationParameters(start, ordersPerWeekChartPanel.getMaxY(), step, false);
		} else {
			ordersPerWeekChartPanel.mark(null);
			setTerminationParameters(0, 0, 0, false);
		}

	}

	
	private JPanel getLowerPanel() {

		if (lowerPanel != null)
			return lowerPanel;

		lowerPanel = new JPanel();
		lowerPanel.setLayout(new BorderLayout());
		lowerPanel.add(ordersPerWeekChartPanel, BorderLayout.CENTER);

		JPanel outerPanel = new JPanel();
		outerPanel.setLayout(new BorderLayout());
		outerPanel.add(getIOPanel(), BorderLayout.NORTH);
		// The I/O panel sits on the right, wrapped at NORTH so that it keeps its preferred height
		// instead of stretching.
		lowerPanel.add(outerPanel, BorderLayout.LINE_END);

		return lowerPanel;

	}

	
	private JPanel getIOPanel() {

		if (this.ioPanel != null)
			return this.ioPanel;

		JPanel ioPanel = new JPanel();
		// One column: each added component becomes a row of equal height, and the empty JPanel
		// acts as a spacer.
		ioPanel.setLayout(new GridLayout(0, 1));
		JLabel label = new JLabel("<html>Berechnung der<br>Produktterminierung</html>");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		ioPanel.add(label);
		ioPanel.add(new JLabel("<html>min. St&uuml;ckzahl</html>"));
		ioPanel.add(getStartField());
		ioPanel.add(new JLabel("Schrittweite >=1"));
		ioPanel.add(getStepField());
		ioPanel.add(getStartButton());
		ioPanel.add(getDetailsButton());
		ioPanel.add(new JPanel());
		ioPanel.add(new JLabel("Kostenminimum:"));
		ioPanel.add(new JLabel("Menge:"));
		ioPanel.add(amountLabel);
		ioPanel.add(new JLabel("Restbestandskosten:"));
		ioPanel.add(remainderCostsLabel);

		return ioPanel;

	}

	
	private JFormattedTextField getStartField() {

		if (startField != null)
			return startField;

		// NumberFormatter keeps the value a Number, which the start button casts to; the field
		// starts at 0.
		startField = new JFormattedTextField(new NumberFormatter());
		startField.setValue(0);

		return startField;

	}


	private JFormattedTextField getStepField() {

		if (stepField != null)
			return stepField;

		stepField = new JFormattedTextField(new NumberFormatter());
		// Step defaults to 1, the smallest value the label suggests.
		stepField.setValue(1);

		return stepField;

	}


	private JButton getStartButton() {

		if (startButton != null)
			return startButton;

		startButton = new JButton("<html>Start</html>");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {

				// set parameters for terminationChartPanel
				double start = ((Number) getStartField().getValue()).doubleValue();
				// The range ends at the highest cumulative demand in the lower chart.
				double end = ordersPerWeekChartPanel.getMaxY();
				double step = ((Number) getStepField().getValue()).doubleValue();

				// apply parameters
				ordersPerWeekChartPanel.mark(start);
				// With showWarning true, a rejected step shows the error dialog. Start and step
				// are saved to memory even if the chart rejects them, so a later setProduct with
				// loadFromMemory restores them.
				setTerminationParameters(start, end, step, true);
				product.getMemory().setTerminationStartValue(start);
				product.getMemory().setTerminationStepSize(step);

			}
		});

		return startButton;

	}


	private JButton getDetailsButton() {

		if (detailsButton != null)
			return detailsButton;

		detailsButton = new JButton("<html>Details...</html>");
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// The dialog gets the first value of the current minimum; this button is enabled
				// only while getMinimum is non-null. The dialog is modal, so setVisible blocks
				// until it closes, and setLocationRelativeTo(null) centres it on the screen.
				TerminationDetailsDialog terminationDetailsDialog = new TerminationDetailsDialog(parent, product, terminationChartPanel.getMinimum()[0]);
				terminationDetailsDialog.pack();
				terminationDetailsDialog.setLocationRelativeTo(null);
				terminationDetailsDialog.setVisible(true);				
			}
		});

		return detailsButton;

	}


	/**
	 * Accumulates over all orders 2-dimensional (week wise).
	 * 
	 * @param product
	 *            Produkt
	 * 
	 * @return Rückgabeliste
	 */
	private List<IOrder> cumulateOrders(Product product) {

		List<IOrder> ordersPerWeek = new LinkedList<IOrder>();
		Calendar date = new GregorianCalendar();
		Calendar monday = null;
		// The running total starts at the product's target quantity, so every point includes it.
		double amount = product.getTargetQuantity();

		// iterate over all orders
		for (IOrder order : product.getOrders()) {

			// find Monday of current week
			date.setTime(order.getDate().getTime());
			// Steps back one day at a time to the Monday of the order's week, keeping the time of
			// day.
			while (date.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				date.add(Calendar.DAY_OF_MONTH, -1);

			// create clone of first set date (MUST be Monday) or check week
			if (monday == null) {
				// The first order fixes the first week. A week's point is emitted only when an
				// order with a different Monday appears, and it holds the total before that order,
				// i.e. the demand through the previous week. Example: target 100, orders of 10 and
				// 5 in week 1 and 20 in week 2 give (week 1, 115) here and (week 2, 135) after the
				// loop.
				monday = new GregorianCalendar();
				monday.setTime(date.getTime());
			} else if (monday.getTimeInMillis() != date.getTimeInMillis()) {

				// next week reached: add order with current stored monday
				ordersPerWeek.add(new Order((Calendar) monday.clone(), amount));

				// new start monday
				monday.setTime(date.getTime());

			}

			// add amount of order to cumulated amount
			amount += order.getAmount();

		}

		// add last week (if available)
		if (!product.getOrders().isEmpty()) {

			// monday is reused and changed, so each Order gets its own clone. The last week is
			// added here because the loop only emits a week once the next one starts; with no
			// orders monday stays null, hence the emptiness check.
			ordersPerWeek.add(new Order((Calendar) monday.clone(), amount));

		}

		return ordersPerWeek;

	}

	
	/**
	 * Exceptions from the chart are only logged unless showWarning is set, as it is for runs
	 * started from the button. The minimum is read afterwards in every case: index 0 is the
	 * quantity, index 1 the remainder costs.
	 */
	private void setTerminationParameters(double start, double end, double step, boolean showWarning) {

		try {

			// set parameters
			this.terminationChartPanel.setParameters(start, end, step);

		} catch (Exception exception) {

			exception.printStackTrace();
			if (showWarning) {

				// show message
				String error = "Die Schrittweite ist zu klein.\nEine grafische Darstellung ist daher nicht möglich.";
				JOptionPane.showMessageDialog(null, error, "Fehler", JOptionPane.ERROR_MESSAGE);

			}

		}

		// get minimum
		if (this.terminationChartPanel.getMinimum() != null) {

			// show minimum
			this.amountLabel.setText(decimalFormat.format(this.terminationChartPanel.getMinimum()[0]));
			this.remainderCostsLabel.setText(decimalFormat.format(this.terminationChartPanel.getMinimum()[1]));
			this.getDetailsButton().setEnabled(true);

		} else {
			// Without a minimum the labels are cleared and details is disabled, so the dialog
			// cannot open without a quantity.
			this.amountLabel.setText("");
			this.remainderCostsLabel.setText("");
			this.getDetailsButton().setEnabled(false);
		}

	}


}
