package algorithms;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Order;
import supplyChain.Product;

/**
 * <p/>
 * This class will be used to calculate lot sizes and delivery dates with the Wagner-Within
 * approach.
 * <p/>
 * This class communicates over a database with an external <code>*.exe</code> file.
 * All in this class used parameters will be copied to the ODBC data source <code>AleksDB</code>.
 * This data source will then be used to pass the needed values to the external application.<p/>
 * The needs (orders) are time shifted regarding the corresponding supplier time shift
 * and the <code>*.exe</code> tries to find the optimum delivery dates. These results will also be saved over a database,
 * which is read in finally by this class and the determined orders will be returned as a
 * <code>List</code> of IOrders.
 * <p/>
 * When problems occurred, an exception will be thrown.
 *
 */
public class WagnerWithin {

    private Product product;
    private ISupplier supplier;
    private List<IOrder> plan = new LinkedList<IOrder>();
    private static String connectionString = "jdbc:odbc:AleksDB";

    /**
     * Creates a new instance of WagnerWithin.
     */
    public WagnerWithin(Product product, ISupplier supplier) {
        this.product = product;
        this.supplier = supplier;
    }

    /**
     * This method gets the actual used product.
     *
     * @return the product
     */
    public Product getProduct() {
        return product;
    }

    /**
     * This method sets the used product.
     *
     * @param product the product to set
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * This method gets the actual used supplier.
     *
     * @return the supplier
     */
    public ISupplier getSupplier() {
        return supplier;
    }

    /**
     * This method sets the used supplier.
     *
     * @param supplier the supplier to set
     */
    public void setSupplier(ISupplier supplier) {
        this.supplier = supplier;
    }

    /**
     * This method calculates using the external *.exe file the delivery dates and
     * lot sizes and returns the final orders as a list of IOrders.
     *
     * @return Orders as a list of IOrders
     */
    public List<IOrder> calculate() throws IOException, InterruptedException, SQLException {
        // A new list replaces the field on every call, so a list returned by an earlier call is
        // not changed by a later one.
        this.plan = new LinkedList<IOrder>();

        // Don't perform calculations if there is no supplier selected (null instead of an ISupplier object)
        if (supplier == null) {
            return plan ;
        }
        
        // Deletes all previous entries of this supplier from the database
        Connection db = DriverManager.getConnection(connectionString);
        try {
            PreparedStatement stmt = db.prepareStatement("DELETE FROM Termin WHERE Bedarf = ?");
            stmt.setString(1, String.valueOf(supplier.getNumber()));
            stmt.executeUpdate();
            stmt.close();
            stmt = db.prepareStatement("DELETE FROM LosGr\u00f6\u00dfe WHERE Bedarf = ?");
            stmt.setString(1, String.valueOf(supplier.getNumber()));
            stmt.executeUpdate();
            stmt.close();

            // copies all orders for this product to the required database
            stmt = db.prepareStatement("INSERT INTO Termin(Bedarf, Termin, Menge)VALUES (?, ?, ?)");
            for (IOrder o : product.getOrders()) {
                // The date is cloned so that the shift does not move the order's own date.
                Calendar date = (Calendar) o.getDate().clone();
                // Each need is moved earlier by the supplier's time shift. For example, a need on
                // day 20 with a shift of 3 is written as day 17.
                date.add(Calendar.DAY_OF_YEAR, supplier.getTimeShift() * -1);
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                stmt.setString(1, String.valueOf(supplier.getNumber()));
                stmt.setString(2, format.format(date.getTime()));
                // The amount is scaled by the aggregated weight. For example, 10 units at weight
                // 2.5 are passed as 25.
                stmt.setDouble(3, o.getAmount()*supplier.getAggregatedWeight());
                stmt.executeUpdate();
            }
            stmt.close();
            // All input is written and this connection is closed before the external program
            // starts, and that program works on the same data source.
            db.close();

            // Starting the external program and wait till it sends a result
            Process wagnerProcess = Runtime.getRuntime().exec(new String[] {"ALEKSWagnerWithin.exe", "AleksDB", String.valueOf(supplier.getNumber())});
            // waitFor blocks until the external program ends. Any non-zero exit code aborts with
            // an IOException carrying that code, and no plan is returned.
            if (wagnerProcess.waitFor() != 0)
                throw new IOException("ALEKSWagnerWithin.exe endete mit dem Fehlercode " + wagnerProcess.exitValue());

            // Performs a database select to read in the new calculated orders
            db = DriverManager.getConnection(connectionString);
            stmt = db.prepareStatement("SELECT * FROM LosGr\u00f6\u00dfe WHERE Bedarf = ?");
            stmt.setString(1, String.valueOf(supplier.getNumber()));
            ResultSet rs = stmt.executeQuery();
        
            // read in all result orders and add them to the plan
            while (rs.next()) {
                GregorianCalendar gc = new GregorianCalendar();
                // Results are read by column position: column 2 is the delivery date and column 3
                // is the lot size.
                gc.setTime(rs.getDate(2));
                plan.add(new Order(gc, rs.getDouble(3)));
            }
            rs.close();
            stmt.close();
        } finally {
            db.close();
        }

        return plan;
    }
}
