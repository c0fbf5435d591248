package fileOperations;

import java.util.LinkedList;
import java.util.List;

import supplyChain.ISupplier;
import supplyChain.Supplier;

/**
 * <p/>
 * This class converts a <code>List</code> of <code>String</code>[].<p/>
 * Therefore the root of the supply chain will be identified.
 * 
 */
public class ArrayListSupplyChainReader {

    /**
     * a <code>List</code> of <code>String</code><code>[]</code> of values equivalent to suppliers.
     */
    private List<String[]> supplierArrays;

    /**
     * defining whether reading is done or not
     */
    private boolean readingDone = false;

    /**
     * a <code>List</code> of <code>Integer</code> for problem detecting.<p/>
     * <i>This list will be filled in while reading the arrays.<br/>
     * Values stored to this list can be transformed to <code>Strings</code> representing lines in corresponding files.</i>
     */
    private List<Integer> errorArrays = new LinkedList<Integer>();

    /**
     * <code>ISupplier</code> object representing the root of the supply chain of supplier objects.
     */
    private ISupplier root;

    /**
     * This method creates a supply chain representation of its root supplier and all related suppliers
     * including its information regarding estimations, delivery time, etc.<p/>
     * <i>Array list should contain the supply chains information starting with its root.</i>
     * 
     * @param supplierArrays String[] root as ISupplier with related suppliers (necessary)
     */
    public ArrayListSupplyChainReader(List<String[]> supplierArrays)
    {
        this.supplierArrays = supplierArrays;
    }


    /**
     * Obtaining a <code>List</code> transformable to <code>Integer</code> values representing lines in a corresponding file.
     * Therefore the reading will be started if it was not started yet.
     * 
     * @return <code>List</code> of <code>Integer</code> values representing certain lines in a corresponding file.
     */
    public List<Integer> getErrorArrays()
    {
        // Reading runs once, on the first call to either getter. The returned list is the field
        // itself, not a copy.
        if(!this.readingDone) readSupplierArrays();
        return this.errorArrays;
    }

    /**
     * This method gives the root of the supply chain corresponding to the reading <code>List&lt;String[]&gt;</code>.
     * @return <code>root</code> object as root of the supply chain
     */
    public ISupplier getRoot()
    {
        if(!this.readingDone) readSupplierArrays();
        return this.root;
    }

    /**
     * This method sets the root supplier object including its supply chain.<p/>
     * <i>This will be done using intern variables.</i>
     */
    private void readSupplierArrays()
    {
        // Row 0 is always taken as the root, whatever its parent column holds. An empty list gives
        // a null root and no error rows.
        if(this.supplierArrays.isEmpty()) root = null;
        else root = this.getSupplierFromArray(0);
        this.readingDone = true;
    }
    
    /**
     * Row layout: 0 is the number, 1 the name, 2 the parent supplier's number, and 3 to 14 the
     * numeric values. Every reached row needs at least 15 entries, because only parse failures are
     * caught.
     */
    private ISupplier getSupplierFromArray(int array)
    {
        String [] supplier = this.supplierArrays.get(array);
        
        // Number
        String number = supplier[0];
        // Name
        String name = supplier[1];
        // Weight
        double weight = 1;
        // A field that fails to parse keeps its default (weight 1, all others 0). The row is
        // recorded once, as its index plus one, so row 0 is reported as 1.
        try{ weight  = Double.parseDouble(supplier[3]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Production Time
        int productionTime = 0;
        try{ productionTime  = Integer.parseInt(supplier[4]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Production Minutes per Unit
        double productionMinutesPerUnit = 0;
        try{ productionMinutesPerUnit  = Double.parseDouble(supplier[5]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Delivery Time
        int deliveryTime = 0;
        try{ deliveryTime  = Integer.parseInt(supplier[6]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Unit Costs
        double unitCosts = 0;
        try{ unitCosts  = Double.parseDouble(supplier[7]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Setup Costs
        double setupCosts = 0;
        try{ setupCosts  = Double.parseDouble(supplier[8]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Order Costs
        double orderCosts = 0;
        try{ orderCosts  = Double.parseDouble(supplier[9]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Safety Stock
        double safetyStock = 0;
        try{ safetyStock  = Double.parseDouble(supplier[10]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Actual Stock
        double actualStock = 0;
        try{ actualStock  = Double.parseDouble(supplier[11]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Scrapping Costs
        double scrappingCosts = 0;
        try{ scrappingCosts  = Double.parseDouble(supplier[12]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Actual Quantity
        double actualQuantity = 0;
        try{ actualQuantity  = Double.parseDouble(supplier[13]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}
        // Lot Size
        double lotSize = 0;
        try{ lotSize  = Double.parseDouble(supplier[14]);}
        catch (NumberFormatException error) { if(!this.errorArrays.contains(array + 1)) this.errorArrays.add(array + 1);}

        // The children are built before this supplier, so the whole subtree below it is parsed
        // first.
        return new Supplier(number, name, this.getSuppliers(number), weight, productionTime, productionMinutesPerUnit, deliveryTime, unitCosts, setupCosts, orderCosts, safetyStock, actualStock, scrappingCosts, actualQuantity, lotSize);
    }

    private List<ISupplier> getSuppliers(String number) {
        List<ISupplier> suppliers = new LinkedList<ISupplier>();
        // Every row is scanned, so all rows whose parent column matches become children here. Rows
        // that cannot be reached from row 0 are never parsed, and their errors are never reported.
        for(int i = 0; i < this.supplierArrays.size(); i++)
        {
            // Column 2 must not point back to the row itself or form a cycle, since every match
            // recurses into getSupplierFromArray.
            if(this.supplierArrays.get(i)[2].equals(number)) suppliers.add(this.getSupplierFromArray(i));
        }
        return suppliers;
    }

}
