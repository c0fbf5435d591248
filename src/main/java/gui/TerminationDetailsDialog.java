/*
 * Shows, in a modal dialog that cannot be resized, each supplier of a product's supplier tree with
 * its lot size and remainder costs at one fixed amount, and lets the user try out and apply a
 * different lot size for one of them. The table, spinner and apply button are built lazily by
 * their getters and share selectedSupplier. Selecting a row sets that supplier and loads its lot
 * size into the spinner. The spinner's listener previews the resulting costs and enables apply
 * only when the value differs; apply writes the lot size back and rebuilds the table, while the
 * chart at the bottom follows the selected supplier.
 */
package gui;

import graphics.TerminationLotSizeChartPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import supplyChain.ISupplier;
import supplyChain.Product;

public class TerminationDetailsDialog extends JDialog {

	private Product product;

	/**
	 * Quantity at which every remainder cost in the table and in the preview is evaluated; it is
	 * fixed for the dialog's lifetime.
	 */
	private double amount;

	private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

	private static final Dimension lotSizePanelDimension = new Dimension(150, 25);
	
	private JScrollPane tableScrollPane;
	
	private JTable costsTable;
	
	private String columnNames[] = {"Komponente", "Losgröße", "Kosten"};

	/**
	 * Row order of the table: index i of this list is the supplier shown in row i, which the
	 * selection listener relies on.
	 */
	private List<ISupplier> suppliersSorted;

	/**
	 * Supplier of the selected row, or null when no row is selected; read by the spinner listener
	 * and the apply button.
	 */
	private ISupplier selectedSupplier;
	
	private JPanel lotSizePanel;

	private JSpinner lotSizeSpinner;
	
	private JLabel remainderCostsLabel = new JLabel("0");
	
	private JButton applyButton;
	
	private TerminationLotSizeChartPanel terminationLotSizeChartPanel;
			
			
	/**
	 * The chart panel is created after getCostsTable has run, which works because the table's
	 * listener only touches it once a row is selected after construction.
	 */
	public TerminationDetailsDialog(JFrame parent, Product product, double amount) {
		super(parent, "Terminierung - Details", true);
		setResizable(false);
		this.product = product;
		this.amount = amount;
		setLayout(new BorderLayout());
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new FlowLayout());
		tableScrollPane = new JScrollPane(getCostsTable());
		tableScrollPane.setPreferredSize(new Dimension(750, 180));
		tablePanel.add(tableScrollPane);
		add(tablePanel, BorderLayout.NORTH);
		add(getLotSizePanel(), BorderLayout.CENTER);
		terminationLotSizeChartPanel = new TerminationLotSizeChartPanel(amount);
		add(terminationLotSizeChartPanel, BorderLayout.SOUTH);
	}


	private JTable getCostsTable() {
	
		// The cached table is returned as is; the apply button clears this field to force a
		// rebuild with updated costs and order.
		if (costsTable != null) {
			return costsTable;
		}

		// collect all nodes and sort by remainder costs
		suppliersSorted = new LinkedList<ISupplier>();
		ISupplier root = product.getRoot();
		if (root != null) {
			suppliersSorted.add(root);
			// Insertion sort by remainder costs, highest first: each supplier goes before the
			// first entry with lower costs, or at the end, so equal costs keep their arrival
			// order. Example: root 5, then 8, then 3 gives 8, 5, 3. The root is ranked like any
			// other entry.
			for (ISupplier supplier : root.getAllSuppliers()) {
				boolean inserted = false;
				for (int i=0; i<suppliersSorted.size(); i++) {
					if (supplier.getRemainderCosts(amount) > suppliersSorted.get(i).getRemainderCosts(amount)) {
						suppliersSorted.add(i, supplier);
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					suppliersSorted.add(supplier);
				}
			}
		}
		
		// fill table
		String[][] data = new String[suppliersSorted.size()][3];
		for (int i=0; i<suppliersSorted.size(); i++) {
			data[i][0] = suppliersSorted.get(i).toString();
			data[i][1] = String.valueOf(suppliersSorted.get(i).getLotSize());
			// Costs are shown as raw String.valueOf output, not with decimalFormat.
			data[i][2] = String.valueOf(suppliersSorted.get(i).getRemainderCosts(amount));
		}
		costsTable = new JTable(data, columnNames);
		// Single selection keeps exactly one selected row mapped to one supplier.
		costsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		costsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Runs on every selection change, including when the selection is cleared. The spinner
			// is first reset to its minimum of 1.0 and then set to the row's lot size, and each
			// change of value reruns the spinner listener so the preview and the apply button
			// follow the row. The bounds check rejects -1, which means no selection.
			@Override
			public void valueChanged(ListSelectionEvent listSelectionEvent) {

				// reset spinner values
				getLotSizeSpinner().setValue(1.0);
				
				// set selected supplier
				if (costsTable.getSelectedRow() >= 0 && costsTable.getSelectedRow() < suppliersSorted.size()) {
					selectedSupplier = suppliersSorted.get(costsTable.getSelectedRow());
					getLotSizeSpinner().setValue(selectedSupplier.getLotSize());
					getLotSizeSpinner().setEnabled(true);
				}
				else {
					selectedSupplier = null;
					getLotSizeSpinner().setEnabled(false);					
				}
				// With null the chart is given no supplier when nothing is selected.
				terminationLotSizeChartPanel.setSupplier(selectedSupplier);
			}
			
		});
		
		return costsTable;

	}
	
	
	private JPanel getLotSizePanel() {
		
		if (lotSizePanel != null) {
			return lotSizePanel;
		}
		
		// set layout
		lotSizePanel = new JPanel();
		lotSizePanel.setLayout(new FlowLayout());
		
		// add label to configure lot size 
		JLabel lotSizeCaption = new JLabel("Losgröße");
		lotSizeCaption.setHorizontalAlignment(SwingConstants.CENTER);
		lotSizeCaption.setPreferredSize(lotSizePanelDimension);
		lotSizePanel.add(lotSizeCaption);
		
		// add lot size spinner
		lotSizePanel.add(getLotSizeSpinner());
		
		// add label for remainder costs of current lot size
		JLabel remainderCostsCaption = new JLabel("Restbestandskosten:");
		remainderCostsCaption.setHorizontalAlignment(SwingConstants.CENTER);
		remainderCostsCaption.setPreferredSize(lotSizePanelDimension);
		lotSizePanel.add(remainderCostsCaption);
		
		remainderCostsLabel.setPreferredSize(lotSizePanelDimension);
		lotSizePanel.add(remainderCostsLabel);
		
		// add "apply" button
		lotSizePanel.add(getApplyButton());
		
		return lotSizePanel;
		
	}	

	
	/**
	 * Spinner over doubles from 1 to Integer.MAX_VALUE in steps of 1. Because the model's initial
	 * value is a double, getValue returns a Double, which the casts in the listener and the apply
	 * button depend on.
	 */
	private JSpinner getLotSizeSpinner() {
		
		if (lotSizeSpinner != null) {
			return lotSizeSpinner;
		}
		
		lotSizeSpinner = new JSpinner(new SpinnerNumberModel(1.0d, 1.0d, Integer.MAX_VALUE, 1.0d));
		lotSizeSpinner.setPreferredSize(lotSizePanelDimension);
		// Same two-decimal pattern as the preview label.
		lotSizeSpinner.setEditor(new JSpinner.NumberEditor(lotSizeSpinner, decimalFormat.toPattern()));
		lotSizeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {

				// update remainder costs and apply button state
				if (selectedSupplier != null) {
					// Previews the costs at the spinner's lot size without changing the supplier.
					// Apply is enabled only while the value differs from the stored lot size: with
					// a lot size of 50, the spinner at 60 enables it and back at 50 disables it
					// again.
					remainderCostsLabel.setText(decimalFormat.format(selectedSupplier.getRemainderCosts(amount, (Double) lotSizeSpinner.getValue())));
					if (((Double) lotSizeSpinner.getValue()).doubleValue() != selectedSupplier.getLotSize()) {
						getApplyButton().setEnabled(true);
					}
					else {
						getApplyButton().setEnabled(false);
					}
				}
				else {
					remainderCostsLabel.setText("0");
					getApplyButton().setEnabled(false);
				}

			}
		});
		// Stays disabled until a row is selected.
		lotSizeSpinner.setEnabled(false);
		
		return lotSizeSpinner;
		
	}
	
	
	private JButton getApplyButton() {
		
		if (this.applyButton != null) {
			return applyButton;
		}
		
		applyButton = new JButton("<html>&Uuml;bernehmen</html>");
		applyButton.setPreferredSize(lotSizePanelDimension);
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Writes the new lot size, then drops the cached table so that getCostsTable
				// re-sorts the suppliers by their new costs. The fresh table replaces the old one
				// in the scroll pane and starts with no selected row.
				selectedSupplier.setLotSize((Double) getLotSizeSpinner().getValue());
				costsTable = null;
				tableScrollPane.setViewportView(getCostsTable());
			}
		});
		applyButton.setEnabled(false);
		
		return applyButton;
		
	}	
	
	
}
