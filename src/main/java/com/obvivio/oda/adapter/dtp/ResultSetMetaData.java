/*
 * Describes the columns of a driver result set to DTP by forwarding each column question, by
 * index, to the driver metadata and returning its answer unchanged. Each call is traced with the
 * column index on entry and the answer on exit, and nothing is cached, so every call reaches the
 * driver. Instances come from ResultSet.getMetaData, which creates one only when the driver
 * supplies metadata.
 */
package com.obvivio.oda.adapter.dtp;

import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts a com.obvivio.oda IResultSetMetaData to the DTP IResultSetMetaData interface. Each call
 * is forwarded, and each driver OdaException is rethrown wrapped in OdaAdapterException.
 */
class ResultSetMetaData extends AdapterObject implements IResultSetMetaData
{
    /**
     * Set at construction; ResultSet.getMetaData checks for null before building this wrapper, so
     * this reference is never null on that path.
     */
    private final com.obvivio.oda.IResultSetMetaData m_comResultSetMetaData;

    ResultSetMetaData( com.obvivio.oda.IResultSetMetaData comResultSetMetaData )
    {
        m_comResultSetMetaData = comResultSetMetaData;
    }

    public int getColumnCount() throws OdaException
    {
        final String context = "getColumnCount";
        logEntering( context );
        try
        {
            // The column indexes that the other methods accept are bounded by this count, but
            // range checks are left to the driver.
            final int count = m_comResultSetMetaData.getColumnCount();
            logExiting( context, count );
            return count;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getColumnName( int index ) throws OdaException
    {
        final String context = "getColumnName";
        logEntering( context, index );
        try
        {
            // The name is returned as the driver reports it, null included.
            final String name = m_comResultSetMetaData.getColumnName( index );
            logExiting( context, name );
            return name;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getColumnLabel( int index ) throws OdaException
    {
        final String context = "getColumnLabel";
        logEntering( context, index );
        try
        {
            // Label and name come from separate driver calls, and nothing here falls back from an
            // empty label to the name.
            final String label = m_comResultSetMetaData.getColumnLabel( index );
            logExiting( context, label );
            return label;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getColumnType( int index ) throws OdaException
    {
        final String context = "getColumnType";
        logEntering( context, index );
        try
        {
            // The type code is relayed without mapping, and getColumnTypeName supplies the
            // driver's own name for the same column.
            final int type = m_comResultSetMetaData.getColumnType( index );
            logExiting( context, type );
            return type;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getColumnTypeName( int index ) throws OdaException
    {
        final String context = "getColumnTypeName";
        logEntering( context, index );
        try
        {
            final String name = m_comResultSetMetaData.getColumnTypeName( index );
            logExiting( context, name );
            return name;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getColumnDisplayLength( int index ) throws OdaException
    {
        final String context = "getColumnDisplayLength";
        logEntering( context, index );
        try
        {
            // The display width is relayed as an int, with no clamping, so any value the driver
            // reports reaches DTP unchanged.
            final int length = m_comResultSetMetaData.getColumnDisplayLength( index );
            logExiting( context, length );
            return length;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getPrecision( int index ) throws OdaException
    {
        final String context = "getPrecision";
        logEntering( context, index );
        try
        {
            // Precision and scale are read independently; for a decimal such as 123.45 a driver
            // would report 5 and 2, and this class only relays those numbers.
            final int precision = m_comResultSetMetaData.getPrecision( index );
            logExiting( context, precision );
            return precision;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getScale( int index ) throws OdaException
    {
        final String context = "getScale";
        logEntering( context, index );
        try
        {
            final int scale = m_comResultSetMetaData.getScale( index );
            logExiting( context, scale );
            return scale;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int isNullable( int index ) throws OdaException
    {
        final String context = "isNullable";
        logEntering( context, index );
        try
        {
            // The answer is an int code rather than a boolean, so it can express unknown as well
            // as nullable or not nullable, and it is passed on as is.
            final int nullable = m_comResultSetMetaData.isNullable( index );
            logExiting( context, nullable );
            return nullable;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }
}
