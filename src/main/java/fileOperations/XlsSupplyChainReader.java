/*
 * Builds a supplier tree from the first sheet of an Excel workbook using the jxl library. Row
 * index 1 holds the root, and every other supplier is attached by getSuppliers. That method scans
 * the rows below for those whose column 2 equals a parent's number and builds each match with
 * getSupplierFromLine, which then looks for its own suppliers, so the tree is built depth first.
 * As in the orders reader, parsing waits for the first getter call and is cached via readingDone
 * until setFile resets it.
 */
package fileOperations;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import supplyChain.ISupplier;
import supplyChain.Supplier;

/**
 * Lese Lieferkette aus einer Excel-Datei
 */
public class XlsSupplyChainReader
{
	private File file;
	private Workbook workbook;
	private Sheet sheet;
	/**
	 * Row index of the root; suppliers are searched from the row after it.
	 */
	private static final int firstLine = 1;
	private boolean readingDone = false;
	private List<Integer> errorLines = new LinkedList<Integer>();
	/**
	 * Stays null when the root row is empty or when building the tree throws.
	 */
	private ISupplier root;
	
	/**
	 * Lädt die Datei, liest jedoch noch nicht ein.
	 */
	public XlsSupplyChainReader(final File file)
	throws BiffException, IOException
	{
		this.file	= file;
		workbook	= Workbook.getWorkbook(file);
		sheet		= workbook.getSheet(0);
	}
	
	/* getter, setter */
	
	public File getFile()
	{
		return file;
	}

	public void setFile(final File file)
	throws BiffException, IOException
	{
		this.file	= file;
		workbook	= Workbook.getWorkbook(file);
		sheet		= workbook.getSheet(0);
		readingDone = false;
		errorLines = new LinkedList<Integer>();
		root = null;
	}
	
	/* getter */
	
	public List<Integer> getErrorLines()
	{
		if(!readingDone)
		{
			readFile();
		}
		return errorLines;
	}
	
	public ISupplier getRoot()
	{
		if(!readingDone)
		{
			readFile();
		}
		return root;
	}
	
	/* other */
	
	private void readFile()
	{
		// Zeile 1: Root
		try
		{
			// An empty root row is turned into an exception so that it shares the catch path: the
			// root stays null and row 2 is recorded as an error.
			if (sheet.getCell(0, firstLine).getContents().isEmpty())
			{
				throw new Exception("First line empty");
			}
			root = getSupplierFromLine(firstLine);
		}
		catch(final Exception exception)
		{
			// Any exception while building the tree, including one from a deeper supplier row,
			// discards the whole tree and is reported against the root's row only.
			exception.printStackTrace();
			errorLines.add(firstLine + 1);
		}
		readingDone = true;
	}
	
	private ISupplier getSupplierFromLine(final int line)
	{
		// Takes the number from column 0, the name from column 1 and numeric values from columns 3
		// and 5 to 15. Column 2, the client number, is used only by getSuppliers, and column 4 is
		// not read. Cells that are not numbers keep their defaults: 1 for weight and 0 for the
		// rest.
		final String number = sheet.getCell(0, line).getContents();
		final String name = sheet.getCell(1, line).getContents();
		double weight = 1;
		Cell cell = sheet.getCell(3, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			weight = numberCell.getValue();
		}
		int productionTime = 0;
		cell = sheet.getCell(5, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			// The cast truncates, so 2.7 becomes 2; the delivery time below is cut the same way.
			productionTime = (int) numberCell.getValue();
		}
		double productionMinutesPerUnit = 0;
		cell = sheet.getCell(6, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			productionMinutesPerUnit = numberCell.getValue();
		}
		int deliveryTime = 0;
		cell = sheet.getCell(7, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			deliveryTime = (int) numberCell.getValue();
		}
		double unitCosts = 0;
		cell = sheet.getCell(8, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			unitCosts = numberCell.getValue();
		}
		double setupCosts = 0;
		cell = sheet.getCell(9, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			setupCosts = numberCell.getValue();
		}
		double orderCosts = 0;
		cell = sheet.getCell(10, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			orderCosts = numberCell.getValue();
		}
		double safetyStock = 0;
		cell = sheet.getCell(11, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			safetyStock = numberCell.getValue();
		}
		double actualStock = 0;
		cell = sheet.getCell(12, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			actualStock = numberCell.getValue();
		}
		double scrappingCosts = 0;
		cell = sheet.getCell(13, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			scrappingCosts = numberCell.getValue();
		}
		double actualQuantity = 0;
		cell = sheet.getCell(14, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			actualQuantity = numberCell.getValue();
		}
		double lotSize = 0;
		cell = sheet.getCell(15, line);
		if(cell.getType() == CellType.NUMBER)
		{
			final NumberCell numberCell = (NumberCell) cell;
			lotSize = numberCell.getValue();
		}
		// getSuppliers(number) is evaluated before the constructor runs, and that is where the
		// recursion into child rows happens.
		return new Supplier(
			number,
			name,
			getSuppliers(number),
			weight,
			productionTime,
			productionMinutesPerUnit,
			deliveryTime,
			unitCosts,
			setupCosts,
			orderCosts,
			safetyStock,
			actualStock,
			scrappingCosts,
			actualQuantity,
			lotSize);
	}
	
	private List<ISupplier> getSuppliers(final String number)
	{
		// Each call scans every row from index 2 up to the first empty or unreadable column-0
		// cell, so rows whose column 2 matches no supplier in the tree are never read or reported.
		final List<ISupplier> suppliers = new LinkedList<ISupplier>();
		// ab Zeile 2 nach Lieferanten mit number als clientNumber suchen
		for(int line = firstLine + 1; true; line ++)
		{
			try
			{
				if(sheet.getCell(0, line).getContents().isEmpty())
				{
					break;
				}
			}
			catch(final Exception e)
			{
				break;
			}
			final String nextSupplierClientNumber =
				sheet.getCell(2, line).getContents();
			if(nextSupplierClientNumber.equals(number))
			{
				// A row that names itself as its own client is recorded as an error instead of
				// being built, since building it would call getSuppliers with the same number
				// again without end.
				if(sheet.getCell(0, line).getContents().equals(number))
				{
					errorLines.add(line + 1);
				}
				else
				{
					suppliers.add(getSupplierFromLine(line));
				}
			}
		}
		return suppliers;
	}
}
