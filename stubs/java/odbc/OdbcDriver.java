/*
 * Stand-in for the ODBC data source AleksDB (Java 17 has no JDBC-ODBC bridge): a JDBC driver
 * for jdbc:odbc:<name> URLs that hands on to the embedded H2 database <name> in the working
 * directory and creates the tables of AleksDB.sql where they are missing.
 */
package odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OdbcDriver implements Driver {

	private static final String prefix = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new OdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String dataSource = url.substring(prefix.length());
		return DriverManager.getConnection("jdbc:h2:./" + dataSource
				+ ";INIT=RUNSCRIPT FROM 'classpath:/AleksDB.sql'", info);
	}

	public boolean acceptsURL(String url) {
		return url.startsWith(prefix);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
