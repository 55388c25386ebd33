/*
 * Presents one driver result set as a DTP result set. The cursor moves with next, and each typed
 * getter reads a column of the current row, by index or by name, straight from the driver, with no
 * caching or conversion in between. Every forwarded call is traced on entry with its column
 * argument and on exit with the value read. getMetaData hands out a new ResultSetMetaData wrapper
 * on each call. Getters for value types the driver lacks log a warning and throw
 * UnsupportedOperationException, never OdaAdapterException.
 */
package com.obvivio.oda.adapter.dtp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IBlob;
import org.eclipse.datatools.connectivity.oda.IClob;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts a com.obvivio.oda IResultSet to the DTP IResultSet interface. Each call is forwarded,
 * and each driver OdaException is rethrown wrapped in OdaAdapterException. Blob, Clob, Boolean
 * and Object values are not in the driver API.
 */
class ResultSet extends AdapterObject implements IResultSet
{
    /**
     * The only state held here; cursor position, row limit and null tracking all live in the
     * driver object.
     */
    private final com.obvivio.oda.IResultSet m_comResultSet;

    ResultSet( com.obvivio.oda.IResultSet comResultSet )
    {
        m_comResultSet = comResultSet;
    }

    public IResultSetMetaData getMetaData() throws OdaException
    {
        final String context = "getMetaData";
        logEntering( context );
        try
        {
            com.obvivio.oda.IResultSetMetaData comMetaData = m_comResultSet.getMetaData();
            // A driver result set without metadata gives null, not an empty wrapper, so callers
            // must check for it.
            if ( comMetaData == null )
            {
                logExiting( context, null );
                return null;
            }

            // A fresh wrapper is built on each call, so two calls return distinct objects over the
            // same driver metadata.
            final IResultSetMetaData resultSetMetaData = new ResultSetMetaData( comMetaData );
            logExiting( context, resultSetMetaData );
            return resultSetMetaData;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void close() throws OdaException
    {
        logCalled( "close" );
        try
        {
            // This wrapper keeps no closed flag, so calls made after close still go to the driver
            // object, which decides what they do.
            m_comResultSet.close();
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void setMaxRows( int max ) throws OdaException
    {
        logCalled( "setMaxRows", max );
        try
        {
            // The limit is forwarded without checks; how zero or a negative value is treated is
            // left to the driver.
            m_comResultSet.setMaxRows( max );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean next() throws OdaException
    {
        final String context = "next";
        logEntering( context );
        try
        {
            // A false result is traced just like true, so the log shows where iteration ended.
            final boolean boolVal = m_comResultSet.next();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getRow() throws OdaException
    {
        final String context = "getRow";
        logEntering( context );
        try
        {
            // The row number comes from the driver; the adapter does no counting of its own.
            final int intVal = m_comResultSet.getRow();
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getString( int index ) throws OdaException
    {
        final String context = "getString";
        logEntering( context, index );
        try
        {
            // The int and String overloads trace under the same context name but with different
            // arguments, so the log shows whether an index or a column name was requested.
            final String stringVal = m_comResultSet.getString( index );
            logExiting( context, stringVal );
            return stringVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getString( String columnName ) throws OdaException
    {
        final String context = "getString";
        logEntering( context, columnName );
        try
        {
            // Resolving the name to a column is done entirely by the driver.
            final String stringVal = m_comResultSet.getString( columnName );
            logExiting( context, stringVal );
            return stringVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getInt( int index ) throws OdaException
    {
        final String context = "getInt";
        logEntering( context, index );
        try
        {
            // A primitive result cannot signal a null value, so callers check wasNull after this
            // call.
            final int intVal = m_comResultSet.getInt( index );
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getInt( String columnName ) throws OdaException
    {
        final String context = "getInt";
        logEntering( context, columnName );
        try
        {
            final int intVal = m_comResultSet.getInt( columnName );
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public double getDouble( int index ) throws OdaException
    {
        final String context = "getDouble";
        logEntering( context, index );
        try
        {
            // There is no double overload of logExiting, so the value is boxed to a Double and
            // traced through the Object overload.
            final double doubleVal = m_comResultSet.getDouble( index );
            logExiting( context, doubleVal );
            return doubleVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public double getDouble( String columnName ) throws OdaException
    {
        final String context = "getDouble";
        logEntering( context, columnName );
        try
        {
            final double doubleVal = m_comResultSet.getDouble( columnName );
            logExiting( context, doubleVal );
            return doubleVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public BigDecimal getBigDecimal( int index ) throws OdaException
    {
        final String context = "getBigDecimal";
        logEntering( context, index );
        try
        {
            // The BigDecimal is returned as the driver built it, with its scale unchanged.
            final BigDecimal decimalVal = m_comResultSet.getBigDecimal( index );
            logExiting( context, decimalVal );
            return decimalVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public BigDecimal getBigDecimal( String columnName ) throws OdaException
    {
        final String context = "getBigDecimal";
        logEntering( context, columnName );
        try
        {
            final BigDecimal decimalVal = m_comResultSet.getBigDecimal( columnName );
            logExiting( context, decimalVal );
            return decimalVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Date getDate( int index ) throws OdaException
    {
        final String context = "getDate";
        logEntering( context, index );
        try
        {
            // java.sql.Date, Time and Timestamp values pass through here without any time-zone
            // adjustment.
            final Date dateVal = m_comResultSet.getDate( index );
            logExiting( context, dateVal );
            return dateVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Date getDate( String columnName ) throws OdaException
    {
        final String context = "getDate";
        logEntering( context, columnName );
        try
        {
            final Date dateVal = m_comResultSet.getDate( columnName );
            logExiting( context, dateVal );
            return dateVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Time getTime( int index ) throws OdaException
    {
        final String context = "getTime";
        logEntering( context, index );
        try
        {
            final Time timeVal = m_comResultSet.getTime( index );
            logExiting( context, timeVal );
            return timeVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Time getTime( String columnName ) throws OdaException
    {
        final String context = "getTime";
        logEntering( context, columnName );
        try
        {
            final Time timeVal = m_comResultSet.getTime( columnName );
            logExiting( context, timeVal );
            return timeVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Timestamp getTimestamp( int index ) throws OdaException
    {
        final String context = "getTimestamp";
        logEntering( context, index );
        try
        {
            // The Timestamp object, including its nanosecond field, reaches the caller exactly as
            // the driver returned it.
            final Timestamp timestampVal = m_comResultSet.getTimestamp( index );
            logExiting( context, timestampVal );
            return timestampVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Timestamp getTimestamp( String columnName ) throws OdaException
    {
        final String context = "getTimestamp";
        logEntering( context, columnName );
        try
        {
            final Timestamp timestampVal = m_comResultSet.getTimestamp( columnName );
            logExiting( context, timestampVal );
            return timestampVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean wasNull() throws OdaException
    {
        final String context = "wasNull";
        logEntering( context );
        try
        {
            // Reflects the most recent getter that reached the driver; the unsupported getters
            // throw before any driver call, so they never change this answer.
            final boolean boolVal = m_comResultSet.wasNull();
            logExiting( context, boolVal );
            return boolVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int findColumn( String columnName ) throws OdaException
    {
        final String context = "findColumn";
        logEntering( context, columnName );
        try
        {
            // The driver turns the name into the index that the int getters accept; if the driver
            // throws for an unknown name, the caller gets OdaAdapterException.
            final int intVal = m_comResultSet.findColumn( columnName );
            logExiting( context, intVal );
            return intVal;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public IBlob getBlob( int index ) throws OdaException
    {
        // The log context includes the argument, so index 3 gives the context getBlob( 3 ), while
        // the exception message stays the fixed text IResultSet.getBlob( int ).
        throwUnsupportedMethodEx( "getBlob( " + index + " )", "IResultSet.getBlob( int )" );
        // Unreachable; the compiler still requires a return because it cannot see that the helper
        // always throws.
        return null;
    }

    public IBlob getBlob( String columnName ) throws OdaException
    {
        // A null columnName is joined as the text null, so the log context reads getBlob( null )
        // instead of causing a NullPointerException.
        throwUnsupportedMethodEx( "getBlob( " + columnName + " )", "IResultSet.getBlob( String )" );
        return null;
    }

    public IClob getClob( int index ) throws OdaException
    {
        // Clob reads are refused in the same way as Blob reads, with the argument included in the
        // log context.
        throwUnsupportedMethodEx( "getClob( " + index + " )", "IResultSet.getClob( int )" );
        return null;
    }

    public IClob getClob( String columnName ) throws OdaException
    {
        throwUnsupportedMethodEx( "getClob( " + columnName + " )", "IResultSet.getClob( String )" );
        return null;
    }

    public boolean getBoolean( int index ) throws OdaException
    {
        throwUnsupportedMethodEx( "getBoolean( " + index + " )", "IResultSet.getBoolean( int )" );
        // Never reached; the UnsupportedOperationException from the helper ends the call first.
        return false;
    }

    public boolean getBoolean( String columnName ) throws OdaException
    {
        throwUnsupportedMethodEx( "getBoolean( " + columnName + " )", "IResultSet.getBoolean( String )" );
        return false;
    }

    public Object getObject( int index ) throws OdaException
    {
        // No getter in this class returns an untyped value, so every read has to go through one of
        // the typed getters above.
        throwUnsupportedMethodEx( "getObject( " + index + " )", "IResultSet.getObject( int )" );
        return null;
    }

    public Object getObject( String columnName ) throws OdaException
    {
        throwUnsupportedMethodEx( "getObject( " + columnName + " )", "IResultSet.getObject( String )" );
        return null;
    }
}
