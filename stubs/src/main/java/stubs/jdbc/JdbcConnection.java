/*
 * Stand-in COM ODA driver connection over a JDBC connection to H2.
 */
package stubs.jdbc;

import static stubs.jdbc.JdbcConnectionFactory.jdbc;

import com.obvivio.oda.IConnection;
import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.IStatement;
import com.obvivio.oda.OdaException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Locale;
import java.util.Properties;

public class JdbcConnection implements IConnection
{
    private Connection m_connection;
    private Locale m_locale;

    public void open( Properties connProperties ) throws OdaException
    {
        m_connection = jdbc( () -> DriverManager.getConnection( connProperties.getProperty( "url" ), connProperties ) );
    }

    public void close() throws OdaException
    {
        if( m_connection != null )
            jdbc( () -> m_connection.close() );
    }

    public boolean isOpen() throws OdaException
    {
        return m_connection != null && ! jdbc( () -> m_connection.isClosed() );
    }

    public IConnectionMetaData getMetaData()
    {
        return new JdbcConnectionMetaData( this );
    }

    public IStatement createStatement( String dataSetType ) throws OdaException
    {
        return new JdbcStatement( openConnection() );
    }

    public void commit() throws OdaException
    {
        jdbc( () -> openConnection().commit() );
    }

    public void rollback() throws OdaException
    {
        jdbc( () -> openConnection().rollback() );
    }

    public void setLocale( Locale locale )
    {
        m_locale = locale;
    }

    Connection openConnection() throws OdaException
    {
        if( ! isOpen() )
            throw new OdaException( "Connection is not open." );
        return m_connection;
    }
}
