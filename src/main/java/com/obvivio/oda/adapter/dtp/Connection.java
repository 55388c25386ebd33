/*
 * Wraps one driver connection and turns each DTP connection call into the matching driver call,
 * converting checked driver exceptions into the DTP exception type. The objects it hands out are
 * wrappers too: newQuery wraps the driver statement in Query, and getMetaData wraps the driver
 * metadata in a DataSetMetaData that names this connection as its owner, so the rest of the
 * adapter reaches the driver only through these wrappers. The order of open, close and other calls
 * is left to the driver, because nothing here tracks or checks connection state.
 */
package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.IStatement;

import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.OdaException;

import com.ibm.icu.util.ULocale;

/**
 * Adapts a com.obvivio.oda IConnection to the DTP IConnection interface. Each call is forwarded,
 * and each driver OdaException is rethrown wrapped in OdaAdapterException.
 */
class Connection extends AdapterObject implements IConnection
{
    /**
     * Set once by the constructor and never replaced; every forwarding method delegates to it.
     */
    private final com.obvivio.oda.IConnection m_comConnection;

    Connection( com.obvivio.oda.IConnection comConnection )
    {
        m_comConnection = comConnection;
    }

    /**
     * Returns the metadata of the given driver connection, which need not be open.
     */
    static IConnectionMetaData getComConnectionMetaData( com.obvivio.oda.IConnection comConnection )
        throws com.obvivio.oda.OdaException
    {
        // Shared by getMetaData and getMaxQueries, and each of them treats a null result as a
        // driver without metadata.
        return comConnection.getMetaData();
    }

    public void open( Properties connProperties ) throws OdaException
    {
        logCalled( "open" );
        try
        {
            m_comConnection.open( connProperties );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void setAppContext( Object context ) throws OdaException
    {
    }

    public void close() throws OdaException
    {
        logCalled( "close" );
        try
        {
            m_comConnection.close();
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean isOpen() throws OdaException
    {
        final String context = "isOpen";
        logEntering( context );
        try
        {
            final boolean boolVal = m_comConnection.isOpen();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public IDataSetMetaData getMetaData( String dataSetType ) throws OdaException
    {
        final String context = "getMetaData";
        logEntering( context, dataSetType );
        try
        {
            IConnectionMetaData comMetaData = getComConnectionMetaData( m_comConnection );
            // A driver without metadata gives DTP callers null rather than a wrapper, so they must
            // check for null before use.
            if ( comMetaData == null )
            {
                logExiting( context, null );
                return null;
            }

            // Passing this wrapper lets DataSetMetaData.getConnection return the DTP-side
            // connection instead of the driver object.
            final IDataSetMetaData dataSetMetaData = new DataSetMetaData( this, comMetaData );
            logExiting( context, dataSetMetaData );
            return dataSetMetaData;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public IQuery newQuery( String dataSetType ) throws OdaException
    {
        final String context = "newQuery";
        logEntering( context, dataSetType );
        // createStatement runs first, so if the driver fails, no Query is built and no exiting
        // trace is logged; dataSetType reaches the driver unchanged.
        final IQuery query = new Query( createStatement( dataSetType ) );
        logExiting( context, query );
        return query;
    }

    private IStatement createStatement( String dataSetType ) throws OdaException
    {
        try
        {
            // Any driver failure comes back as OdaAdapterException, so newQuery needs no catch
            // block of its own.
            return m_comConnection.createStatement( dataSetType );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    /**
     * The driver's maximum number of statements, or 0 when it reports no metadata.
     */
    public int getMaxQueries() throws OdaException
    {
        final String context = "getMaxQueries";
        logEntering( context );
        try
        {
            IConnectionMetaData comMetaData = getComConnectionMetaData( m_comConnection );
            // A driver reporting 5 statements gives 5, and a driver returning null metadata gives
            // 0.
            final int maxQueries = ( comMetaData == null ) ? 0 : comMetaData.getMaxStatements();
            logExiting( context, maxQueries );
            return maxQueries;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void commit() throws OdaException
    {
        logCalled( "commit" );
        try
        {
            m_comConnection.commit();
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void rollback() throws OdaException
    {
        logCalled( "rollback" );
        try
        {
            m_comConnection.rollback();
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void setLocale( ULocale locale ) throws OdaException
    {
        logCalled( "setLocale", locale );
        try
        {
            // DTP supplies an ICU ULocale while the driver takes java.util.Locale; toLocale
            // converts it, and a null locale is forwarded as null instead of being dereferenced.
            m_comConnection.setLocale( ( locale == null ) ? null : locale.toLocale() );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }
}
