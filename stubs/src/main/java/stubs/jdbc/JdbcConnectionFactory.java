/*
 * Stand-in COM ODA driver: hands the real work to JDBC over an in-memory H2 database. Its
 * activation entry point stands in for a licence server and always refuses.
 */
package stubs.jdbc;

import com.obvivio.oda.IConnection;
import com.obvivio.oda.IConnectionFactory;
import com.obvivio.oda.OdaException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class JdbcConnectionFactory implements IConnectionFactory
{
    static final Logger sm_logger = Logger.getLogger( "stubs.jdbc" );

    public IConnection getConnection( String dataSourceId )
    {
        return new JdbcConnection();
    }

    public void setLogConfiguration( int logLevel, String logDirectory, String logPrefix,
                                     String formatterClassName ) throws OdaException
    {
        sm_logger.setLevel( Level.parse( String.valueOf( logLevel ) ) );
        if( logDirectory == null )
            return;
        try
        {
            FileHandler handler = new FileHandler( new File( logDirectory, logPrefix + ".log" ).getPath() );
            handler.setFormatter( new SimpleFormatter() );
            sm_logger.addHandler( handler );
        }
        catch( IOException e )
        {
            throw new OdaException( e.getMessage() );
        }
    }

    public void setActvData( int randomValue, int keyValue ) throws OdaException
    {
        throw new OdaException( "Activation refused." );
    }

    interface SqlCall<T>
    {
        T call() throws SQLException, OdaException;
    }

    interface SqlRun
    {
        void run() throws SQLException, OdaException;
    }

    static void jdbc( SqlRun run ) throws OdaException
    {
        jdbc( () -> { run.run(); return null; } );
    }

    /**
     * Runs a JDBC call, turning its SQLException into an OdaException with the same message,
     * SQL state and error code.
     */
    static <T> T jdbc( SqlCall<T> call ) throws OdaException
    {
        try
        {
            return call.call();
        }
        catch( SQLException e )
        {
            OdaException odaException = new OdaException( e.getMessage(), e.getSQLState(), e.getErrorCode() );
            odaException.initCause( e );
            throw odaException;
        }
    }
}
