/*
 * Shows the planning details of one product and its chosen supplier: a supplier chart, a warehouse
 * chart, buttons that compute, load, clear and export order plans, and three cost labels.
 * setProduct passes the product to both chart panels and resets the supplier to null. setSupplier
 * passes the supplier to the charts, enables or disables the buttons and recomputes the costs.
 * Each button handler changes the supplier's plan or actual orders and then calls setSupplier
 * again with the same supplier, which redraws the charts and refreshes the labels. The chart
 * panels must exist before setSupplier runs, and setProduct creates them first.
 */
package gui;

import algorithms.WagnerWithin;

import fileOperations.FileChooser;
import fileOperations.XlsOrdersReader;

import graphics.SupplierChartPanel;
import graphics.WarehouseChartPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jxl.CellView;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Product;

/**
 * Detailbereich der GUI
 * 
 */
public class DetailView extends JPanel {

    /**
     * Current product, read by the Wagner Within and export handlers.
     */
    private Product product;
    /**
     * Current supplier, null when none is chosen. The button handlers use it, and
     * setSupplier(null) disables every button, so they cannot be clicked without a supplier.
     */
    private ISupplier supplier;

    private JPanel upperPanel;

    /**
     * Both chart panels are created once in setProduct and reused for later products.
     */
    private SupplierChartPanel supplierChartPanel;
    /**
     * Besides drawing, this panel supplies the stock list that setSupplier uses to compute the
     * stock and remainder costs.
     */
    private WarehouseChartPanel warehouseChartPanel;
    
    private JPanel ioPanel;
    
    private JButton wagnerWithinButton;
    private JButton manualButton;
    private JButton deleteButton;

    private JButton importActualButton;
    private JButton deleteActualButton;
    private JButton exportButton;

    /**
     * Shared by all cost labels: thousands grouping and two decimals, so 1234.5 becomes 1,234.50
     * with English separators.
     */
    private final static DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    /**
     * The cost labels are filled by setSupplier and emptied when there is no plan, no stock or no
     * supplier.
     */
    private JLabel setupCostsLabel = new JLabel();
    private JLabel stockCostsLabel = new JLabel();
    private JLabel remainderCostsLabel = new JLabel();

    public DetailView(Product p) {

        // setProduct must run first, because it creates the chart panels that getUpperPanel and
        // the next add place into the layout.
        this.setProduct(p);

        // One column with any number of equal-sized rows, so the upper panel and the warehouse
        // chart share the height evenly.
        this.setLayout(new GridLayout(0, 1));
        this.add(getUpperPanel());
        this.add(warehouseChartPanel);

    }

    public Product getProduct() {
        return product;
    }

    /**
     * Setzt das Produkt, dessen Detailansicht angezeigt wird
     * 
     * @param product
     */
    public void setProduct(Product product) {
        this.product = product;

        // The first call, from the constructor, builds the panels. Later calls only update them,
        // so the components already in the layout stay the same.
        if (supplierChartPanel == null)
            supplierChartPanel = new SupplierChartPanel(product);
        else
            supplierChartPanel.setProduct(product);

        if (warehouseChartPanel == null)
            warehouseChartPanel = new WarehouseChartPanel(product);
        else
            warehouseChartPanel.setProduct(product);

        // A new product drops the previous supplier choice, which also disables the buttons and
        // clears the cost labels.
        this.setSupplier(null);

    }

    public ISupplier getSupplier() {
        return supplier;
    }

    /**
     * Setzt den Lieferanten, dessen Planung angezeigt wird
     * 
     * @param supplier
     */
    public void setSupplier(ISupplier supplier) {
        this.supplier = supplier;
        // The charts are updated before the costs are computed, because the stock list read below
        // comes from the warehouse panel.
        supplierChartPanel.setSupplier(supplier);
        warehouseChartPanel.setSupplier(supplier);

        if (supplier != null) {
        	
        	// Buttons aktivieren
            getWagnerWithinButton().setEnabled(true);
            getManualButton().setEnabled(true);
            getImportActualButton().setEnabled(true);
            getExportButton().setEnabled(true);
            
            
            // Loeschknopf bei Bedarf aktivieren
            if (!supplier.getPlan().isEmpty()) {
                getDeleteButton().setEnabled(true);

                // GUI fuellen
                // Ruestkosten
                double setupCosts = 0f;
                // Each order with a positive amount adds one setup charge. For example, amounts
                // 50, 0 and 30 with setup costs 100 give 200.
                for (IOrder o : supplier.getPlan()) {
                    if (o.getAmount() > 0) {
                        setupCosts += supplier.getSetupCosts();
                    }
                }
                this.setupCostsLabel.setText(decimalFormat.format(setupCosts));
            } else {
                getDeleteButton().setEnabled(false);
                // GUI parken
                this.setupCostsLabel.setText("");
            }
            
            
            // Knopf zum Loeschen der Ist-FSZ bei Bedarf aktivieren

            if (supplier.getActual().isEmpty()) {
                getDeleteActualButton().setEnabled(false);
            } else {
                getDeleteActualButton().setEnabled(true);
            }

            // Bestandskosten berechnen
            List<IOrder> stock = this.warehouseChartPanel.getStock();

            // When the warehouse panel has no stock, both stock labels are blanked, and
            // stock.get(stock.size() - 1) never runs on an empty list.
            if (!stock.isEmpty()) {
                // Bestandskosten
                double stockDays = 0f;

                // Sums, for each entry, its amount times the days until the next entry. The last
                // entry has no successor and adds nothing. For example, entries of 100 and 40,
                // with getDaysBetween giving 10 from the first to the second, yield 1000.
                for (int i = 0; i < stock.size(); i++) {
                    if (i < stock.size() - 1)
                        stockDays += stock.get(i).getDaysBetween(stock.get(i + 1).getDate())
                                * stock.get(i).getAmount();
                }
                // Zinssatz = 15%
                double stockCosts = stockDays * supplier.getUnitCosts() * 0.15 / 360;
                // Continuing the example with unit costs 2, the stock costs are 1000 × 2 × 0.15 /
                // 360 ≈ 0.83, so the day sum is divided by 360 days.
                this.stockCostsLabel.setText(decimalFormat.format(stockCosts));

                // Restbestandskosten
                double remainderCosts = stock.get(stock.size() - 1).getAmount()
                        * (supplier.getUnitCosts() + supplier.getScrappingCosts());
                // Remainder costs value the last stock entry at unit plus scrapping costs. For
                // example, 40 units at 2 + 0.5 give 100.
                this.remainderCostsLabel.setText(decimalFormat.format(remainderCosts));
            } else {
                this.stockCostsLabel.setText("");
                this.remainderCostsLabel.setText("");
            }

        } else {
            // Deaktivieren
            getWagnerWithinButton().setEnabled(false);
            getManualButton().setEnabled(false);
            getDeleteButton().setEnabled(false);

            getImportActualButton().setEnabled(false);
            getDeleteActualButton().setEnabled(false);
            getExportButton().setEnabled(false);

            // GUI parken
            this.setupCostsLabel.setText("");
            this.stockCostsLabel.setText("");
            this.remainderCostsLabel.setText("");
        }
    }

	/*
	 * Oberes Panel, Fzg-Diagramm
	 * 
	 */
    private JPanel getUpperPanel() {
        // Built once: the supplier chart fills the centre and the button column sits at the line
        // end.
        if (upperPanel != null) return upperPanel;

        upperPanel = new JPanel();
        upperPanel.setLayout(new BorderLayout());
        upperPanel.add(supplierChartPanel, BorderLayout.CENTER);

        JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new BorderLayout());
        // Placing the button panel at NORTH of an extra panel keeps it at its preferred height
        // instead of stretching it to the chart's height.
        outerPanel.add(getIOPanel(), BorderLayout.NORTH);

        upperPanel.add(outerPanel, BorderLayout.LINE_END);
        return upperPanel;
    }

	/*
	 * Panel fuer Buttons und Info-Anzeige
	 * 
	 */
    private JPanel getIOPanel() {
        if (ioPanel != null) return ioPanel;
        
        JPanel ioPanel = new JPanel();
        // A single column of equal cells, so every button, label and blank panel gets the same
        // height.
        ioPanel.setLayout(new GridLayout(0, 1));

        // HTML text lets the label break over two lines.
        JLabel intro = new JLabel("<html>Losgr&ouml&szlig;en-<br>berechnung</html>");
        intro.setHorizontalAlignment(JLabel.CENTER);
        ioPanel.add(intro);

        ioPanel.add(getWagnerWithinButton());
        ioPanel.add(getManualButton());
        ioPanel.add(getDeleteButton());

        // Abstandhalter
        ioPanel.add(new JPanel());

        ioPanel.add(getImportActualButton());
        ioPanel.add(getDeleteActualButton());
        ioPanel.add(getExportButton());

        // Abstandhalter
        ioPanel.add(new JPanel());

        ioPanel.add(new JLabel("<html>R&uuml;stkosten:</html>"));
        // The cost labels are fields so that setSupplier can change their text after the panel is
        // built.
        ioPanel.add(setupCostsLabel);
        ioPanel.add(new JLabel("Bestandskosten:"));
        ioPanel.add(stockCostsLabel);
        ioPanel.add(new JLabel("Restbestandskosten:"));
        ioPanel.add(remainderCostsLabel);

        return ioPanel;
    }

    private JButton getWagnerWithinButton() {
        // Created lazily, like every button getter here, so setSupplier and getIOPanel work on one
        // shared instance.
        if (wagnerWithinButton != null) return wagnerWithinButton;
        wagnerWithinButton = new JButton("<html>Wagner Within</html>");
        wagnerWithinButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // A new calculator is built for each click from the current product and supplier.
                WagnerWithin wagnerWithin = new WagnerWithin(product, supplier);
                try {
                    // If calculate throws, setPlan is never reached and the previous plan stays.
                    // The error is printed and shown in a dialog.
                    supplier.setPlan(wagnerWithin.calculate());
                    // Setting the same supplier again redraws the charts and recomputes the cost
                    // labels from the new plan.
                    setSupplier(supplier);
                } catch (SQLException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Die Berechnung wurde unterbrochen.", "Fehler", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return wagnerWithinButton;
    }

    private JButton getManualButton() {
        if (manualButton != null) return manualButton;
        manualButton = new JButton("<html>Manuell einlesen...</html>");
        manualButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                FileChooser fileChooser = new FileChooser(FileChooser.XLS);
                // Nothing happens unless the user approves a file.
                if (fileChooser.selectFile() == FileChooser.APPROVE) {

                    File file = fileChooser.getSelectedFile();
                    XlsOrdersReader reader;
                    try {
                        reader = new XlsOrdersReader(file);
                        // The orders that were read are applied even when some lines failed. The
                        // failing lines are reported afterwards.
                        supplier.setPlan(reader.getOrders());
                        setSupplier(supplier); // Diagramm neu zeichnen

                        if (!reader.getErrorLines().isEmpty()) {
                            String output = file.toString() + "\nenthält die fehlerhafte(n) Zeile(n):\n";
                            // The list of faulty lines is appended in its toString form.
                            output += reader.getErrorLines().toString();
                            JOptionPane.showMessageDialog(null, output, "Fehler", JOptionPane.ERROR_MESSAGE);
                        }

                    } catch (BiffException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                    }

                }
            }
        });
        return manualButton;
    }

    private JButton getDeleteButton() {
        if (deleteButton != null) return deleteButton;
        deleteButton = new JButton("<html>L&ouml;schen</html>");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // A fresh empty list makes setSupplier disable this button again and blank the
                // setup cost label.
                supplier.setPlan(new LinkedList<IOrder>());
                setSupplier(supplier);

            }
        });
        return deleteButton;
    }

    private JButton getImportActualButton() {
        if (importActualButton != null) return importActualButton;
        importActualButton = new JButton("<html>Ist-FSZ importieren...</html>");
        importActualButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                FileChooser fileChooser = new FileChooser(FileChooser.XLS);
                if (fileChooser.selectFile() == FileChooser.APPROVE) {

                    File file = fileChooser.getSelectedFile();
                    XlsOrdersReader reader;
                    try {
                        reader = new XlsOrdersReader(file);
                        // Same flow as manual reading, but the orders become the supplier's actual
                        // orders instead of its plan.
                        supplier.setActual(reader.getOrders());
                        setSupplier(supplier); // Diagramm neu zeichnen

                        if (!reader.getErrorLines().isEmpty()) {
                            String output = file.toString() + "\nenthält die fehlerhafte(n) Zeile(n):\n";
                            output += reader.getErrorLines().toString();
                            JOptionPane.showMessageDialog(null, output, "Fehler", JOptionPane.ERROR_MESSAGE);
                        }

                    } catch (BiffException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        return importActualButton;

    }

    private JButton getDeleteActualButton() {
        if (deleteActualButton != null) return deleteActualButton;

        deleteActualButton = new JButton("<html>Ist-FSZ l&ouml;schen</html>");
        deleteActualButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // An empty actual list makes setSupplier disable this button again.
                supplier.setActual(new LinkedList<IOrder>());
                setSupplier(supplier);
            }
        });
        return deleteActualButton;
    }

    private JButton getExportButton() {
        if (exportButton != null) return exportButton;
        exportButton = new JButton("<html>FSZ Exportieren...</html>");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                FileChooser fileChooser = new FileChooser(FileChooser.XLS, true);
                if (fileChooser.selectFile() == FileChooser.APPROVE) {
                    File file = fileChooser.getSelectedFile();
                    // A new file is written directly. An existing file is written only after the
                    // user confirms overwriting it.
                    if (!file.exists()
                            || JOptionPane.showConfirmDialog(null, file.getPath()
                                    + "\nbesteht bereits. Möchten Sie sie überschreiben?", "Speichern unter",
                                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        try {
                            WritableWorkbook workbook = Workbook.createWorkbook(file);
                            // The sheet name uses the supplier's string form.
                            WritableSheet sheet = workbook.createSheet("FSZ " + supplier, 0);

                            WritableCellFormat dateFormat = new WritableCellFormat(DateFormats.DEFAULT);
                            WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);

                            // Sollwerte

                            int row = 0;

                            // Row 0 holds headers that span two merged cells. Below each header,
                            // the left column holds a date and the right one an amount.
                            sheet.mergeCells(0, row, 1, row);
                            sheet.addCell(new Label(0, row, "Sollzugang"));
                            sheet.mergeCells(2, row, 3, row);
                            sheet.addCell(new Label(2, row, "Sollabgang"));

                            row++;

                            // One row per product order, starting at row 1, in columns 0 to 3.
                            for (IOrder o : product.getOrders()) {
                                // Sollabgang
                                Calendar cal = (Calendar) o.getDate().clone();
                                // The clone keeps the order's own date unchanged. Target outgoing
                                // is the order date moved back by the time shift, and target
                                // incoming moves that back again by the production time. For
                                // example, the 20th with shift 2 and production time 3 gives the
                                // 18th and the 15th.
                                cal.add(Calendar.DAY_OF_MONTH, supplier.getTimeShift() * -1);
                                sheet.addCell(new DateTime(2, row, cal.getTime(), dateFormat));

                                // Both target columns show the order amount multiplied by the
                                // supplier's aggregated weight.
                                sheet.addCell(new jxl.write.Number(3, row, o.getAmount()
                                        * supplier.getAggregatedWeight(), floatFormat));

                                // Sollzugang
                                cal.add(Calendar.DAY_OF_MONTH, supplier.getProductionTime() * -1);
                                sheet.addCell(new DateTime(0, row, cal.getTime(), dateFormat));
                                sheet.addCell(new jxl.write.Number(1, row, o.getAmount()
                                        * supplier.getAggregatedWeight(), floatFormat));
                                row++;
                            }

                            // Planwerte

                            row = 0;

                            // The plan block starts again at row 0, in columns 5 to 8, leaving
                            // column 4 empty between the two blocks.
                            sheet.mergeCells(5, row, 6, row);
                            sheet.addCell(new Label(5, row, "Planzugang"));
                            sheet.mergeCells(7, row, 8, row);
                            sheet.addCell(new Label(7, row, "Planabgang"));

                            row++;

                            for (IOrder o : supplier.getPlan()) {
                                // Planabgang
                                Calendar cal = (Calendar) o.getDate().clone();
                                // Plan outgoing uses the plan order's date as is and its
                                // unweighted amount. Plan incoming moves that date back by the
                                // production time only.
                                sheet.addCell(new DateTime(7, row, cal.getTime(), dateFormat));

                                sheet.addCell(new jxl.write.Number(8, row, o.getAmount(), floatFormat));

                                // Planzugang
                                cal.add(Calendar.DAY_OF_MONTH, supplier.getProductionTime() * -1);
                                sheet.addCell(new DateTime(5, row, cal.getTime(), dateFormat));
                                sheet.addCell(new jxl.write.Number(6, row, o.getAmount(), floatFormat));
                                row++;
                            }

                            // Breite anpassen
                            for (int col = 0; col <= 8; col++) {
                                // Columns 0 to 8 all get the same width of 3000 in the library's
                                // column-width units.
                                CellView columnView = sheet.getColumnView(col);
                                columnView.setSize(3000);
                                sheet.setColumnView(col, columnView);
                            }

                            // The cells reach the file only when write is called before close.
                            workbook.write();
                            workbook.close();

                        } catch (RowsExceededException e) {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                        } catch (WriteException e) {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });
        return exportButton;

    }

}
