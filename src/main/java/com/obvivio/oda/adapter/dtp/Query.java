/*
 * Presents a driver statement from com.obvivio.oda through the DTP IQuery interface. Each
 * forwarding method logs the call with the inherited AdapterObject helpers and calls
 * m_comStatement. Driver metadata and result sets are wrapped in the adapter's ResultSetMetaData,
 * ResultSet and ParameterMetaData classes, and sort specs are converted both ways between the two
 * SortSpec types. The query text stays available through getEffectiveQueryText only between a
 * successful prepare and the next prepare or close. Query and result set specifications can only
 * carry sort information, which is passed through setSortSpec and getSortSpec.
 */
package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.IStatement;
import com.obvivio.oda.adapter.dtp.helper.AdapterParameterMetaData;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.logging.Level;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.SortSpec;
import org.eclipse.datatools.connectivity.oda.spec.QuerySpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultSetSpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.util.QuerySpecificationHelper;
import org.eclipse.datatools.connectivity.oda.spec.util.SortSpecMigrator;

/**
 * Adapts a com.obvivio.oda IStatement to the DTP IQuery interface. Most calls are forwarded
 * one-to-one, and each driver OdaException is rethrown wrapped in OdaAdapterException. Cancel,
 * setObject and setNull are not forwarded. Booleans are sent as an int, or failing that as a
 * string.
 */
class Query extends AdapterObject implements IQuery
{
	/**
	 * The driver statement that every forwarding call goes to. It is set once at construction, and
	 * the no-argument constructor leaves it null.
	 */
	private final IStatement m_comStatement;
	/**
	 * Text of the last query the driver prepared without throwing. It is null before any prepare,
	 * after a failed prepare and after close, and it is what getEffectiveQueryText returns.
	 */
	private String           m_preparedText;
	
	/**
	 * Builds an instance with no driver statement, so m_comStatement is null for the life of the
	 * object.
	 */
	Query( )
	{
		m_comStatement = null;
	}
	
	Query( IStatement comStatement )
		throws OdaException
	{
		// The assert is checked only when the JVM runs with assertions enabled. Without them, a
		// null statement is stored silently.
		assert( comStatement != null );
		m_comStatement = comStatement;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#prepare(java.lang.String)
	 */
	@Override
	public void prepare( String query )
		throws OdaException
	{
	    logCalled( "prepare", query );
		try
		{
		    // The old text is cleared before calling the driver, so if the driver's prepare
		    // throws, getEffectiveQueryText returns null instead of the previous query.
		    m_preparedText = null;
			m_comStatement.prepare( query );
			// This is reached only after the driver's prepare returns normally, so the stored text
			// always matches a query the driver accepted.
			m_preparedText = query;
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
	
    /* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#setAppContext(java.lang.Object)
	 */
    @Override
	public void setAppContext( Object context ) throws OdaException
    {
    }
    
    /* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#setProperty(java.lang.String, java.lang.String)
	 */
    @Override
	public void setProperty( String name, String value ) throws OdaException
    {
        // Name and value are passed to the driver unchanged. A rejection by the driver surfaces as
        // OdaAdapterException.
        logCalled( "setProperty", new Object[]{ name, value } );
        try
		{
            m_comStatement.setProperty(name, value);
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#close()
	 */
	@Override
	public void close( ) throws OdaException
	{
	    logCalled( "close" );
		try
		{
            // The text is cleared before the driver's close, so it is gone even if that close
            // throws.
            m_preparedText = null;
			m_comStatement.close( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#setMaxRows(int)
	 */
	@Override
	public void setMaxRows( int max ) throws OdaException
	{
	    logCalled( "setMaxRows", max );
		try
		{
			m_comStatement.setMaxRows( max );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#getMaxRows()
	 */
	@Override
	public int getMaxRows( ) throws OdaException
	{
		final String context = "getMaxRows";
		// logExiting runs only on the success path, so a failed call leaves an entering record
		// with no matching exit.
		logEntering( context );
		try
		{
			final int intVal = m_comStatement.getMaxRows();
			logExiting( context, intVal );
			return intVal;
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#getMetaData()
     */
    @Override
	public IResultSetMetaData getMetaData() throws OdaException
    {
	    final String context = "getMetaData";
	    logEntering( context );
		try
		{
            com.obvivio.oda.IResultSetMetaData comMetaData =
                                                        m_comStatement.getMetaData();
            // A null from the driver is returned as null rather than wrapped, so callers can tell
            // that no result set metadata is available.
            if ( comMetaData == null )
            {
                logExiting( context, null );
                return null;
            }

            // The driver metadata is wrapped so that callers get the DTP IResultSetMetaData type.
            final IResultSetMetaData resultSetMetaData =
                                        new ResultSetMetaData( comMetaData );
            logExiting( context, resultSetMetaData );
            return resultSetMetaData;
		}
    	catch ( UnsupportedOperationException e )
		{
			// If the driver reports getMetaData as unsupported, callers see a checked
			// OdaException. getParameterMetaData instead falls back to simulated metadata in the
			// same situation.
			throw new OdaAdapterException( e );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#executeQuery()
     */
    @Override
	public IResultSet executeQuery() throws OdaException
    {
	    final String context = "executeQuery";
	    logEntering( context );
		try
		{
			com.obvivio.oda.IResultSet comResultSet = 
											m_comStatement.executeQuery();
            // A null driver result set is passed back as null without wrapping.
            if ( comResultSet == null )
            {
                logExiting( context, null );
                return null;
            }

            // Each execution creates a new ResultSet wrapper around the driver result set.
            final IResultSet resultSet = new ResultSet( comResultSet );
            logExiting( context, resultSet );
            return resultSet;
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#cancel()
     */
    @Override
	public void cancel( ) 
        throws OdaException, UnsupportedOperationException
    {

        final String methodName = "cancel()";
        final String unsupportedDriverMethod = "IQuery.cancel()";
        // Nothing is sent to the driver. The inherited helper receives both the adapter method
        // name and the driver method name to report the call as unsupported.
        throwUnsupportedMethodEx( methodName, unsupportedDriverMethod );
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setInt(java.lang.String, int)
     */
    @Override
	public void setInt( String parameterName, int value ) throws OdaException
    {
        logCalled( "setInt", parameterName, value );
		try
		{
			// The name-based and index-based overloads of each setter pass their key to the driver
			// as given. Names are not resolved to indices here; findInParameter does that when a
			// caller asks.
			m_comStatement.setInt( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setInt(int, int)
     */
    @Override
	public void setInt( int parameterId, int value ) throws OdaException
    {
        logCalled( "setInt", parameterId, value );
		try
		{
			// The index is forwarded without any range check, so an out-of-range id is left for
			// the driver to reject.
			m_comStatement.setInt( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setDouble(java.lang.String, double)
     */
    @Override
	public void setDouble( String parameterName, double value )  throws OdaException
    {
        logCalled( "setDouble", parameterName, value );
		try
		{
			m_comStatement.setDouble( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setDouble(int, double)
     */
    @Override
	public void setDouble( int parameterId, double value ) throws OdaException
    {
        logCalled( "setDouble", parameterId, value );
		try
		{
			m_comStatement.setDouble( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setBigDecimal(java.lang.String, java.math.BigDecimal)
     */
    @Override
	public void setBigDecimal( String parameterName, BigDecimal value )
        throws OdaException
    {
        // This overload logs name and value as an Object array, while the index overload passes
        // them to logCalled separately.
        logCalled( "setBigDecimal", new Object[]{ parameterName, value } );
		try
		{
			m_comStatement.setBigDecimal( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setBigDecimal(int, java.math.BigDecimal)
     */
    @Override
	public void setBigDecimal( int parameterId, BigDecimal value )
        throws OdaException
    {
        logCalled( "setBigDecimal", parameterId, value );
		try
		{
			m_comStatement.setBigDecimal( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setString(java.lang.String, java.lang.String)
     */
    @Override
	public void setString( String parameterName, String value )
        throws OdaException
    {
        logCalled( "setString", new Object[]{ parameterName, value } );
		try
		{
			m_comStatement.setString( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setString(int, java.lang.String)
     */
    @Override
	public void setString( int parameterId, String value )
            throws OdaException
    {
        logCalled( "setString", parameterId, value );
		try
		{
			m_comStatement.setString( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setDate(java.lang.String, java.sql.Date)
     */
    @Override
	public void setDate( String parameterName, Date value )
        throws OdaException
    {
        logCalled( "setDate", new Object[]{ parameterName, value } );
		try
		{
			m_comStatement.setDate( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setDate(int, java.sql.Date)
     */
    @Override
	public void setDate( int parameterId, Date value )
            throws OdaException
    {
        logCalled( "setDate", parameterId, value );
		try
		{
			m_comStatement.setDate( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setTime(java.lang.String, java.sql.Time)
     */
    @Override
	public void setTime( String parameterName, Time value )
            throws OdaException
    {
        logCalled( "setTime", new Object[]{ parameterName, value } );
		try
		{
			m_comStatement.setTime( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setTime(int, java.sql.Time)
     */
    @Override
	public void setTime( int parameterId, Time value )
            throws OdaException
    {
        logCalled( "setTime", parameterId, value );
		try
		{
			m_comStatement.setTime( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setTimestamp(java.lang.String, java.sql.Timestamp)
     */
    @Override
	public void setTimestamp( String parameterName, Timestamp value )
            throws OdaException
    {
        logCalled( "setTimestamp", new Object[]{ parameterName, value } );
		try
		{
			m_comStatement.setTimestamp( parameterName, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setTimestamp(int, java.sql.Timestamp)
     */
    @Override
	public void setTimestamp( int parameterId, Timestamp value )
        throws OdaException
    {
        logCalled( "setTimestamp", parameterId, value );
		try
		{
			m_comStatement.setTimestamp( parameterId, value );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setBoolean(java.lang.String, boolean)
     */
    @Override
	public void setBoolean( String parameterName, boolean value )
        throws OdaException
    {
        // try calling setInt() first;  if it doesn't throw an exception, stop right away
        if( trySetBooleanAsInt( 0, parameterName, value ) )
            return;

        // else, we'll try setString() next
        if( trySetBooleanAsString( 0, parameterName, value ) )
            return;

        // This is reached only when both the int attempt and the string attempt failed. The
        // exceptions from those attempts are swallowed, and the caller gets this unchecked
        // exception instead. The 0 id is not used while parameterName is non-null, because the
        // helpers choose the name-based setter first.
        throw new UnsupportedOperationException(
             "IQuery.setBoolean( String parameterName, boolean value )" );
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setBoolean(int, boolean)
     */
    @Override
	public void setBoolean( int parameterId, boolean value )
            throws OdaException
    {
        // try calling setInt() first;  if it doesn't throw an exception, stop right away
        if( trySetBooleanAsInt( parameterId, null, value ) )
            return;

        // else, we'll try setString() next
        if( trySetBooleanAsString( parameterId, null, value ) )
            return;

        // A null name is passed to the helpers, which makes them take the parameterId path.
        throw new UnsupportedOperationException(
             "IQuery.setBoolean( int parameterId, boolean value )" );
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setObject(java.lang.String, java.lang.Object)
     */
    @Override
	public void setObject( String parameterName, Object value )
            throws OdaException
    {
        // The parameter name is embedded in the method name used for the unsupported-method
        // report, so the message identifies which parameter was being set.
        String methodName = "setObject( " + parameterName + ", Object )";
        String unsupportedDriverMethod = "IQuery.setObject( String, Object )";
        throwUnsupportedMethodEx( methodName, unsupportedDriverMethod );
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setObject(int, java.lang.Object)
     */
    @Override
	public void setObject( int parameterId, Object value )
            throws OdaException
    {
        // The parameter index goes into the reported method name in the same way as the name-based
        // overload.
        String methodName = "setObject( " + parameterId + ", Object )";
        String unsupportedDriverMethod = "IQuery.setObject( int, Object )";
        throwUnsupportedMethodEx( methodName, unsupportedDriverMethod );
    }
    
    /**
     * Helper method to invoke IQuery.setInt() for the specified parameter and boolean value
     * @return  true if succeeds without exception, false if fails
     */
    private boolean trySetBooleanAsInt( int parameterId, String parameterName, boolean boolValue )
    {
        // true becomes 1 and false becomes 0. If the driver accepts setInt, the parameter holds 1
        // or 0 and the string form is never tried.
        int intValue = boolValue ? 1 : 0;
        try 
        {
            if( parameterName != null )
                setInt( parameterName, intValue );
            else
                setInt( parameterId, intValue );
        }
        catch ( Exception ex ) { 
            return false;
        }
        
        // set boolean as int successfully
        return true;
    }

    /**
     * Helper method to invoke IQuery.setString() for the specified parameter and boolean value
     * @return  true if succeeds without exception, or false if fails
     */
    private boolean trySetBooleanAsString( int parameterId, String parameterName, boolean boolValue )
    {
        // Boolean.toString yields the literal "true" or "false". That string is what the driver
        // receives when the int form was rejected.
        String stringValue = Boolean.toString( boolValue );
        try {
            if( parameterName != null )
                setString( parameterName, stringValue );
            else
                setString( parameterId, stringValue );
        }
        catch ( Exception ex ) {
            return false;
        }
        
        // set boolean as String successfully
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setNull(java.lang.String)
     */
    @Override
	public void setNull( String parameterName ) throws OdaException
    {
        // Unlike setBoolean, this throws with no message and makes no attempt to reach the driver.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setNull(int)
     */
    @Override
	public void setNull( int parameterId ) throws OdaException
    {
        throw new UnsupportedOperationException();
    }

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#findInParameter(java.lang.String)
	 */
	@Override
	public int findInParameter( String parameterName ) throws OdaException
	{
		final String context = "findInParameter";
		logEntering( context, parameterName );
		try
		{
		    // The driver's result is returned as is, whatever the driver uses for a name it does
		    // not know.
		    final int intVal = m_comStatement.findInParameter( parameterName );
		    logExiting( context, intVal );
			return intVal;
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#getParameterMetaData()
	 */
	@Override
	public IParameterMetaData getParameterMetaData( ) throws OdaException
	{
		final String context = "getParameterMetaData";
		logEntering( context );
		try
		{
		    com.obvivio.oda.IParameterMetaData comMetaData = null;
            try
            {
                // This is the only call inside the inner try, so only an
                // UnsupportedOperationException from the driver's getParameterMetaData triggers
                // the simulation.
                comMetaData = m_comStatement.getParameterMetaData( );
            }
		    catch ( UnsupportedOperationException e )
		    {
		        // COM Statement thinks that getParameterMetaData() is not supported.
		        // Simulate with AdapterParameterMetaData.
		        comMetaData = new AdapterParameterMetaData( m_comStatement );
		        // With no parameters, return null as a driver would.
		        if ( comMetaData.getParameterCount( ) == 0 )
		        {
		            logExiting( context, null );
		            return null;
		        }
		    }

			// The driver returned null without throwing. That null is passed on unchanged rather
			// than being replaced by simulated metadata.
			if ( comMetaData == null )
			{
			    logExiting( context, null );
				return null;
			}

			// Driver metadata and simulated metadata get the same ParameterMetaData wrapper, so
			// callers cannot tell which one they received.
			final IParameterMetaData paramMetaData = 
			                        new ParameterMetaData( comMetaData );
			logExiting( context, paramMetaData );
			return paramMetaData;
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.oda.IQuery#clearInParameters()
	 */
	@Override
	public void clearInParameters( ) throws OdaException
	{
	    final String context = "clearInParameters";
	    logCalled( context );
		try
		{
			m_comStatement.clearInParameters( );
		}
		catch ( AbstractMethodError err )
		{
			final String exceptionContext = "Query.clearInParameters()";
			final String driverMethodContext = "IStatement.clearInParameters()";
			handleUnimplementedMethod( context, exceptionContext,
					driverMethodContext );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setSortSpec(org.eclipse.datatools.connectivity.oda.SortSpec)
     */
    @Override
	public void setSortSpec( SortSpec sortBy ) throws OdaException
    {
        logCalled( "setSortSpec", sortBy );
        try
        {
            // A null sortBy converts to null and is still forwarded, leaving it to the driver to
            // interpret a null sort spec.
            m_comStatement.setSortSpec( dtpToComSortSpec( sortBy ) );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#getSortSpec()
     */
    @Override
	public SortSpec getSortSpec( ) throws OdaException
    {
        final String context = "getSortSpec";
        logEntering( context );
        try
        {
            // A null driver sort spec converts to null. getSpecification relies on that null to
            // return no specification.
            SortSpec sortSpec = comToDtpSortSpec( m_comStatement.getSortSpec( ) );
            logExiting( context, sortSpec );
            return sortSpec;
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#setSpecification(org.eclipse.datatools.connectivity.oda.spec.QuerySpecification)
     */
    @Override
	public void setSpecification( QuerySpecification querySpec )
            throws OdaException, UnsupportedOperationException
    {
        // A null specification returns without contacting the driver and leaves any earlier sort
        // spec in place.
        if( querySpec == null )
            return;     // nothing to do

        ResultSetSpecification resultSpec = querySpec.getResultSetSpecification();
        
        // try mapping to SortSpec if no other query specification is specified
        if( querySpec.getParameterValues().isEmpty() &&
            querySpec.getProperties().isEmpty() &&
            (resultSpec == null || 
             (resultSpec.getFilterSpecification() == null && 
              resultSpec.getResultProjection() == null )) )
        {
            // the underlying driver doesn't support query and result set specifications,
            // but we can try to map to setSortSpec()
        }
        else
        {
            // we can't handle this spec which has other query specification;  
            // bail out right away
            String methodName = "setSpecification( QuerySpecification )";
            String unsupportedDriverMethod = "IQuery.setSpecification( QuerySpecification )";
            // The names passed here identify both the adapter method and the driver method in the
            // unsupported-method report.
            throwUnsupportedMethodEx( methodName, unsupportedDriverMethod );
        }

        // convert result set sort specification and pass that into setSort
        if( resultSpec != null &&
            resultSpec.getSortSpecification() != null )
        {
            // SortSpecMigrator converts the result set's SortSpecification into a SortSpec.
            // setSortSpec then converts that again into the driver's own SortSpec type.
            SortSpec sortSpec30 = 
                SortSpecMigrator.convertSortSpecification( resultSpec.getSortSpecification() );
            setSortSpec( sortSpec30 );
        }
        
        // done with handling the query specification requested
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#getSpecification()
     */
    @Override
	public QuerySpecification getSpecification( )
    {
        // fetch the sort specification from driver, if any
        try
        {
            // A failure from getSortSpec arrives here as OdaException and is handled by the catch
            // below, so this method never throws it.
            SortSpec sortSpec30 = getSortSpec();
            if( sortSpec30 == null )
                return null;    // no query specification to return
            
            // convert it to a SortSpecification;  
            // then set into a new QuerySpecification
            SortSpecification sortSpec32 = 
                SortSpecMigrator.convertSortSpecification( sortSpec30 );
            // The cast picks the QuerySpecificationHelper constructor overload that takes a
            // String.
            QuerySpecificationHelper specHelper = new QuerySpecificationHelper( (String) null );
            // The returned QuerySpecification carries only the sort specification, with no
            // parameter values, properties, filter or projection.
            return specHelper.createQuerySpecification( sortSpec32 );
        }
        catch ( OdaException ex )
        {
            // The failure is logged at WARNING and reported to the caller only as a null result,
            // which is the same as having no sort spec at all.
            logp( Level.WARNING, "getSpecification()", ex.getMessage() );
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IQuery#getEffectiveQueryText()
     */
    @Override
	public String getEffectiveQueryText( )
    {
        // This returns the text exactly as passed to prepare, not any form the driver might have
        // rewritten. It is null whenever m_preparedText was cleared.
        return m_preparedText;
    }

	org.eclipse.datatools.connectivity.oda.SortSpec
	comToDtpSortSpec( com.obvivio.oda.SortSpec comSortSpec )
	{
	    final String context = "comToDtpSortSpec";
	    logEntering( context, comSortSpec );
		if ( comSortSpec == null )
		{
		    logExiting( context, null );
			return null;
		}

		// The sort mode is copied first, and then each key is added. Both SortSpec types number
		// keys from 1 to getSortKeyCount inclusive. For a count of 2, keys 1 and 2 are copied in
		// the same order, and a count of 0 yields a spec with the mode but no keys.
		final SortSpec dtpSortSpec = new SortSpec( comSortSpec.getSortMode() );
		final int numComSortKeys = comSortSpec.getSortKeyCount();
		for ( int i = 1; i <= numComSortKeys; ++i )
		{
			dtpSortSpec.addSortKey( comSortSpec.getSortColumn( i ),
									comSortSpec.getSortOrder( i ) );
		}
		logExiting( context, dtpSortSpec );
		return dtpSortSpec;
	}

	/**
	 * This mirrors comToDtpSortSpec in the opposite direction, copying the mode and then each
	 * 1-based key in order. Null maps to null.
	 */
	com.obvivio.oda.SortSpec dtpToComSortSpec( SortSpec dtpSortSpec )
	{	
	    final String context = "dtpToComSortSpec";
	    logEntering( context, dtpSortSpec );
		if ( dtpSortSpec == null )
		{
		    logExiting( context, null );
			return null;
		}

		final com.obvivio.oda.SortSpec comSortSpec =
				new com.obvivio.oda.SortSpec( dtpSortSpec.getSortMode() );
		final int numDtpSortKeys = dtpSortSpec.getSortKeyCount();
		for ( int i = 1; i <= numDtpSortKeys; ++i )
		{
			comSortSpec.addSortKey( dtpSortSpec.getSortColumn( i ),
									dtpSortSpec.getSortOrder( i ) );
		}
		logExiting( context, comSortSpec );
		return comSortSpec;
	}
}
