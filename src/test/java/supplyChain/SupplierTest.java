/*
 * Checks Supplier's derived figures: time shift and aggregated weight along the client chain,
 * remainder costs with and without lot sizes, and Order's day counting and sorting.
 */
package supplyChain;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class SupplierTest {

	private static Supplier supplier(String number, double weight, int productionTime, int deliveryTime,
			double actualQuantity, double lotSize, ISupplier... suppliers) {
		// Every helper supplier has unit costs 10 and scrapping costs 1, so each leftover part
		// costs 11.
		return new Supplier(number, "Teil " + number, new LinkedList<ISupplier>(Arrays.asList(suppliers)), weight,
				productionTime, 0, deliveryTime, 10, 0, 0, 0, 0, 1, actualQuantity, lotSize);
	}

	@Test
	public void timeShiftAndAggregatedWeightFollowTheClients() {
		Supplier b = supplier("B", 3, 5, 4, 0, 0);
		Supplier a = supplier("A", 2, 3, 2, 0, 0, b);
		Supplier c = supplier("C", 7, 0, 0, 0, 0);
		Supplier p = supplier("P", 2, 1, 1, 0, 0, a, c);
		assertEquals(1, p.getTimeShift());
		// Each shift adds the supplier's own delivery time to its client's shift and production
		// time; the root P has only its delivery time 1.
		assertEquals(2 + 1 + 1, a.getTimeShift());
		assertEquals(4 + 4 + 3, b.getTimeShift());
		assertEquals(2, p.getAggregatedWeight(), 0);
		// B's 3 parts per A, times A's 2 per P, times P's own 2, gives 12.
		assertEquals(12, b.getAggregatedWeight(), 0);
		assertEquals(p, a.getClient());
		assertEquals(Arrays.asList(a, b, c), p.getAllSuppliers());
	}

	@Test
	public void remainderCostsPriceWhatIsLeftOver() {
		Supplier p = supplier("P", 1, 0, 0, 30, 0);
		// 10 made too many, at 10 + 1
		assertEquals(110, p.getRemainderCosts(20), 1e-9);
		// without a lot size only what is needed is made
		assertEquals(0, p.getRemainderCosts(50), 1e-9);
		// 20 still to be made in lots of 15
		assertEquals(110, p.getRemainderCosts(50, 15), 1e-9);
		p.setLotSize(15);
		assertEquals(110, p.getRemainderCosts(50), 1e-9);
		// 100 x 0.1 x 3 fills three lots of 10 exactly, though not so in double
		Supplier a = supplier("A", 0.1, 0, 0, 0, 10);
		supplier("Q", 3, 0, 0, 0, 0, a);
		assertEquals(0, a.getRemainderCosts(100), 1e-9);
	}

	@Test
	public void ordersCountWholeDaysInBothDirections() {
		Order order = new Order(new GregorianCalendar(2027, 0, 1, 10, 0), 5);
		// January and February 2027 have 31 + 28 = 59 calendar days; the clock times, which fall
		// an hour short of that, do not count.
		assertEquals(59, order.getDaysBetween(new GregorianCalendar(2027, 2, 1, 9, 0)));
		// Two hours apart but on different days gives 1, even with the argument before the order's
		// date.
		assertEquals(1, new Order(new GregorianCalendar(2027, 2, 2, 1, 0), 5)
				.getDaysBetween(new GregorianCalendar(2027, 2, 1, 23, 0)));
		List<IOrder> orders = new LinkedList<IOrder>(Arrays.asList(new Order(new GregorianCalendar(2027, 2, 1), 1), order));
		Collections.sort(orders);
		assertEquals(order, orders.get(0));
	}
}
