/*
 * Holds one quantity at a date; orders sort by their full Calendar instant, while the day distance
 * compares only the calendar dates, so time of day is ignored.
 */
package supplyChain;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

public class Order implements IOrder {

	private Calendar date;
	private double amount;

	public Order(Calendar date, double amount) {
		this.date = date;
		this.amount = amount;
	}

	public Calendar getDate() {
		return date;
	}

	public double getAmount() {
		return amount;
	}

	public int getDaysBetween(Calendar date) {
		return (int) Math.abs(ChronoUnit.DAYS.between(toLocalDate(this.date), toLocalDate(date)));
	}

	private static LocalDate toLocalDate(Calendar date) {
		// Calendar months start at 0 and LocalDate months at 1.
		return LocalDate.of(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE));
	}

	public int compareTo(IOrder order) {
		return date.compareTo(order.getDate());
	}
}
