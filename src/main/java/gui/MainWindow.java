/*
 * Builds the main frame: a left column with file and import buttons, an always fully expanded tree
 * of the product's suppliers and an information panel, beside a tab pane holding five views of the
 * same product. The product field is the shared state: opening a file replaces it, importing a
 * parts list or customer orders changes it in place, and each action then hands it to the views
 * again. Selecting a tree node sends that supplier to the information panel and to three of the
 * views. Panels and buttons are built lazily by getters that return the cached instance on later
 * calls.
 */
package gui;

import fileOperations.FileChooser;
import fileOperations.Memory;
import fileOperations.XlsOrdersReader;
import fileOperations.XlsSupplyChainReader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jxl.read.biff.BiffException;

import supplyChain.ISupplier;
import supplyChain.Product;

public class MainWindow extends JFrame {

	/**
	 * Replaced by the open action and changed in place by the two imports; the tree is rebuilt or
	 * the views refreshed from it after each change.
	 */
	private Product product;
	private JPanel leftPanel;
	private JPanel buttonPanel;
	private JButton openButton, saveButton, saveAsButton;
	private JButton supplyChainButton, ordersButton;
	private JScrollPane jTreeScrollPane;
	/**
	 * Reassigned by every createProductJTree call; the orders import reads its selection, so it
	 * must already exist, which the constructor ensures through getLeftPanel.
	 */
	private JTree productJTree;
	private InformationPanel informationPanel = new InformationPanel();
	private JTabbedPane tabbedPane;
	private OrdersView ordersView;
	private TerminationView terminationView;
	private SupplyChainOverview supplyChainOverview;
	private SupplyChainView supplyChainView;
	private DetailView detailView;

	/**
	 * The views must exist before the panels are added, since getTabbedPane adds them as tabs and
	 * the tree listener calls them; the product is stored before getLeftPanel because building the
	 * tree reads it.
	 */
	public MainWindow(Product product) {
		String title = "ALEKS Demonstrator: ";
		// With no save file the title ends in "Neues Produkt"; otherwise it shows only the file's
		// name, not its path.
		if (product.getMemory().getSaveFile() != null)
			title += product.getMemory().getSaveFile().getName();
		else
			title += "Neues Produkt";
		this.setTitle(title);
		this.product = product;
		ordersView = new OrdersView(product);
		terminationView = new TerminationView(this, product);
		supplyChainOverview = new SupplyChainOverview(product);
		supplyChainView = new SupplyChainView(product);
		detailView = new DetailView(product);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setLayout(new BorderLayout());
		this.add(getLeftPanel(), BorderLayout.LINE_START);
		this.add(getTabbedPane(), BorderLayout.CENTER);
	}

	private JPanel getLeftPanel() {
		if (leftPanel != null)
			return leftPanel;

		leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(getButtonPanel(), BorderLayout.NORTH);
		leftPanel.add(getJTreeScrollPane(), BorderLayout.CENTER);
		leftPanel.add(informationPanel, BorderLayout.SOUTH);

		return leftPanel;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel != null)
			return buttonPanel;

		buttonPanel = new JPanel();
		// Two rows: the three file buttons above, the two import buttons below.
		buttonPanel.setLayout(new GridLayout(2, 1));

		JPanel filePanelContainer = new JPanel();
		filePanelContainer.setLayout(new GridLayout(1, 3));
		filePanelContainer.add(getOpenButton());
		filePanelContainer.add(getSaveButton());
		filePanelContainer.add(getSaveAsButton());
		buttonPanel.add(filePanelContainer);

		JPanel dataPanelContainer = new JPanel();
		dataPanelContainer.setLayout(new GridLayout(1, 2));
		dataPanelContainer.add(getSupplyChainButton());
		dataPanelContainer.add(getOrdersButton());
		buttonPanel.add(dataPanelContainer);

		return buttonPanel;
	}

	private JButton getOpenButton() {
		if (openButton != null)
			return openButton;

		openButton = new JButton("<html>&Ouml;ffnen...</html>");
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser openFileChooser = new FileChooser(FileChooser.ALEKS);
				if (openFileChooser.selectFile() == FileChooser.APPROVE) {
					File file = openFileChooser.getSelectedFile();
					try {
						// If an IOException is thrown before this assignment completes, the window
						// keeps the previous product and no view changes.
						product = new Product(new Memory(file));
						// A new tree is built on the new product, so the old tree and its
						// selection are dropped.
						getJTreeScrollPane().setViewportView(createProductJTree());
						ordersView.setProduct(product);
						terminationView.setProduct(product, true);
						supplyChainOverview.setProduct(product);
						supplyChainView.setProduct(product);
						detailView.setProduct(product);
						MainWindow.this.setTitle("ALEKS Demonstrator: " + file.getName());
						// A corrupt file is still loaded and shown; the dialog only follows once
						// every view has switched to it.
						if (product.getMemory().isCorrupt()) {
							String errorMessage = file.toString() + "\nist fehlerhaft.";
							JOptionPane.showMessageDialog(null, errorMessage, "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
					catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		return openButton;
	}

	private JButton getSaveButton() {
		if (saveButton != null)
			return saveButton;

		saveButton = new JButton("<html>Speichern</html>");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a save file the click is forwarded to the save-as button, which asks for
				// one.
				if (product.getMemory().getSaveFile() != null)
					try {
						product.getMemory().save();
					}
					catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					}
				else
					getSaveAsButton().doClick();
			}
		});

		return saveButton;
	}

	private JButton getSaveAsButton() {
		if (saveAsButton != null)
			return saveAsButton;

		saveAsButton = new JButton("<html><div align=\"center\">Speichern<br>unter...</div></html>");
		saveAsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser saveAsFileChooser = new FileChooser(FileChooser.ALEKS, true);
				if (saveAsFileChooser.selectFile() == FileChooser.APPROVE) {
					// Starts as OK so a new file is written without asking; showConfirmDialog
					// returns YES_OPTION, which equals OK_OPTION, so answering yes passes the
					// check below, while no or closing the dialog skips saving.
					int confirmDialogReturnValue = JOptionPane.OK_OPTION;
					File file = saveAsFileChooser.getSelectedFile();
					if (file.exists())
						confirmDialogReturnValue = JOptionPane.showConfirmDialog(null, file.getPath()
								+ "\nbesteht bereits. M\u00f6chten Sie sie \u00fcberschreiben?", "Speichern unter",
								JOptionPane.YES_NO_OPTION);
					if (confirmDialogReturnValue == JOptionPane.OK_OPTION) {
						// Recorded before saving, so later clicks on the save button find a save
						// file and no longer ask.
						product.getMemory().setSaveFile(file);
						try {
							product.getMemory().save();
							// The title changes only after save() returns without throwing.
							MainWindow.this.setTitle("ALEKS Demonstrator: " + file.getName());
						}
						catch (IOException e1) {
							e1.printStackTrace();
							JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});

		return saveAsButton;
	}

	private JButton getSupplyChainButton() {
		if (supplyChainButton != null)
			return supplyChainButton;

		supplyChainButton = new JButton("<html><div align=\"center\">St&uuml;ckliste<br>importieren...</div></html>");
		supplyChainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser supplyChainFileChooser = new FileChooser(FileChooser.XLS);
				if (supplyChainFileChooser.selectFile() == FileChooser.APPROVE) {
					File file = supplyChainFileChooser.getSelectedFile();
					try {
						XlsSupplyChainReader xlsSupplyChainReader = new XlsSupplyChainReader(file);
						// Only the root of the same product object is replaced; the orders view is
						// not refreshed by this import.
						product.setRoot(xlsSupplyChainReader.getRoot());
						// The rebuilt tree has no selection, and the supply chain views reset
						// their supplier in setProduct.
						getJTreeScrollPane().setViewportView(createProductJTree());
						terminationView.setProduct(product, true);
						supplyChainOverview.setProduct(product);
						supplyChainView.setProduct(product);
						detailView.setProduct(product);
						// Faulty rows do not abort the import: what the reader produced is already
						// applied, and the dialog lists the rows as the error list's toString
						// renders them.
						if (!xlsSupplyChainReader.getErrorLines().isEmpty()) {
							String errorMessage = file.toString() + "\nenth\u00e4lt die fehlerhafte(n) Zeile(n):\n"
									+ xlsSupplyChainReader.getErrorLines().toString();
							JOptionPane.showMessageDialog(null, errorMessage, "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
					catch (BiffException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					}
					catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		return supplyChainButton;
	}

	private JButton getOrdersButton() {
		if (ordersButton != null)
			return ordersButton;

		ordersButton = new JButton("<html><div align=\"center\">Kundenbedarf<br>importieren...</div></html>");
		ordersButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser ordersFileChooser = new FileChooser(FileChooser.XLS);
				if (ordersFileChooser.selectFile() == FileChooser.APPROVE) {
					File file = ordersFileChooser.getSelectedFile();
					try {
						XlsOrdersReader xlsOrdersReader = new XlsOrdersReader(file);
						product.setOrders(xlsOrdersReader.getOrders());
						product.setTargetQuantity(xlsOrdersReader.getTargetQuantity());
						// clear the selection while the views update, then restore it
						TreePath selectionPath = productJTree.getSelectionPath();
						// Clearing first matters: the views' setProduct resets their supplier to
						// null, and setting the same path again would fire no selection event, so
						// the listener would not push the supplier back.
						productJTree.setSelectionPath(null);
						ordersView.setProduct(product);
						terminationView.setProduct(product, false);
						supplyChainOverview.setProduct(product);
						supplyChainView.setProduct(product);
						detailView.setProduct(product);
						// Restoring the path fires valueChanged, which hands the selected supplier
						// back to the views; if nothing was selected, null is restored and they
						// keep no supplier.
						productJTree.setSelectionPath(selectionPath);
						if (!xlsOrdersReader.getErrorLines().isEmpty()) {
							String errorMessage = file.toString() + "\nenth\u00e4lt die fehlerhafte(n) Zeile(n):\n"
									+ xlsOrdersReader.getErrorLines().toString();
							JOptionPane.showMessageDialog(null, errorMessage, "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
					catch (BiffException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					}
					catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		return ordersButton;
	}

	private JScrollPane getJTreeScrollPane() {
		if (jTreeScrollPane != null)
			return jTreeScrollPane;

		jTreeScrollPane = new JScrollPane();
		// Built once; later tree rebuilds only swap the viewport view.
		jTreeScrollPane.setViewportView(createProductJTree());
		return jTreeScrollPane;
	}

	private JTree createProductJTree() {
		// Each call makes a new tree and overwrites productJTree, which the listener below reads
		// on every event.
		productJTree = new JTree(product);
		productJTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// getRowCount grows as rows expand, so later iterations also expand the rows each
		// expansion exposes; e.g. if expanding row 1 reveals two children, the count rises by two
		// and the loop visits them as rows 2 and 3.
		for (int i = 0; i < productJTree.getRowCount(); i++)
			productJTree.expandRow(i);
		productJTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// The cast requires every node, root included, to implement ISupplier; an empty
				// selection yields null, which the views receive as no supplier.
				ISupplier supplier = (ISupplier) productJTree.getLastSelectedPathComponent();
				// The orders and termination views are not told of the selection.
				informationPanel.setSupplier(supplier);
				supplyChainOverview.setSupplier(supplier);
				supplyChainView.setSupplier(supplier);
				detailView.setSupplier(supplier);
			}
		});
		return productJTree;
	}

	private JTabbedPane getTabbedPane() {
		if (tabbedPane != null)
			return tabbedPane;

		tabbedPane = new JTabbedPane();
		// The first tab added, the orders view, is the one shown at start.
		tabbedPane.addTab("Kundenbedarf", ordersView);
		tabbedPane.addTab("Terminierung", terminationView);
		tabbedPane.addTab("Lieferkette - \u00dcbersicht", supplyChainOverview);
		tabbedPane.addTab("Lieferkette", supplyChainView);
		tabbedPane.addTab("Detailansicht", detailView);
		return tabbedPane;
	}
}
