package com.calrirex.database;

import com.mysql.cj.jdbc.Driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class that defines the methods needed to
 * open and close the connection to the database
 * and execute queries.
 */
public class BaseDAO {

	/** Error message */
	private static final String ERR_001= "Can't connect to DB. Is the connection closed?";

	/** DB user */
	private static final String USER= System.getenv("MYSQL_USER");

	/** DB password */
	private static final String PSW= System.getenv("MYSQL_PASSWORD");

	/** DB url */
	private static final String DB_URL= System.getenv("MYSQL_URL");

	/** Connection object */
	protected Connection conn= null;

	/** Current PrepareStatement */
	protected PreparedStatement currentStmt = null;

	/** Working flag */
	private boolean flag = false;
		
	/**
	 * Opens the connection to the database.
	 * @throws Exception if an error occurs.
	 */
	protected void openDb() throws Exception
	{
		// A new connection is made only when conn is null. While flag is false, finding a
		// connection still open is an error.
		try 
		{
			if(conn != null && !flag)
				throw new Exception(ERR_001);
			
			if(conn == null)
			{
				// The MySQL driver is registered again before each new connection.
				DriverManager.registerDriver(new Driver());
				conn = DriverManager.getConnection(DB_URL, USER, PSW);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
			throw exc;
		}
	}
	
	/**
	 * Closes the connection to the database.
	 */
	protected void closeDb()
	{
		// Closes the statement and connection only while flag is false, but always clears conn so
		// the next openDb connects anew. Close errors are only printed.
		try
		{
			if (!flag) {
				if (currentStmt != null) currentStmt.close();
				if (conn != null) conn.close();
			}
		} catch(SQLException se)  {
			se.printStackTrace();
		}
		conn = null;
	}

	/**
	 * Executes a SELECT query.
	 * @param query the query string.
	 * @return the result set.
	 * @throws SQLException if an error occurs.
	 */
	protected ResultSet executeSelectQuery(String query) throws SQLException {
		return (ResultSet)executeQuery(query, null);
	}

	/**
	 * Executes the received query.
	 * @param query the query string.
	 * @param params an array of parameters.
	 * @return the result set if the received query is a SELECT, an integer
	 * otherwise.
	 * @throws SQLException if an error occurs.
	 */
	protected Object executeQuery(String query, Object[] params) throws SQLException
	{
		// Each call replaces currentStmt, so closeDb closes only the latest statement.
		this.currentStmt = this.conn.prepareStatement(query);

		// Parameters bind to placeholders in order; JDBC counts them from 1.
		if(params != null && params.length > 0) for(int i=0; i < params.length; i++)
			currentStmt.setObject(i+1, params[i]);

		Object ris = null;
        // Only a query starting with "select" after trimming, in any case, returns a ResultSet.
        // Anything else returns the update count as an Integer.
        if(query.toLowerCase().trim().startsWith("select"))
			ris = currentStmt.executeQuery();
		else
			ris = currentStmt.executeUpdate();
		
		return ris;
	}

	/**
	 * Set the internal flag
	 * @param flag
	 */
	private void setFlag(boolean flag) {
		this.flag = flag;
	}


}
