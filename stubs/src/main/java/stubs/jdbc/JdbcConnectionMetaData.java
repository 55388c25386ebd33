/*
 * Stand-in COM ODA driver connection metadata, read from JDBC's DatabaseMetaData and given in
 * DTP's codes.
 */
package stubs.jdbc;

import static stubs.jdbc.JdbcConnectionFactory.jdbc;

import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.OdaException;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;

public class JdbcConnectionMetaData implements IConnectionMetaData
{
    private final JdbcConnection m_connection;

    JdbcConnectionMetaData( JdbcConnection connection )
    {
        m_connection = connection;
    }

    private DatabaseMetaData jdbcMetaData() throws SQLException, OdaException
    {
        return m_connection.openConnection().getMetaData();
    }

    /** Zero, no limit known, until the connection is open. */
    public int getMaxConnections() throws OdaException
    {
        return m_connection.isOpen() ? jdbc( () -> jdbcMetaData().getMaxConnections() ) : 0;
    }

    public int getMaxStatements() throws OdaException
    {
        return m_connection.isOpen() ? jdbc( () -> jdbcMetaData().getMaxStatements() ) : 0;
    }

    public String getDataSourceProductName() throws OdaException
    {
        return jdbc( () -> jdbcMetaData().getDatabaseProductName() );
    }

    public String getDataSourceProductVersion() throws OdaException
    {
        return jdbc( () -> jdbcMetaData().getDatabaseProductVersion() );
    }

    public int getDataSourceMajorVersion() throws OdaException
    {
        return jdbc( () -> jdbcMetaData().getDatabaseMajorVersion() );
    }

    public int getDataSourceMinorVersion() throws OdaException
    {
        return jdbc( () -> jdbcMetaData().getDatabaseMinorVersion() );
    }

    public int getSQLStateType() throws OdaException
    {
        int jdbcType = jdbc( () -> jdbcMetaData().getSQLStateType() );
        return jdbcType == DatabaseMetaData.sqlStateXOpen ?
               IDataSetMetaData.sqlStateXOpen : IDataSetMetaData.sqlStateSQL99;
    }

    public boolean supportsMultipleResultSets() throws OdaException
    {
        return jdbc( () -> jdbcMetaData().supportsMultipleResultSets() );
    }

    public boolean supportsMultipleOpenResults() throws OdaException
    {
        return jdbc( () -> jdbcMetaData().supportsMultipleOpenResults() );
    }

    public boolean supportsNamedResultSets()
    {
        return false;
    }

    public boolean supportsNamedParameters()
    {
        return true;
    }

    public boolean supportsInParameters()
    {
        return true;
    }

    public boolean supportsOutParameters()
    {
        return false;
    }

    public int getSortMode()
    {
        return IDataSetMetaData.sortModeColumnOrder;
    }
}
