package supplyChain;

import java.util.List;

/**
 * Lieferant (Knoten der Stueckliste); die Wurzel ist das Produkt selbst.
 */
public interface ISupplier {

	public String getNumber();

	public String getName();

	/**
	 * @return der Lieferant, an den dieser liefert; null fuer die Wurzel
	 */
	public ISupplier getClient();

	/**
	 * @return die direkten Unterlieferanten in Dateireihenfolge
	 */
	public List<ISupplier> getSuppliers();

	/**
	 * @return alle Lieferanten unterhalb dieses (Tiefensuche), in einer neuen Liste
	 */
	public List<ISupplier> getAllSuppliers();

	public double getWeight();

	/**
	 * @return Teile dieses Lieferanten je Einheit des Produkts
	 */
	public double getAggregatedWeight();

	public int getProductionTime();

	public double getProductionMinutesPerUnit();

	public int getDeliveryTime();

	/**
	 * @return Tage, um die die Ausgabe dieses Lieferanten vor dem Kundentermin liegt
	 */
	public int getTimeShift();

	public double getUnitCosts();

	public double getSetupCosts();

	public double getOrderCosts();

	public double getSafetyStock();

	public double getActualStock();

	public double getScrappingCosts();

	public double getActualQuantity();

	public double getLotSize();

	public void setLotSize(double lotSize);

	public List<IOrder> getPlan();

	public void setPlan(List<IOrder> plan);

	public List<IOrder> getActual();

	public void setActual(List<IOrder> actual);

	/**
	 * @return Restbestandskosten, wenn das Produkt bei der kumulierten Menge amount auslaeuft
	 */
	public double getRemainderCosts(double amount);

	public double getRemainderCosts(double amount, double lotSize);
}
