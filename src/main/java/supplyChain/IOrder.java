package supplyChain;

import java.util.Calendar;

/**
 * Bestellung, Plan- oder Istwert: eine Menge zu einem Termin.
 * Sortiert wird nach dem Termin.
 */
public interface IOrder extends Comparable<IOrder> {

	public Calendar getDate();

	public double getAmount();

	/**
	 * @return ganze Kalendertage zwischen dem Termin und date, nie negativ
	 */
	public int getDaysBetween(Calendar date);
}
