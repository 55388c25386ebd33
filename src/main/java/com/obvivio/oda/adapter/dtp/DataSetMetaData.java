/*
 * Answers DTP questions about a data source's version and capabilities by forwarding each one to
 * the driver's connection metadata, tracing the call on entry and the answer on exit. The wrapper
 * holds no state beyond the two references set at construction: the DTP connection it reports as
 * its owner and the driver metadata it queries. Nothing is cached, so every call reaches the
 * driver again. Methods that declare OdaException report driver failures as OdaAdapterException,
 * getSortMode falls back to a constant instead, and getDataSourceObjects always throws
 * UnsupportedOperationException.
 */
package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.IConnectionMetaData;

import java.util.logging.Level;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts a com.obvivio.oda IConnectionMetaData to the DTP IDataSetMetaData interface. Each call
 * is forwarded, and each driver OdaException is rethrown wrapped in OdaAdapterException.
 */
class DataSetMetaData extends AdapterObject implements IDataSetMetaData
{
    /**
     * The DTP-side connection, returned as is by getConnection; Connection.getMetaData passes
     * itself here.
     */
    private final IConnection m_connection;
    /**
     * Connection.getMetaData builds this wrapper only after checking that the driver returned
     * metadata, so this reference is not null on that path.
     */
    private final IConnectionMetaData m_comConnectionMetaData;

    DataSetMetaData( IConnection connection, IConnectionMetaData comConnectionMetaData )
    {
        m_connection = connection;
        m_comConnectionMetaData = comConnectionMetaData;
    }

    public IConnection getConnection() throws OdaException
    {
        // No driver call is made here, so there is no tracing and no exception wrapping.
        return m_connection;
    }

    public IResultSet getDataSourceObjects( String catalog, String schema, String object,
                                            String version ) throws OdaException
    {
        // Logs at WARNING with getDataSourceObjects as context, then throws
        // UnsupportedOperationException, which is unchecked and is therefore never turned into
        // OdaAdapterException.
        throwUnsupportedMethodEx( "getDataSourceObjects", "IDataSetMetaData.getDataSourceObjects()" );
        // Never reached; the compiler cannot see that the helper always throws, so a return
        // statement is still required.
        return null;
    }

    public int getDataSourceMajorVersion() throws OdaException
    {
        final String context = "getDataSourceMajorVersion";
        logEntering( context );
        try
        {
            // Major and minor versions come from two separate driver calls, and each is traced on
            // its own.
            final int intVal = m_comConnectionMetaData.getDataSourceMajorVersion();
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getDataSourceMinorVersion() throws OdaException
    {
        final String context = "getDataSourceMinorVersion";
        logEntering( context );
        try
        {
            final int intVal = m_comConnectionMetaData.getDataSourceMinorVersion();
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getDataSourceProductName() throws OdaException
    {
        final String context = "getDataSourceProductName";
        logEntering( context );
        try
        {
            // Returned unchanged, null included, and the exiting trace logs the same value.
            final String name = m_comConnectionMetaData.getDataSourceProductName();
            logExiting( context, name );
            return name;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getDataSourceProductVersion() throws OdaException
    {
        final String context = "getDataSourceProductVersion";
        logEntering( context );
        try
        {
            // A null version passes through to DTP unchanged, and logExiting receives it as a null
            // Object.
            final String version = m_comConnectionMetaData.getDataSourceProductVersion();
            logExiting( context, version );
            return version;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getSQLStateType() throws OdaException
    {
        final String context = "getSQLStateType";
        logEntering( context );
        try
        {
            // The driver's integer code is passed through without any mapping, so DTP callers see
            // exactly the value the driver chose.
            final int intVal = m_comConnectionMetaData.getSQLStateType();
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean supportsMultipleResultSets() throws OdaException
    {
        final String context = "supportsMultipleResultSets";
        logEntering( context );
        try
        {
            // Each supports method follows the same pattern: one driver call, the boolean traced
            // on exit, and no caching, so repeated calls query the driver each time.
            final boolean boolVal = m_comConnectionMetaData.supportsMultipleResultSets();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean supportsMultipleOpenResults() throws OdaException
    {
        final String context = "supportsMultipleOpenResults";
        logEntering( context );
        try
        {
            final boolean boolVal = m_comConnectionMetaData.supportsMultipleOpenResults();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean supportsNamedResultSets() throws OdaException
    {
        final String context = "supportsNamedResultSets";
        logEntering( context );
        try
        {
            final boolean boolVal = m_comConnectionMetaData.supportsNamedResultSets();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean supportsNamedParameters() throws OdaException
    {
        final String context = "supportsNamedParameters";
        logEntering( context );
        try
        {
            // Named-parameter support and in and out parameter support are separate driver
            // answers; none of them is derived from another here.
            final boolean boolVal = m_comConnectionMetaData.supportsNamedParameters();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean supportsInParameters() throws OdaException
    {
        final String context = "supportsInParameters";
        logEntering( context );
        try
        {
            final boolean boolVal = m_comConnectionMetaData.supportsInParameters();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean supportsOutParameters() throws OdaException
    {
        final String context = "supportsOutParameters";
        logEntering( context );
        try
        {
            final boolean boolVal = m_comConnectionMetaData.supportsOutParameters();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    /**
     * DTP's getSortMode declares no exception, so a driver failure is logged at WARNING and
     * reported as sortModeNone.
     */
    public int getSortMode()
    {
        final String context = "getSortMode";
        logEntering( context );
        try
        {
            // On success, the driver's value is returned unmapped, in the same way as the other
            // integer answers.
            final int intVal = m_comConnectionMetaData.getSortMode();
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            // Throwable.getMessage may return null, and it is handed to the log as is.
            logp( Level.WARNING, context, e.getMessage() );
            // sortModeNone is inherited from IDataSetMetaData; on this path only the warning is
            // logged, with no exiting trace.
            return sortModeNone;
        }
    }
}
