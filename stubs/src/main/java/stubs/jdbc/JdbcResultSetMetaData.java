/*
 * Stand-in COM ODA driver result set metadata over JDBC's; the nullable codes are the same.
 */
package stubs.jdbc;

import static stubs.jdbc.JdbcConnectionFactory.jdbc;

import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.OdaException;

import java.sql.ResultSetMetaData;

public class JdbcResultSetMetaData implements IResultSetMetaData
{
    private final ResultSetMetaData m_metaData;

    JdbcResultSetMetaData( ResultSetMetaData metaData )
    {
        m_metaData = metaData;
    }

    public int getColumnCount() throws OdaException
    {
        return jdbc( () -> m_metaData.getColumnCount() );
    }

    public String getColumnName( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getColumnName( index ) );
    }

    public String getColumnLabel( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getColumnLabel( index ) );
    }

    public int getColumnType( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getColumnType( index ) );
    }

    public String getColumnTypeName( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getColumnTypeName( index ) );
    }

    public int getColumnDisplayLength( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getColumnDisplaySize( index ) );
    }

    public int getPrecision( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getPrecision( index ) );
    }

    public int getScale( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.getScale( index ) );
    }

    public int isNullable( int index ) throws OdaException
    {
        return jdbc( () -> m_metaData.isNullable( index ) );
    }
}
