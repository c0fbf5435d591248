/*
 * Stand-in for the external program ALEKSWagnerWithin.exe, started through the script
 * stubs/ALEKSWagnerWithin.exe with the name of the data source and the number of a supplier.
 * It reads the supplier's demand from the table Termin, computes the lots with Wagner-Whitin
 * and writes them to the table LosGröße.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ALEKSWagnerWithin {

	// Einstellungen des echten Programms sind unbekannt
	public static final double SETUP_COSTS = 100;
	public static final double HOLDING_COSTS_PER_UNIT_AND_DAY = 0.05;

	public static void main(String[] args) throws Exception {
		String supplier = args[1];
		Connection db = DriverManager.getConnection("jdbc:odbc:" + args[0]);

		// Bedarf je Termin summieren
		DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy");
		TreeMap<LocalDate, Double> demand = new TreeMap<LocalDate, Double>();
		PreparedStatement stmt = db.prepareStatement("SELECT Termin, Menge FROM Termin WHERE Bedarf = ?");
		stmt.setString(1, supplier);
		ResultSet rs = stmt.executeQuery();
		while (rs.next())
			demand.merge(LocalDate.parse(rs.getString(1), format), rs.getDouble(2), Double::sum);
		rs.close();
		stmt.close();
		List<LocalDate> dates = new ArrayList<LocalDate>(demand.keySet());
		List<Double> amounts = new ArrayList<Double>(demand.values());

		// costs[j]: guenstigste Deckung der ersten j Termine, lastLot[j]: Termin des letzten Loses darin
		int n = dates.size();
		double[] costs = new double[n + 1];
		int[] lastLot = new int[n + 1];
		for (int j = 1; j <= n; j++) {
			costs[j] = Double.MAX_VALUE;
			for (int i = 0; i < j; i++) {
				// ein Los am Termin i deckt die Termine i bis j-1
				double lotCosts = costs[i] + SETUP_COSTS;
				for (int k = i; k < j; k++)
					lotCosts += HOLDING_COSTS_PER_UNIT_AND_DAY * amounts.get(k)
							* ChronoUnit.DAYS.between(dates.get(i), dates.get(k));
				if (lotCosts < costs[j]) {
					costs[j] = lotCosts;
					lastLot[j] = i;
				}
			}
		}

		// Lose von hinten ermitteln, nach Termin geordnet schreiben
		List<Integer> lots = new ArrayList<Integer>();
		for (int j = n; j > 0; j = lastLot[j])
			lots.add(0, j);
		stmt = db.prepareStatement("INSERT INTO LosGröße(Bedarf, Termin, Menge) VALUES (?, ?, ?)");
		for (int j : lots) {
			double amount = 0;
			for (int k = lastLot[j]; k < j; k++)
				amount += amounts.get(k);
			stmt.setString(1, supplier);
			stmt.setDate(2, java.sql.Date.valueOf(dates.get(lastLot[j])));
			stmt.setDouble(3, amount);
			stmt.executeUpdate();
		}
		stmt.close();
		db.close();
	}
}
