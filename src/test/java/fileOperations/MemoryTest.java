/*
 * Round-trips a Memory through save and the file constructor, then reads a damaged file to see how
 * much of it survives.
 */
package fileOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Order;
import supplyChain.Supplier;

public class MemoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a new list and Order on each call, so the expected date can be compared with the one
	 * read back.
	 */
	private static List<IOrder> orders(double amount) {
		return new LinkedList<IOrder>(Arrays.asList(new Order(new GregorianCalendar(2027, 0, 4), amount)));
	}

	@Test
	public void savedDataIsReadBackUnchanged() throws Exception {
		// B gets a distinct value in every field, so a field saved to or read from the wrong
		// position fails the list check below.
		Supplier b = new Supplier("B", "Teil", new LinkedList<ISupplier>(), 3, 1, 0.5, 4, 2, 5, 1, 6, 7, 0.25, 8, 100);
		Supplier c = new Supplier("C", "Schraube", new LinkedList<ISupplier>(), 4, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0);
		Supplier a = new Supplier("A", "Baugruppe", new LinkedList<ISupplier>(Arrays.asList(b)), 2, 3, 0, 2, 10, 20, 0, 0, 0, 1, 0, 50);
		Supplier p = new Supplier("P", "Produkt", new LinkedList<ISupplier>(Arrays.asList(a, c)), 1, 1, 0, 1, 50, 10, 0, 0, 0, 5, 0, 0);
		b.setPlan(orders(30));
		a.setActual(orders(40));
		Memory memory = new Memory();
		memory.setRoot(p);
		memory.setOrders(orders(10));
		memory.setTargetQuantity(100);
		memory.setTerminationStartValue(120.0);
		memory.setTerminationStepSize(2);
		// save writes to the file set here, and the reading Memory is built from that same file.
		memory.setSaveFile(folder.newFile("produkt.aleks"));
		memory.save();

		Memory read = new Memory(memory.getSaveFile());
		assertFalse(read.isCorrupt());
		assertEquals(orders(10).get(0).getDate(), read.getOrders().get(0).getDate());
		assertEquals(10, read.getOrders().get(0).getAmount(), 0);
		assertEquals(100, read.getTargetQuantity(), 0);
		assertEquals(120, read.getTerminationStartValue(), 0);
		assertEquals(2, read.getTerminationStepSize(), 0);
		// The root is left out and the nodes come depth first, so B sits between A and C.
		assertEquals("[A Baugruppe, B Teil, C Schraube]", read.getRoot().getAllSuppliers().toString());
		ISupplier readB = read.getRoot().getSuppliers().get(0).getSuppliers().get(0);
		assertEquals(Arrays.asList(1.0, 0.5, 4.0, 2.0, 5.0, 1.0, 6.0, 7.0, 0.25, 8.0, 100.0),
				Arrays.asList((double) readB.getProductionTime(), readB.getProductionMinutesPerUnit(),
						(double) readB.getDeliveryTime(), readB.getUnitCosts(), readB.getSetupCosts(),
						readB.getOrderCosts(), readB.getSafetyStock(), readB.getActualStock(),
						readB.getScrappingCosts(), readB.getActualQuantity(), readB.getLotSize()));
		assertEquals(3, readB.getWeight(), 0);
		assertEquals(30, readB.getPlan().get(0).getAmount(), 0);
		// B's client is A, so this also checks that the client link and A's actual orders are
		// restored.
		assertEquals(40, readB.getClient().getActual().get(0).getAmount(), 0);
	}

	@Test
	public void aDamagedFileIsReadAsFarAsItGoes() throws Exception {
		File file = folder.newFile("kaputt.aleks");
		FileWriter writer = new FileWriter(file);
		// "kaputt;5" is a bad order line and "x" is a bad production time for P; the asserts
		// expect both to be skipped while the lines around them load.
		writer.write("[Orders]\n1000;10.0\nkaputt;5\n2000;20.0\n\n"
				+ "[SupplyChain]\nP;Produkt;;1.0;x;0.0;1;50.0;10.0;0.0;0.0;0.0;5.0;0.0;0.0;\n"
				+ "A;Baugruppe;P;2.0;3;0.0;2;10.0;20.0;0.0;0.0;0.0;1.0;0.0;50.0;\n");
		writer.close();
		Memory memory = new Memory(file);
		assertTrue(memory.isCorrupt());
		assertEquals(2, memory.getOrders().size());
		// The unreadable production time falls back to 0, but the rest of P's line, such as
		// delivery time 1, is still read.
		assertEquals(0, memory.getRoot().getProductionTime());
		assertEquals(1, memory.getRoot().getDeliveryTime());
		assertEquals("A", memory.getRoot().getSuppliers().get(0).getNumber());
	}
}
