/*
 * Runs the user jobs end to end against a real MainWindow. openWindow writes a bill of materials
 * and a demand sheet with XlsSheets and imports both through the window's buttons. Each test then
 * presses buttons, selects suppliers and reads labels, tables and chart datasets found with
 * Dialogs. The expected figures follow from the rows written in openWindow. Every frame is
 * disposed after each test, so the windows of one test are not found by the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fileOperations.Memory;
import fileOperations.XlsOrdersReader;

import graphics.OrdersChartPanel;
import graphics.TerminationLotSizeChartPanel;

import gui.DetailView;
import gui.InformationPanel;
import gui.MainWindow;
import gui.SupplyChainOverview;
import gui.SupplyChainView;
import gui.TerminationView;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;

import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Order;
import supplyChain.Product;

/**
 * One test a job (J1-J13, J15-J17), through the main window as a user works with it.
 */
public class JobsTest {

	/**
	 * An .aleks text with only the root P, carrying the same values as P's row in openWindow. j2
	 * opens it at start, and j3 appends it after a damaged section.
	 */
	private static final String supplyChainSection =
			"[SupplyChain]\nP;Produkt;;1.0;1;0.0;1;50.0;10.0;0.0;0.0;0.0;5.0;0.0;0.0;\n";
	private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Product product;
	private MainWindow window;
	private List<String> supplyChainMessages, ordersMessages;

	@After
	public void dispose() {
		// Frame.getFrames also lists the window opened through Main.main in j2, for which the test
		// holds no field.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	/** A window with the bill of materials and the customer demand imported. */
	private void openWindow() throws Exception {
		product = new Product(new Memory());
		window = new MainWindow(product);
		// P is the root with an empty client; A and C deliver to P, and B delivers to A. The null
		// fifth cell leaves column E empty. The fifth row, a second P with only three cells, is
		// the faulty one reported as line [6], because data starts on the sheet's second row.
		File supplyChain = XlsSheets.write(folder.newFile("stueckliste.xls"),
				new Object[] { "P", "Produkt", "", 1, null, 1, 0, 1, 50, 10, 0, 0, 0, 5, 0, 0 },
				new Object[] { "A", "Baugruppe", "P", 2, null, 3, 0, 2, 10, 20, 0, 0, 0, 1, 0, 50 },
				new Object[] { "B", "Teil", "A", 3, null, 1, 0, 4, 2, 5, 0, 0, 0, 0, 0, 0 },
				new Object[] { "C", "Schraube", "P", 4, null, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1000, 0 },
				new Object[] { "P", "Doppelt", "P" });
		supplyChainMessages = Dialogs.press(window, "St&uuml;ckliste importieren...", supplyChain);
		// Column C of the first row holds the target quantity 100. The undated row is the fourth
		// data row, reported as [4]. The rows are out of date order so that sorting is tested.
		File orders = XlsSheets.write(folder.newFile("bedarf.xls"),
				new Object[] { XlsSheets.day(2027, 1, 5), 20, 100 },
				new Object[] { XlsSheets.day(2027, 1, 4), 10 },
				new Object[] { "kein Datum", 5 },
				new Object[] { XlsSheets.day(2027, 1, 12), 30 });
		ordersMessages = Dialogs.press(window, "Kundenbedarf importieren...", orders);
	}

	private ISupplier supplier(int index) {
		// getAllSuppliers runs depth first below the root, so index 0 is A, 1 is B and 2 is C.
		return product.getRoot().getAllSuppliers().get(index);
	}

	private static List<String> titles(Container view) {
		List<String> titles = new ArrayList<String>();
		for (ChartPanel chartPanel : Dialogs.find(view, ChartPanel.class))
			titles.add(chartPanel.getChart().getTitle().getText());
		return titles;
	}

	private static List<Double> values(XYDataset dataset, int series) {
		List<Double> values = new ArrayList<Double>();
		for (int item = 0; item < dataset.getItemCount(series); item++)
			values.add(dataset.getYValue(series, item));
		return values;
	}

	private static String text(File file, String content) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(content);
		writer.close();
		return file.getPath();
	}

	@Test
	public void j1StartsWithAnEmptyProduct() {
		window = new MainWindow(new Product(new Memory()));
		assertEquals("ALEKS Demonstrator: Neues Produkt", window.getTitle());
		// An empty product shows no tree rows, not even a root.
		assertEquals(0, Dialogs.find(window, JTree.class).get(0).getRowCount());
	}

	@Test
	public void j2StartsWithAnAleksFile() throws Exception {
		Main.main(new String[] { text(folder.newFile("start.aleks"), supplyChainSection) });
		// Main.main returns no window, so it is looked up among the showing frames.
		Frame frame = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().orElseThrow();
		assertEquals("ALEKS Demonstrator: start.aleks", frame.getTitle());
		assertEquals("P Produkt", Dialogs.find(frame, JTree.class).get(0).getPathForRow(0)
				.getLastPathComponent().toString());
	}

	@Test
	public void j3OpensADamagedFileAsFarAsItGoes() throws Exception {
		// "viele" is not a number, so the target quantity section is damaged. The supply chain
		// after the blank line still loads, as the single tree row for P shows.
		File file = new File(text(folder.newFile("kaputt.aleks"), "[TargetQuantity]\nviele\n\n" + supplyChainSection));
		window = new MainWindow(new Product(new Memory()));
		List<String> messages = Dialogs.press(window, "&Ouml;ffnen...", file);
		assertEquals(Arrays.asList(file + "\nist fehlerhaft."), messages);
		assertEquals("ALEKS Demonstrator: kaputt.aleks", window.getTitle());
		assertEquals(1, Dialogs.find(window, JTree.class).get(0).getRowCount());
	}

	@Test
	public void j4SavesAndAsksBeforeOverwriting() throws Exception {
		openWindow();
		// Saving to "neu" without an extension writes neu.aleks and shows no message.
		assertTrue(Dialogs.press(window, "Speichern", new File(folder.getRoot(), "neu")).isEmpty());
		File file = new File(folder.getRoot(), "neu.aleks");
		assertEquals("ALEKS Demonstrator: neu.aleks", window.getTitle());
		assertEquals(100, new Memory(file).getTargetQuantity(), 0);
		product.setTargetQuantity(120);
		// The file now exists, so the overwrite question appears and is answered yes; the 120 read
		// back proves the overwrite happened.
		List<String> messages = Dialogs.press(window, "Speichern unter...", file);
		assertTrue(messages.get(0).endsWith("besteht bereits. M\u00f6chten Sie sie \u00fcberschreiben?"));
		assertEquals(120, new Memory(file).getTargetQuantity(), 0);
	}

	@Test
	public void j5ImportsTheBillOfMaterialsAndReportsFaultyLines() throws Exception {
		openWindow();
		assertTrue(supplyChainMessages.get(0).endsWith("enth\u00e4lt die fehlerhafte(n) Zeile(n):\n[6]"));
		JTree tree = Dialogs.find(window, JTree.class).get(0);
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < tree.getRowCount(); row++)
			rows.add(tree.getPathForRow(row).getLastPathComponent().toString());
		assertEquals(Arrays.asList("P Produkt", "A Baugruppe", "B Teil", "C Schraube"), rows);
	}

	@Test
	public void j6ImportsTheDemandSortedAndReportsFaultyLines() throws Exception {
		openWindow();
		assertTrue(ordersMessages.get(0).endsWith("enth\u00e4lt die fehlerhafte(n) Zeile(n):\n[4]"));
		assertEquals(100, product.getTargetQuantity(), 0);
		List<Double> amounts = new ArrayList<Double>();
		for (IOrder order : product.getOrders())
			amounts.add(order.getAmount());
		assertEquals(Arrays.asList(10.0, 20.0, 30.0), amounts);
	}

	@Test
	public void j6AReaderGivenAnotherFileReadsOnlyThatOne() throws Exception {
		// After reading one file, switching the file must drop its orders, error lines and target
		// quantity: the second read sees one order, no errors and 50.
		XlsOrdersReader reader = new XlsOrdersReader(XlsSheets.write(folder.newFile("alt.xls"),
				new Object[] { XlsSheets.day(2027, 1, 5), 20, 100 }, new Object[] { "kein Datum", 5 }));
		reader.getOrders();
		reader.setFile(XlsSheets.write(folder.newFile("neu.xls"), new Object[] { XlsSheets.day(2027, 2, 1), 7, 50 }));
		assertEquals(1, reader.getOrders().size());
		assertTrue(reader.getErrorLines().isEmpty());
		assertEquals(50, reader.getTargetQuantity(), 0);
	}

	@Test
	public void j7ShowsTheSelectedSuppliersFigures() throws Exception {
		openWindow();
		Dialogs.select(window, supplier(0));
		InformationPanel informationPanel = Dialogs.find(window, InformationPanel.class).get(0);
		// A's delivery time 2 and lot size 50 come from its sheet row.
		assertEquals("2", Dialogs.labelAfter(informationPanel, "Lieferzeit:"));
		assertEquals(decimalFormat.format(50), Dialogs.labelAfter(informationPanel, "min. Losgr\u00f6\u00dfe:"));
	}

	@Test
	public void j8ChartsTheCustomerDemand() throws Exception {
		openWindow();
		ChartPanel chartPanel = Dialogs.find(Dialogs.find(window, OrdersChartPanel.class).get(0), ChartPanel.class).get(0);
		assertEquals("Kundenbedarf", chartPanel.getChart().getTitle().getText());
		assertEquals(Arrays.asList(10.0, 20.0, 30.0), values(chartPanel.getChart().getXYPlot().getDataset(), 1));
	}

	@Test
	public void j9FindsTheCheapestFinalQuantityAndRefusesTooSmallASteps() throws Exception {
		openWindow();
		TerminationView view = Dialogs.find(window, TerminationView.class).get(0);
		// weekly cumulated demand from the target quantity on
		ChartPanel weekly = Dialogs.find(Dialogs.find(view, OrdersChartPanel.class).get(0), ChartPanel.class).get(0);
		// The target 100 plus the demand of the week of 4 and 5 January (10 + 20) gives 130, and
		// the 30 on 12 January raises it to 160.
		assertEquals(Arrays.asList(130.0, 160.0), values(weekly.getChart().getXYPlot().getDataset(), 1));
		List<JFormattedTextField> fields = Dialogs.find(view, JFormattedTextField.class);
		fields.get(0).setValue(100);
		fields.get(1).setValue(1);
		// The null file is never used, since Start opens no file dialog; an empty message list
		// means no error.
		assertTrue(Dialogs.press(view, "Start", null).isEmpty());
		// A's lots of 50 fit at 150; C's over-produced stock shrinks towards 160
		assertEquals(decimalFormat.format(150), Dialogs.labelAfter(view, "Menge:"));
		// At 150, A needs 2 × 150 = 300 parts, exactly six lots of 50, while C keeps 1000 − 4 ×
		// 150 = 400 pieces at unit costs 1 and scrapping costs 0. P and B are made only as needed,
		// so the sum is 400. At 125, C alone would leave 500.
		assertEquals(decimalFormat.format(400), Dialogs.labelAfter(view, "Restbestandskosten:"));
		assertEquals(100, product.getMemory().getTerminationStartValue(), 0);
		fields.get(1).setValue(0.5);
		assertTrue(Dialogs.press(view, "Start", null).get(0).startsWith("Die Schrittweite ist zu klein."));
		// a refused step computes no minimum
		assertEquals("", Dialogs.labelAfter(view, "Menge:"));
	}

	@Test
	public void j10ChangesALotSizeInTheDetailsOfTheMinimum() throws Exception {
		openWindow();
		TerminationView view = Dialogs.find(window, TerminationView.class).get(0);
		Dialogs.find(view, JFormattedTextField.class).get(0).setValue(100);
		Dialogs.press(view, "Start", null);
		List<String> before = new ArrayList<String>(), after = new ArrayList<String>();
		List<String> chart = new ArrayList<String>();
		// The details dialog is neither a file chooser nor an option pane, so press hands it to
		// this consumer on the event dispatch thread. Nothing else closes the dialog, so the
		// consumer disposes of it at the end.
		Dialogs.press(view, "Details...", null, dialog -> {
			JTable table = Dialogs.find(dialog, JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++)
				before.add((String) table.getValueAt(row, 0));
			// Row 2 is A in the expected order, so the spinner's 40 becomes A's lot size; pressing
			// Übernehmen stores it, as supplier(0) shows afterwards.
			table.setRowSelectionInterval(2, 2);
			Dialogs.find(dialog, JSpinner.class).get(0).setValue(40.0);
			chart.add(Dialogs.labelAfter(dialog, "Restbestandskosten:"));
			ChartPanel lotSizeChart = Dialogs.find(Dialogs.find(dialog, TerminationLotSizeChartPanel.class).get(0),
					ChartPanel.class).get(0);
			chart.add(lotSizeChart.getChart().getTitle().getText());
			chart.add(String.valueOf(lotSizeChart.getChart().getXYPlot().getDataset().getItemCount(0)));
			Dialogs.button(dialog, "&Uuml;bernehmen").doClick();
			table = Dialogs.find(dialog, JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++)
				after.add((String) table.getValueAt(row, 0));
			dialog.dispose();
		});
		assertEquals(Arrays.asList("C Schraube", "P Produkt", "A Baugruppe", "B Teil"), before);
		// lots of 40 for the 300 parts of A leave 20 at 10 + 1
		assertEquals(Arrays.asList(decimalFormat.format(220), "A Baugruppe", "100"), chart);
		assertEquals(40, supplier(0).getLotSize(), 0);
		// With A's remainder costs up from 0 to 220, A is expected ahead of P but still behind C's
		// 400.
		assertEquals(Arrays.asList("C Schraube", "A Baugruppe", "P Produkt", "B Teil"), after);
	}

	@Test
	public void j11ShowsASupplierWithItsSubSuppliersAndClient() throws Exception {
		openWindow();
		Dialogs.select(window, supplier(0));
		// Selecting A shows its sub-supplier B, A itself and its client P, in that order, between
		// two blank titles.
		assertEquals(Arrays.asList(" ", "B Teil", "A Baugruppe", "P Produkt", " "),
				titles(Dialogs.find(window, SupplyChainOverview.class).get(0)));
	}

	@Test
	public void j12ShowsTheSubSuppliersAndTheirWarehouses() throws Exception {
		openWindow();
		Dialogs.select(window, product.getRoot());
		// For the root, the view lists C before A, each followed by its own warehouse.
		assertEquals(Arrays.asList("C Schraube", "virt. Lager(C)", "A Baugruppe", "virt. Lager(A)", "P Produkt", " ", " "),
				titles(Dialogs.find(window, SupplyChainView.class).get(0)));
	}

	@Test
	public void j13ShowsSetupStockAndRemainderCosts() throws Exception {
		openWindow();
		ISupplier a = supplier(0);
		// The plans are set on the model before A is selected, so they are present when the detail
		// view shows A.
		a.setPlan(new LinkedList<IOrder>(Arrays.asList(new Order(XlsSheets.day(2027, 1, 1), 100),
				new Order(XlsSheets.day(2027, 1, 11), 20))));
		product.getRoot().setPlan(new LinkedList<IOrder>(Arrays.asList(new Order(XlsSheets.day(2027, 1, 6), 40),
				new Order(XlsSheets.day(2027, 1, 16), 10))));
		Dialogs.select(window, a);
		DetailView view = Dialogs.find(window, DetailView.class).get(0);
		assertEquals(Arrays.asList("A Baugruppe", "virt. Lager(A)"), titles(view));
		// stock 100, 20, 40, 20 for 5 days each: 800 * 10 * 0.15 / 360
		assertEquals(decimalFormat.format(40), Dialogs.labelAfter(view, "R&uuml;stkosten:"));
		assertEquals(decimalFormat.format(800 * 10 * 0.15 / 360), Dialogs.labelAfter(view, "Bestandskosten:"));
		assertEquals(decimalFormat.format(220), Dialogs.labelAfter(view, "Restbestandskosten:"));
	}

	@Test
	public void j15ReadsAndDeletesAPlan() throws Exception {
		openWindow();
		ISupplier a = supplier(0);
		Dialogs.select(window, a);
		DetailView view = Dialogs.find(window, DetailView.class).get(0);
		// a plan has no target quantity in column C
		File plan = XlsSheets.write(folder.newFile("plan.xls"),
				new Object[] { XlsSheets.day(2027, 1, 11), 20 },
				new Object[] { XlsSheets.day(2027, 1, 1), 100 });
		// The rows are written out of date order, so the 100 of 1 January coming first shows that
		// the plan is sorted.
		assertTrue(Dialogs.press(view, "Manuell einlesen...", plan).isEmpty());
		assertEquals(100, a.getPlan().get(0).getAmount(), 0);
		assertEquals(2, a.getPlan().size());
		Dialogs.press(view, "L&ouml;schen", null);
		assertTrue(a.getPlan().isEmpty());
	}

	@Test
	public void j16ImportsAndDeletesActualQuantities() throws Exception {
		openWindow();
		ISupplier a = supplier(0);
		Dialogs.select(window, a);
		DetailView view = Dialogs.find(window, DetailView.class).get(0);
		File actual = XlsSheets.write(folder.newFile("ist.xls"), new Object[] { XlsSheets.day(2026, 12, 1), 15, 0 });
		Dialogs.press(view, "Ist-FSZ importieren...", actual);
		assertEquals(15, a.getActual().get(0).getAmount(), 0);
		Dialogs.press(view, "Ist-FSZ l&ouml;schen", null);
		assertTrue(a.getActual().isEmpty());
	}

	@Test
	public void j17ExportsTargetAndPlan() throws Exception {
		openWindow();
		ISupplier a = supplier(0);
		a.setPlan(new LinkedList<IOrder>(Arrays.asList(new Order(XlsSheets.day(2027, 1, 1), 100))));
		Dialogs.select(window, a);
		File file = new File(folder.getRoot(), "fsz.xls");
		Dialogs.press(Dialogs.find(window, DetailView.class).get(0), "FSZ Exportieren...", file);
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		assertEquals("FSZ A Baugruppe", sheet.getName());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// jxl reports a date cell's day in UTC, so formatting in UTC keeps the day from shifting
		// with the local zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// out of A 4 days before the customer's 4 January, 10 products of 2 parts; in 3 days before that
		assertEquals("2026-12-31", format.format(((DateCell) sheet.getCell(2, 1)).getDate()));
		assertEquals(20, ((NumberCell) sheet.getCell(3, 1)).getValue(), 0);
		assertEquals("2026-12-28", format.format(((DateCell) sheet.getCell(0, 1)).getDate()));
		// Columns 7 and 8 of the same row carry A's plan order of 100 on 1 January.
		assertEquals("2027-01-01", format.format(((DateCell) sheet.getCell(7, 1)).getDate()));
		assertEquals(100, ((NumberCell) sheet.getCell(8, 1)).getValue(), 0);
	}
}
