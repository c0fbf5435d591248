/*
 * Checks that WagnerWithin turns the product's customer demand into lots for A, dated by A's time
 * shift and sized by A's weight.
 */
package algorithms;

import static org.junit.Assert.assertEquals;

import fileOperations.Memory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Order;
import supplyChain.Product;
import supplyChain.Supplier;

public class WagnerWithinTest {

	@Test
	public void lotsCoverTheTimeShiftedWeightedDemand() throws Exception {
		Supplier a = new Supplier("WW-A", "Baugruppe", new LinkedList<ISupplier>(), 2, 0, 0, 3, 10, 0, 0, 0, 0, 0, 0, 0);
		Supplier p = new Supplier("WW-P", "Produkt", new LinkedList<ISupplier>(Arrays.asList(a)), 1, 1, 0, 1, 50, 0, 0, 0, 0, 0, 0, 0);
		Memory memory = new Memory();
		memory.setRoot(p);
		memory.setOrders(new LinkedList<IOrder>(Arrays.asList(new Order(new GregorianCalendar(2027, 0, 10), 10),
				new Order(new GregorianCalendar(2027, 0, 11), 5), new Order(new GregorianCalendar(2027, 0, 12), 5),
				new Order(new GregorianCalendar(2027, 5, 30), 10))));

		List<String> lots = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// With a shift of 5 days and 2 parts a product, the demands of 10, 5 and 5 on 10 to 12
		// January become 20, 10 and 10 parts on 5 to 7 January, which are expected as one lot of
		// 40. June's 10 on the 30th becomes 20 on the 25th. Month 0 is January.
		for (IOrder lot : new WagnerWithin(new Product(memory), a).calculate())
			lots.add(format.format(lot.getDate().getTime()) + " " + lot.getAmount());
		// A delivers 3 + 1 + 1 days before the customer's date, 2 parts a product
		assertEquals(Arrays.asList("2027-01-05 40.0", "2027-06-25 20.0"), lots);
	}
}
