import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the .xls inputs of the tests with jxl's own writer.
 */
public class XlsSheets {

	/** Writes rows from the second row on (the first is the header); null leaves a cell empty. */
	public static File write(File file, Object[]... rows) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Tabelle1", 0);
		for (int row = 0; row < rows.length; row++)
			for (int column = 0; column < rows[row].length; column++) {
				Object value = rows[row][column];
				if (value instanceof Number)
					sheet.addCell(new jxl.write.Number(column, row + 1, ((Number) value).doubleValue()));
				else if (value instanceof Calendar)
					sheet.addCell(new DateTime(column, row + 1, ((Calendar) value).getTime()));
				else if (value != null)
					sheet.addCell(new Label(column, row + 1, value.toString()));
			}
		workbook.write();
		workbook.close();
		return file;
	}

	public static Calendar day(int year, int month, int day) {
		// month counts from 1 here, while GregorianCalendar counts from 0; the time is midnight in
		// the default time zone.
		return new GregorianCalendar(year, month - 1, day);
	}
}
