/*
 * Stand-in COM ODA driver result set over a JDBC ResultSet; setMaxRows stops next() after that
 * many rows.
 */
package stubs.jdbc;

import static stubs.jdbc.JdbcConnectionFactory.jdbc;

import com.obvivio.oda.IResultSet;
import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.OdaException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;

public class JdbcResultSet implements IResultSet
{
    private final ResultSet m_resultSet;
    private int m_maxRows;

    JdbcResultSet( ResultSet resultSet )
    {
        m_resultSet = resultSet;
    }

    public IResultSetMetaData getMetaData() throws OdaException
    {
        return new JdbcResultSetMetaData( jdbc( () -> m_resultSet.getMetaData() ) );
    }

    public void close() throws OdaException
    {
        jdbc( () -> m_resultSet.close() );
    }

    public void setMaxRows( int max )
    {
        m_maxRows = max;
    }

    public boolean next() throws OdaException
    {
        if( m_maxRows > 0 && getRow() >= m_maxRows )
            return false;
        return jdbc( () -> m_resultSet.next() );
    }

    public int getRow() throws OdaException
    {
        return jdbc( () -> m_resultSet.getRow() );
    }

    public boolean wasNull() throws OdaException
    {
        return jdbc( () -> m_resultSet.wasNull() );
    }

    public int findColumn( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.findColumn( columnName ) );
    }

    public String getString( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getString( index ) );
    }

    public String getString( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getString( columnName ) );
    }

    public int getInt( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getInt( index ) );
    }

    public int getInt( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getInt( columnName ) );
    }

    public double getDouble( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getDouble( index ) );
    }

    public double getDouble( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getDouble( columnName ) );
    }

    public BigDecimal getBigDecimal( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getBigDecimal( index ) );
    }

    public BigDecimal getBigDecimal( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getBigDecimal( columnName ) );
    }

    public Date getDate( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getDate( index ) );
    }

    public Date getDate( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getDate( columnName ) );
    }

    public Time getTime( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getTime( index ) );
    }

    public Time getTime( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getTime( columnName ) );
    }

    public Timestamp getTimestamp( int index ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getTimestamp( index ) );
    }

    public Timestamp getTimestamp( String columnName ) throws OdaException
    {
        return jdbc( () -> m_resultSet.getTimestamp( columnName ) );
    }
}
