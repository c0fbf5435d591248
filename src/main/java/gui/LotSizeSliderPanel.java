/*
 * Lets the user pick a minimum lot size for a supplier with a slider running from 0 to twice the
 * stored lot size. Each slider change shows the chosen size and the remainder costs the supplier
 * reports for the current amount and that size. setAmount recomputes the same value when the
 * amount changes. The apply button writes the slider value back as the supplier's lot size, and
 * the change listener disables the button whenever the slider matches the stored value. Without a
 * supplier the slider is disabled on a fixed 0 to 100 scale.
 */
package gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import supplyChain.ISupplier;

/**
 * Dieses Panel dient zur Bestimmung der minimalen Losgroesse
 * Anzeige der Losgroesse
 * Anzeige der Restbestandskosten die durch diese Losgroesse hervorgerufen werden
 * Speichern der Losgroesse durch Button "Uebernehmen" 
 * 
 */
public class LotSizeSliderPanel extends JPanel {

    /**
     * Quantity passed as the first argument of getRemainderCosts. It is never displayed itself.
     */
    private double amount;
    private ISupplier supplier;

    private final static DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    private JLabel lotSizeLabel = new JLabel();
    private JLabel remainderCostsLabel = new JLabel();

    private JButton applyButton;
    private JSlider lotSizeSlider;

    /**
     * The components are built before setSupplier runs, because setSupplier moves the slider and
     * the slider's listener writes to the labels and the apply button.
     */
    public LotSizeSliderPanel(double amount, ISupplier supplier) {
        this.amount = amount;

        this.setLayout(new GridLayout(2, 1));

        // Anzeige von Losgroesse und Restbestandskosten
        JPanel upperPanel = new JPanel();
        // One row: two caption and value pairs, followed by the apply button.
        upperPanel.setLayout(new GridLayout(1, 5));

        upperPanel.add(new JLabel("Losgr\u00F6\u00DFe:"));
        upperPanel.add(this.lotSizeLabel);
        upperPanel.add(new JLabel("Restbestandskosten:"));
        upperPanel.add(this.remainderCostsLabel);
        upperPanel.add(this.getApplyButton());

        this.add(upperPanel);
        this.add(this.getLotSizeSlider());

        this.setSupplier(supplier);

    }

    public LotSizeSliderPanel(double amount) {
        this(amount, null);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
        // Without a supplier only the field changes, and no costs are shown for the new amount.
        if (this.supplier != null) {
            this.remainderCostsLabel.setText(decimalFormat.format(this.supplier
                    .getRemainderCosts(amount, this.getLotSizeSlider().getValue())));
        }
    }

    public ISupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(ISupplier supplier) {
        this.supplier = supplier;

        // Clearing the label table lets Swing build standard labels for the new major spacing.
        // Setting the value to 0 fires the change listener, which raises it to 1.
        this.getLotSizeSlider().setLabelTable(null);
        this.getLotSizeSlider().setValue(0);

        if (supplier != null) {
            // Spacing and maximum come from the stored lot size, truncated to int. For example,
            // 25.7 gives major ticks every 25, minor ticks every 12 and a maximum of 51.
            this.getLotSizeSlider().setMajorTickSpacing((int) (supplier.getLotSize()));
            this.getLotSizeSlider().setMinorTickSpacing((int) (supplier.getLotSize() / 2f));
            this.getLotSizeSlider().setMaximum((int) (supplier.getLotSize() * 2f));

            // Starting at the stored lot size shows its costs. For a whole-number lot size the
            // listener also disables the apply button, since there is nothing to change.
            this.getLotSizeSlider().setValue((int) (supplier.getLotSize()));

            this.getLotSizeSlider().setEnabled(true);

        } else {
            this.getLotSizeSlider().setMajorTickSpacing(50);
            this.getLotSizeSlider().setMinorTickSpacing(25);
            this.getLotSizeSlider().setMaximum(100);

            this.getLotSizeSlider().setEnabled(false);
        }
    }

    private JButton getApplyButton() {
        if (this.applyButton != null) return this.applyButton;

        this.applyButton = new JButton("<html>&Uuml;bernehmen</html>");
        this.applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores the slider's int value as the supplier's lot size. The labels and the
                // button state are not refreshed here.
                supplier.setLotSize(getLotSizeSlider().getValue());
            }
        });
        return applyButton;
    }

    /**
     * Slider zur Wahl der Losgroesse
     * 
     * @return slider
     */
    private JSlider getLotSizeSlider() {
        if (this.lotSizeSlider != null) return this.lotSizeSlider;

        this.lotSizeSlider = new JSlider();
        // The scale allows 0, but the change listener never lets the value stay there.
        this.lotSizeSlider.setMinimum(0);
        this.lotSizeSlider.setPaintTrack(true);
        this.lotSizeSlider.setPaintLabels(true);
        this.lotSizeSlider.setPaintTicks(true);
        this.lotSizeSlider.setSnapToTicks(false);

        this.lotSizeSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // A value of 0 is pushed up to 1, which fires this listener again with a usable
                // size.
                if (lotSizeSlider.getValue() > 0) {
                    lotSizeLabel.setText(decimalFormat.format(lotSizeSlider.getValue()));

                    // Berechnung der Restbestandskosten
                    if (supplier != null) {
                        remainderCostsLabel.setText(decimalFormat.format(supplier.getRemainderCosts(amount,
                                lotSizeSlider.getValue())));

                        // Button zum Bestaetigen der getroffenen Losgroesse, oder nicht
                        if (supplier.getLotSize() == lotSizeSlider.getValue()) {
                            applyButton.setEnabled(false);
                        } else {
                            applyButton.setEnabled(true);
                        }
                    } else {
                        // Without a supplier no costs can be computed, so 0 is shown and applying
                        // is disabled.
                        remainderCostsLabel.setText("0");
                        applyButton.setEnabled(false);
                    }

                } else {
                    lotSizeSlider.setValue(1);
                }
            }

        });

        return this.lotSizeSlider;
    }

}
