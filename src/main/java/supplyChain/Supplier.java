/*
 * Models one node of the supplier tree. The constructor links each given sub-supplier back to this
 * node. getAggregatedWeight and getTimeShift then follow that client chain up to the root,
 * multiplying weights and adding times. getRemainderCosts uses the aggregated weight to price what
 * is left over when the product ends at a cumulative amount, rounding open quantities up to whole
 * lots.
 */
package supplyChain;

import java.util.LinkedList;
import java.util.List;

public class Supplier implements ISupplier {

	// Toleranz beim Aufrunden auf ganze Lose (Rundungsfehler von double)
	private static final double tolerance = 1e-9;

	private String number;
	private String name;
	private ISupplier client;
	private List<ISupplier> suppliers;
	private double weight;
	private int productionTime;
	private double productionMinutesPerUnit;
	private int deliveryTime;
	private double unitCosts;
	private double setupCosts;
	private double orderCosts;
	private double safetyStock;
	private double actualStock;
	private double scrappingCosts;
	private double actualQuantity;
	private double lotSize;
	private List<IOrder> plan = new LinkedList<IOrder>();
	private List<IOrder> actual = new LinkedList<IOrder>();

	public Supplier(String number, String name, List<ISupplier> suppliers, double weight, int productionTime,
			double productionMinutesPerUnit, int deliveryTime, double unitCosts, double setupCosts,
			double orderCosts, double safetyStock, double actualStock, double scrappingCosts,
			double actualQuantity, double lotSize) {
		this.number = number;
		this.name = name;
		this.suppliers = suppliers;
		this.weight = weight;
		this.productionTime = productionTime;
		this.productionMinutesPerUnit = productionMinutesPerUnit;
		this.deliveryTime = deliveryTime;
		this.unitCosts = unitCosts;
		this.setupCosts = setupCosts;
		this.orderCosts = orderCosts;
		this.safetyStock = safetyStock;
		this.actualStock = actualStock;
		this.scrappingCosts = scrappingCosts;
		this.actualQuantity = actualQuantity;
		this.lotSize = lotSize;
		// Each child must be a Supplier, since the back link is written straight into its field; a
		// child passed to two constructors keeps the later one as client.
		for (ISupplier supplier : suppliers)
			((Supplier) supplier).client = this;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public ISupplier getClient() {
		return client;
	}

	public List<ISupplier> getSuppliers() {
		return suppliers;
	}

	/**
	 * Depth-first preorder: each child comes before its own subtree, and this node itself is not
	 * included.
	 */
	public List<ISupplier> getAllSuppliers() {
		List<ISupplier> allSuppliers = new LinkedList<ISupplier>();
		for (ISupplier supplier : suppliers) {
			allSuppliers.add(supplier);
			allSuppliers.addAll(supplier.getAllSuppliers());
		}
		return allSuppliers;
	}

	public double getWeight() {
		return weight;
	}

	public double getAggregatedWeight() {
		if (client == null)
			return weight;
		// For example, weight 2 under a client of weight 3, whose client is the root with weight
		// 1, gives 2 * 3 * 1 = 6.
		return weight * client.getAggregatedWeight();
	}

	public int getProductionTime() {
		return productionTime;
	}

	public double getProductionMinutesPerUnit() {
		return productionMinutesPerUnit;
	}

	public int getDeliveryTime() {
		return deliveryTime;
	}

	public int getTimeShift() {
		if (client == null)
			return deliveryTime;
		// For example, a child with delivery time 2 under a root with delivery time 1 and
		// production time 3 gives 2 + 1 + 3 = 6.
		return deliveryTime + client.getTimeShift() + client.getProductionTime();
	}

	public double getUnitCosts() {
		return unitCosts;
	}

	public double getSetupCosts() {
		return setupCosts;
	}

	public double getOrderCosts() {
		return orderCosts;
	}

	public double getSafetyStock() {
		return safetyStock;
	}

	public double getActualStock() {
		return actualStock;
	}

	public double getScrappingCosts() {
		return scrappingCosts;
	}

	public double getActualQuantity() {
		return actualQuantity;
	}

	public double getLotSize() {
		return lotSize;
	}

	public void setLotSize(double lotSize) {
		this.lotSize = lotSize;
	}

	public List<IOrder> getPlan() {
		return plan;
	}

	public void setPlan(List<IOrder> plan) {
		this.plan = plan;
	}

	public List<IOrder> getActual() {
		return actual;
	}

	public void setActual(List<IOrder> actual) {
		this.actual = actual;
	}

	public double getRemainderCosts(double amount) {
		return getRemainderCosts(amount, lotSize);
	}

	public double getRemainderCosts(double amount, double lotSize) {
		// noch zu fertigende Menge
		double open = amount * getAggregatedWeight() - actualQuantity;
		double remainder = 0;
		// A surplus (open <= 0) is itself the remainder. Otherwise, for lot size 10 and open 23,
		// three lots make 30 and leave 7. A lot size of 0 or less leaves no remainder.
		if (open <= 0)
			remainder = -open;
		else if (lotSize > 0)
			// nur ganze Lose werden gefertigt
			remainder = Math.max(0, Math.ceil(open / lotSize - tolerance) * lotSize - open);
		// Each leftover part costs its unit cost plus its scrapping cost.
		return remainder * (unitCosts + scrappingCosts);
	}

	public String toString() {
		return number + " " + name;
	}
}
