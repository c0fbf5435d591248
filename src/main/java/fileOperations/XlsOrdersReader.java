/*
 * Reads dated orders from the first sheet of an Excel workbook using the jxl library. The workbook
 * is opened in the constructor or in setFile, but rows are parsed only on the first call to any
 * getter. That call sets readingDone, so later calls reuse the results until setFile resets them.
 */
package fileOperations;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import supplyChain.IOrder;
import supplyChain.Order;

/**
 * Liest Bestellungen aus einer Excel-Datei
 */
public class XlsOrdersReader
{
	private File file;
	private Workbook workbook;
	private Sheet sheet;
	/**
	 * Row index 0 is skipped, so data starts at the second row.
	 */
	private static final int firstLine = 1;
	private boolean readingDone = false;
	private List<Integer> errorLines = new LinkedList<Integer>();
	private List<IOrder> orders = new LinkedList<IOrder>();
	private double targetQuantity = 0;
	
	/**
	 * Lädt die Datei, liest jedoch noch nicht ein.
	 */
	public XlsOrdersReader(final File file)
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
		orders = new LinkedList<IOrder>();
		targetQuantity = 0;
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
	
	public List<IOrder> getOrders()
	{
		if(!readingDone)
		{
			readFile();
		}
		return orders;
	}
	
	public double getTargetQuantity()
	{
		if(!readingDone)
		{
			readFile();
		}
		return targetQuantity;
	}
	
	/* other */
	
	private void readFile()
	{
		int line = firstLine;
		while (true)
		{
			Cell cell;
			try
			{
				// Parsing stops at the first row whose column-0 cell is empty or cannot be
				// fetched, for example past the end of the sheet.
				cell = sheet.getCell(0, line);
				if (cell.getContents().isEmpty())
					break;
			}
			catch (final Exception exception)
			{
				break;
			}
			final Calendar date = new GregorianCalendar();
			if (cell.getType() == CellType.DATE)
			{
				final DateCell dateCell = (DateCell) cell;
				date.setTime(dateCell.getDate());
				double amount = 0;
				cell = sheet.getCell(1, line);
				if (cell.getType() == CellType.NUMBER)
				{
					final NumberCell numberCell = (NumberCell) cell;
					amount = numberCell.getValue();
					orders.add(new Order(date, amount));
				}
				else
				{
					// Row numbers are stored 1-based, as a spreadsheet shows them: row index 3 is
					// reported as 4.
					errorLines.add(line + 1);
				}
				// Only the first data row's third column carries the target quantity, and only
				// when that row's date is valid; the column-count check keeps getCell inside the
				// sheet.
				if(line == firstLine && sheet.getColumns() > 2)
				{
					cell = sheet.getCell(2, line);
					if (cell.getType() == CellType.NUMBER)
					{
						final NumberCell numberCell = (NumberCell) cell;
						targetQuantity = numberCell.getValue();
					}
				}
			}
			else
			{
				errorLines.add(line + 1);
			}
			line++;
		}
		// Sorted by the natural ordering of Order, so the list order need not match the row order.
		Collections.sort(orders);
		readingDone = true;
	}
}
