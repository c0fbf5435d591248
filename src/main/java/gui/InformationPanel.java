/*
 * Shows a supplier's parameters as caption and value labels in a two-column grid. Each constructor
 * and setSupplier rebuild the content from scratch through update. The weight is shown for any
 * supplier, while each other value appears only when it is nonzero. With no supplier the panel
 * stays empty.
 */
package gui;

import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import supplyChain.ISupplier;

/**
 * Informationsbereich der GUI
 * 
 */
public class InformationPanel extends JPanel {
    /**
     * May be null, which leaves the panel empty. The no-argument constructor keeps it null.
     */
    private ISupplier supplier;

    /**
     * Two decimals with thousands grouping, the same pattern as the other panels.
     */
    private final static DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    public InformationPanel(ISupplier supplier) {
        this.supplier = supplier;
        this.setLayout(new GridLayout(0, 2));
        this.update();
    }

    public InformationPanel() {
        this.setLayout(new GridLayout(0, 2));
        this.update();
    }

    public ISupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(ISupplier supplier) {
        this.supplier = supplier;
        this.update();
    }

    private void update() {
        // All labels are removed first, so a new supplier never keeps rows from the previous one.
        this.removeAll();

        if (supplier != null) {

            this.add(new JLabel("Gewichtung:"));
            this.add(new JLabel(decimalFormat.format(supplier.getWeight())));

            // A zero value is treated as not set and its row is skipped, so the number of grid
            // rows varies from supplier to supplier.
            if (supplier.getProductionTime() != 0) {
                this.add(new JLabel("Produktionszeit:"));
                // Production and delivery times are printed as plain integers, without the decimal
                // format.
                this.add(new JLabel(String.valueOf(supplier.getProductionTime())));
            }

            if (supplier.getProductionMinutesPerUnit() != 0f) {
                this.add(new JLabel("Produktionszeit/St\u00FCck:"));
                this.add(new JLabel(decimalFormat.format(supplier.getProductionMinutesPerUnit()) + " Min."));
            }

            if (supplier.getDeliveryTime() != 0) {
                this.add(new JLabel("Lieferzeit:"));
                this.add(new JLabel(String.valueOf(supplier.getDeliveryTime())));
            }

            if (supplier.getUnitCosts() != 0f) {
                this.add(new JLabel("St\u00FCckkosten:"));
                this.add(new JLabel(decimalFormat.format(supplier.getUnitCosts())));
            }

            if (supplier.getSetupCosts() != 0f) {
                this.add(new JLabel("R\u00FCstkosten:"));
                this.add(new JLabel(decimalFormat.format(supplier.getSetupCosts())));
            }

            if (supplier.getOrderCosts() != 0f) {
                this.add(new JLabel("Bestellkosten:"));
                this.add(new JLabel(decimalFormat.format(supplier.getOrderCosts())));
            }

            if (supplier.getSafetyStock() != 0f) {
                this.add(new JLabel("Sicherheitsbestand:"));
                this.add(new JLabel(decimalFormat.format(supplier.getSafetyStock())));
            }

            if (supplier.getActualStock() != 0f) {
                this.add(new JLabel("akt. Bestand:"));
                this.add(new JLabel(decimalFormat.format(supplier.getActualStock())));
            }

            if (supplier.getScrappingCosts() != 0f) {
                this.add(new JLabel("Verschrottungskosten:"));
                this.add(new JLabel(decimalFormat.format(supplier.getScrappingCosts())));
            }

            if (supplier.getActualQuantity() != 0f) {
                this.add(new JLabel("Ist-FSZ:"));
                this.add(new JLabel(decimalFormat.format(supplier.getActualQuantity())));
            }

            if (supplier.getLotSize() != 0f) {
                this.add(new JLabel("min. Losgr\u00F6\u00DFe:"));
                this.add(new JLabel(decimalFormat.format(supplier.getLotSize())));
            }
        }

        // Repainten der Anzeige erzwingen
        this.setVisible(false);
        this.setVisible(true);

    }

}
