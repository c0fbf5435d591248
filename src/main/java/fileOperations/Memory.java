/*
 * Keeps a user's working data in memory (orders, a target quantity, a supplier tree and two
 * termination parameters) and reads or writes it as a sectioned text file. The file consists of
 * bracketed header lines such as [Orders], each followed by data lines whose fields are separated
 * by semicolons, with a blank line closing the section. read() clears all state and loops over the
 * lines, handing each recognised header to a matching read method. That method consumes its data
 * lines and returns the first line it did not consume, so the loop can dispatch that line without
 * reading again. save() writes the sections in the order read() needs, and parse errors set the
 * corrupt flag rather than aborting.
 */
package fileOperations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import supplyChain.IOrder;
import supplyChain.ISupplier;
import supplyChain.Order;

/**
 * Benutzerdatenverwaltung. Datei einlesen/schreiben, speichern
 */
public class Memory
{
	/**
	 * File used by read() and save(); it is null after the no-argument constructor, so setSaveFile
	 * must be called before either of them.
	 */
	private File saveFile;
	/**
	 * Separator between fields in order, plan, actual and supply-chain lines; the parsers measure
	 * offsets with divider.length() rather than assuming one character.
	 */
	private static final String divider = ";";
	/**
	 * Set when any value line fails to parse or when the supply-chain reader reports error arrays;
	 * parsing continues past the bad line, and read() and save() both reset it to false.
	 */
	private boolean corrupt = false;
	private List<IOrder> orders = new LinkedList<IOrder>();
	private double targetQuantity = 0;
	private ISupplier root = null;
	/**
	 * Null means no start value is set; save() then writes an empty section and read() leaves the
	 * value null again.
	 */
	private Double terminationStartValue = null;
	/**
	 * Defaults to 1 both initially and after read() when the file has no value for it.
	 */
	private double terminationStepSize = 1;
	
	/**
	 * Lädt die Datei und speichert die enthaltenen Daten zwischen.
	 */
	public Memory(File saveFile)
	throws IOException
	{
		this.saveFile = saveFile;
		// Reading right away means an IOException from a missing or unreadable file is thrown by
		// the constructor.
		read();
	}
	
	/**
	 * Benutzerdaten ohne Datei
	 */
	public Memory()
	{
		// NOP
	}
	
	public File getSaveFile()
	{
		return saveFile;
	}
	
	public void setSaveFile(File saveFile)
	{
		this.saveFile = saveFile;
	}
	
	public boolean isCorrupt()
	{
		return corrupt;
	}
	
	public List<IOrder> getOrders()
	{
		// Returns the held list itself, not a copy, so changes made by the caller show up in the
		// next save().
		return orders;
	}
	
	public void setOrders(final List<IOrder> orders)
	{
		this.orders = orders;
	}
	
	public double getTargetQuantity()
	{
		return targetQuantity;
	}
	
	public void setTargetQuantity(final double targetQuantity)
	{
		this.targetQuantity = targetQuantity;
	}
	
	public ISupplier getRoot()
	{
		return root;
	}
	
	public void setRoot(final ISupplier root)
	{
		this.root = root;
	}
	
	public Double getTerminationStartValue()
	{
		return terminationStartValue;
	}
	
	public void setTerminationStartValue(Double terminationStartValue)
	{
		this.terminationStartValue = terminationStartValue;
	}
	
	public double getTerminationStepSize()
	{
		return terminationStepSize;
	}
	
	public void setTerminationStepSize(double terminationStepSize)
	{
		this.terminationStepSize = terminationStepSize;
	}
	
	public void read()
	throws IOException
	{
		// All fields are reset first so that values from an earlier read or from the setters do
		// not survive when the file lacks a section.
		corrupt = false;
		orders = new LinkedList<IOrder>();
		targetQuantity = 0;
		root = null;
		terminationStepSize = 1;
		terminationStartValue = null;
		// Starts empty, so [Plans] or [Actual] sections that appear before [SupplyChain] find no
		// supplier, and their entries are parsed but dropped.
		List<ISupplier> supplyChain =  new LinkedList<ISupplier>();
		BufferedReader reader = new BufferedReader(new FileReader(saveFile));
		try
		{
			String line = reader.readLine();
			while(line != null)
			{
				// Each branch receives the header line and returns the line after its section,
				// which may already be the next header, so these branches must not call readLine
				// themselves.
				if(line.startsWith("[Orders]"))
				{
					line = readOrders(reader, line);
				}
				else
				if(line.startsWith("[TargetQuantity]"))
				{
					line = readTargetQuantity(reader, line);
				}
				else
				if(line.startsWith("[SupplyChain]"))
				{
					line = readSupplyChain(reader, line);
					if(root != null)
					{
						// The root is put first so that the plan and actual sections can match its
						// own number along with the numbers of every supplier it returns.
						supplyChain = root.getAllSuppliers();
						supplyChain.add(0, root);
					}
				}
				else
				if(line.startsWith("[Plans]"))
				{
					line = readPlans(supplyChain, reader, line);
				}
				else
				if(line.startsWith("[Actual]"))
				{
					line = readActual(supplyChain, reader, line);
				}
				else
				if(line.startsWith("[TerminationStartValue]")
					|| line.startsWith("[TerminationStepSize]"))
				{
					line = readTerminationParameters(reader, line);
				}
				else
				{
					// Blank lines between sections, unknown headers and stray lines are skipped
					// here.
					line = reader.readLine();
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	public void save()
	throws IOException
	{
		// Cleared because the file is about to be overwritten with the in-memory state.
		corrupt = false;
		// FileWriter replaces the existing content, so a failure partway through leaves only the
		// sections written so far.
		BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));
		try
		{
			// Sections follow the order read() depends on: [SupplyChain] comes before [Plans] and
			// [Actual], so suppliers exist when entries are matched by number.
			writeOrders(orders, writer);
			writeTargetQuantity(writer);
			// Without a root, the supply-chain, plans and actual sections are all omitted.
			if(root != null)
			{
				List<ISupplier> supplyChain = root.getAllSuppliers();
				supplyChain.add(0, root);
				writeSupplyChain(supplyChain, writer);
				writePlans(supplyChain, writer);
				writeActual(supplyChain, writer);
			}
			writeTerminationParameters(writer);
		}
		finally
		{
			writer.close();
		}
	}
	
	/**
	 * Consumes lines of the form millis;amount until it reaches a blank line, a bracketed header
	 * or the end of the file, and returns the line where it stopped. For example, 1000;25.0
	 * becomes an Order 1000 ms after the epoch with amount 25.0.
	 */
	private String readOrders(BufferedReader reader, String line)
	throws IOException
	{
		line = reader.readLine();
		// A line counts as a header only if it both starts with '[' and ends with ']'; a data line
		// that merely starts with '[' is still parsed.
		while(line != null && !line.isEmpty()
		&& (!line.startsWith("[") || !line.endsWith("]")))
		{
			// Stays 0 when no divider is found; the date substring is then empty, Long.parseLong
			// throws, and the line only marks the data corrupt.
			int dividerPosition = 0;
			for(int i = 0; i < line.length(); i++)
			{
				if(line.substring(i).startsWith(divider))
				{
					dividerPosition = i;
					break;
				}
			}
			
			try
			{
				Calendar date = new GregorianCalendar();
				date.setTimeInMillis(Long.parseLong(line.substring(0, dividerPosition)));
				final double amount =
					Double.parseDouble(
						line.substring(dividerPosition + divider.length()));
				orders.add(new Order(date, amount));
			}
			catch(final NumberFormatException numberFormatException)
			{
				// Only the bad line is skipped; the remaining lines of the section are still read.
				corrupt = true;
			}
			line = reader.readLine();
		}
		return line;
	}
	
	private void writeOrders(List<IOrder> orders, BufferedWriter writer)
	throws IOException
	{
		writer.write("[Orders]");
		writer.newLine();
		for(IOrder order: orders)
		{
			writer.write(String.valueOf(order.getDate().getTimeInMillis()));
			writer.write(divider);
			writer.write(String.valueOf(order.getAmount()));
			writer.newLine();
		}
		// The blank line ends the section for the reader.
		writer.newLine();
	}
	
	/**
	 * Reads at most one value line. If the line after the header is blank or another header, it is
	 * returned unconsumed and targetQuantity stays 0.
	 */
	private String readTargetQuantity(BufferedReader reader, String line)
	throws IOException
	{
		line = reader.readLine();
		if(line != null && !line.isEmpty() && (!line.startsWith("[") || !line.endsWith("]")))
		{
			try
			{
				targetQuantity = Double.parseDouble(line);
			}
			catch (final NumberFormatException numberFormatException)
			{
				corrupt = true;
			}
			line = reader.readLine();
		}
		return line;
	}
	
	private void writeTargetQuantity(BufferedWriter writer)
	throws IOException
	{
		writer.write("[TargetQuantity]");
		writer.newLine();
		writer.write(String.valueOf(targetQuantity));
		writer.newLine();
		writer.newLine();
	}
	
	/**
	 * Splits each line into up to 15 fields, each ending at a divider, and hands the arrays to
	 * ArrayListSupplyChainReader, which supplies the root. Text after the last divider is not
	 * stored, and fields missing from a short line stay null.
	 */
	private String readSupplyChain(BufferedReader reader, String line)
	throws IOException
	{		
		line = reader.readLine();
		final List<String[]> suppliers = new LinkedList<String[]>();
		while(line != null && !line.isEmpty()
		&& (!line.startsWith("[") || !line.endsWith("]")))
		{
			int position = 0;
			int field = 0;
			final String[] supplier = new String[15];
			// For the line A;Motor;;1.0; the loop cuts A, Motor, an empty string and 1.0 into
			// fields 0 to 3 as each divider is reached, and moves position past that divider each
			// time.
			for(int i = divider.length(); i < line.length(); i++)
			{
				// Fields beyond the fifteenth are ignored rather than overflowing the array.
				if(field < supplier.length
				&& line.substring(position, i + 1).endsWith(divider))
				{
					supplier[field] = line.substring(
						position, i + 1 - divider.length());
					position = i + 1;
					field ++;
				}
			}
			suppliers.add(supplier);
			line = reader.readLine();
		}
		ArrayListSupplyChainReader arrayListSupplyChainReader = new ArrayListSupplyChainReader(suppliers);
		root = arrayListSupplyChainReader.getRoot();
		// Rejected arrays mark the data corrupt, but whatever root the reader built is still kept.
		if(!arrayListSupplyChainReader.getErrorArrays().isEmpty())
		{
			corrupt = true;
		}
		return line;
	}
	
	private void writeSupplyChain(List<ISupplier> supplyChain, BufferedWriter writer)
	throws IOException
	{
		writer.write("[SupplyChain]");
		writer.newLine();
		for(ISupplier supplier: supplyChain)
		{
			// Writes 15 fields, each closed by a divider, matching the String[15] split in
			// readSupplyChain; the third field holds the client's number and is left empty when
			// the supplier has no client.
			writer.write(supplier.getNumber() + divider);
			writer.write(supplier.getName() + divider);
			if(supplier.getClient() != null)
			{
				writer.write(supplier.getClient().getNumber());
			}
			writer.write(divider);
			writer.write(String.valueOf(supplier.getWeight()) + divider);
			writer.write(supplier.getProductionTime() + divider);
			writer.write(supplier.getProductionMinutesPerUnit() + divider);
			writer.write(supplier.getDeliveryTime() + divider);
			writer.write(supplier.getUnitCosts() + divider);
			writer.write(supplier.getSetupCosts() + divider);
			writer.write(supplier.getOrderCosts() + divider);
			writer.write(supplier.getSafetyStock() + divider);
			writer.write(supplier.getActualStock() + divider);
			writer.write(supplier.getScrappingCosts() + divider);
			writer.write(supplier.getActualQuantity() + divider);
			writer.write(supplier.getLotSize() + divider);
			writer.newLine();
		}
		writer.newLine();
	}
	
	/**
	 * A line in {number} form selects the supplier with that number from supplyChain. The
	 * millis;amount lines that follow build a fresh list, which goes to that supplier via setPlan
	 * when the next block starts or the section ends. An unknown number leaves currentSupplier
	 * null, so its entries are parsed but discarded.
	 */
	private String readPlans(List<ISupplier> supplyChain, BufferedReader reader, String line)
	throws IOException
	{
		line = reader.readLine();
		ISupplier currentSupplier = null;
		List<IOrder> plan = new LinkedList<IOrder>();
		while(line != null && !line.isEmpty()
		&& (!line.startsWith("[") || !line.endsWith("]")))
		{
			if(line.startsWith("{") && line.endsWith("}"))
			{
				// Hands over the finished list before starting a new one, so each supplier gets
				// its own list.
				if(currentSupplier != null)
				{
					currentSupplier.setPlan(plan);
				}
				currentSupplier = null;
				plan = new LinkedList<IOrder>();
				for(ISupplier supplier: supplyChain)
				{
					if(supplier.getNumber().equals(
						line.substring(1, line.length() - 1)))
					{
						currentSupplier = supplier;
						break;
					}
				}
			}
			else
			{
				int dividerPosition = 0;
				for(int i = 0; i < line.length(); i++)
				{
					if(line.substring(i).startsWith(divider))
					{
						dividerPosition = i;
						break;
					}
				}
				
				try
				{
					Calendar date = new GregorianCalendar();
					date.setTimeInMillis(Long.parseLong(line.substring(0, dividerPosition)));
					final double amount =
						Double.parseDouble(
							line.substring(dividerPosition + divider.length()));
					plan.add(new Order(date, amount));
				}
				catch(final NumberFormatException numberFormatException)
				{
					corrupt = true;
				}
			}
			line = reader.readLine();
		}
		// The last block has no {number} line after it, so it is assigned here.
		if(currentSupplier != null)
		{
			currentSupplier.setPlan(plan);
		}
		return line;
	}
	
	private void writePlans(List<ISupplier> supplyChain, BufferedWriter writer)
	throws IOException
	{
		writer.write("[Plans]");
		writer.newLine();
		for(ISupplier supplier: supplyChain)
		{
			// Suppliers with an empty plan get no block, so reading the file never calls setPlan
			// for them.
			if(!supplier.getPlan().isEmpty())
			{
				writer.write("{" + supplier.getNumber() + "}");
				writer.newLine();
				for(IOrder order: supplier.getPlan())
				{
					writer.write(String.valueOf(order.getDate().getTimeInMillis()));
					writer.write(divider);
					writer.write(String.valueOf(order.getAmount()));
					writer.newLine();
				}
			}
		}
		writer.newLine();
	}
	
	/**
	 * Uses the same block format and number matching as readPlans, but the lists go to setActual.
	 */
	private String readActual(List<ISupplier> supplyChain, BufferedReader reader, String line)
	throws IOException
	{
		line = reader.readLine();
		ISupplier currentSupplier = null;
		List<IOrder> actual = new LinkedList<IOrder>();
		while(line != null && !line.isEmpty()
		&& (!line.startsWith("[") || !line.endsWith("]")))
		{
			if(line.startsWith("{") && line.endsWith("}"))
			{
				if(currentSupplier != null)
				{
					currentSupplier.setActual(actual);
				}
				currentSupplier = null;
				actual = new LinkedList<IOrder>();
				for(ISupplier supplier: supplyChain)
				{
					if(supplier.getNumber().equals(
						line.substring(1, line.length() - 1)))
					{
						currentSupplier = supplier;
						break;
					}
				}
			}
			else
			{
				int dividerPosition = 0;
				for(int i = 0; i < line.length(); i++)
				{
					if(line.substring(i).startsWith(divider))
					{
						dividerPosition = i;
						break;
					}
				}
				
				try
				{
					Calendar date = new GregorianCalendar();
					date.setTimeInMillis(Long.parseLong(line.substring(0, dividerPosition)));
					final double amount =
						Double.parseDouble(
							line.substring(dividerPosition + divider.length()));
					actual.add(new Order(date, amount));
				}
				catch(final NumberFormatException numberFormatException)
				{
					corrupt = true;
				}
			}
			line = reader.readLine();
		}
		if(currentSupplier != null)
		{
			currentSupplier.setActual(actual);
		}
		return line;
	}
	
	private void writeActual(List<ISupplier> supplyChain, BufferedWriter writer)
	throws IOException
	{
		writer.write("[Actual]");
		writer.newLine();
		for(ISupplier supplier: supplyChain)
		{
			// Like writePlans, suppliers with an empty actual list get no block.
			if(!supplier.getActual().isEmpty())
			{
				writer.write("{" + supplier.getNumber() + "}");
				writer.newLine();
				for(IOrder order: supplier.getActual())
				{
					writer.write(String.valueOf(order.getDate().getTimeInMillis()));
					writer.write(divider);
					writer.write(String.valueOf(order.getAmount()));
					writer.newLine();
				}
			}
		}
		writer.newLine();
	}
	
	/**
	 * Handles whichever termination header it is given and reads at most one value line after it.
	 * A blank or header line leaves the field at the value read() reset it to.
	 */
	private String readTerminationParameters(BufferedReader reader, String line)
	throws IOException
	{
		if(line.startsWith("[TerminationStartValue]"))
		{
			line = reader.readLine();
			if(line != null && !line.isEmpty()
			&& (!line.startsWith("[") || !line.endsWith("]")))
			{
				try
				{
					terminationStartValue = Double.parseDouble(line);
				}
				catch(NumberFormatException numberFormatException)
				{
					corrupt = true;
				}
				line = reader.readLine();
			}
		}
		else
		if(line.startsWith("[TerminationStepSize]"))
		{
			line = reader.readLine();
			if(line != null && !line.isEmpty()
			&& (!line.startsWith("[") || !line.endsWith("]")))
			{
				try
				{
					terminationStepSize = Double.parseDouble(line);
				}
				catch(NumberFormatException numberFormatException)
				{
					corrupt = true;
				}
				line = reader.readLine();
			}
		}
		return line;
	}
	
	private void writeTerminationParameters(BufferedWriter writer)
	throws IOException
	{
		writer.write("[TerminationStartValue]");
		writer.newLine();
		// A null start value writes no value line, so the following blank line ends the section
		// and readTerminationParameters leaves the value null.
		if(terminationStartValue != null)
		{
			writer.write(terminationStartValue.toString());
			writer.newLine();
		}
		writer.newLine();
		writer.write("[TerminationStepSize]");
		writer.newLine();
		writer.write(String.valueOf(terminationStepSize));
		writer.newLine();
		writer.newLine();
	}
}
