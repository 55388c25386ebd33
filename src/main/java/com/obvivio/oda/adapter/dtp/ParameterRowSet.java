package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.IRowSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IParameterRowSet;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Input parameter values are written through the wrapped driver row set. Every driver OdaException
 * is rethrown as OdaAdapterException.
 */
class ParameterRowSet extends ResultSet implements IParameterRowSet 
{
    /**
     * Constructor with an Actuate row set object.
     */
    ParameterRowSet( IRowSet comRowSet )
    {
        super( comRowSet );
        // This is checked only after super has already received the value. With assertions off, a
        // null is accepted and fails on first use.
        assert comRowSet != null;
        m_comRowSet = comRowSet;
    } 
    
    /**
     * No-arguments constructor; wraps no underlying row set.
     */
    ParameterRowSet()
    {
        // With no wrapped row set, every method that goes through getComRowSet fails with
        // NullPointerException.
        super( null );
        m_comRowSet = null;
    }
    
    /**
     * The only access point for the wrapped row set. The field is final, so the object never
     * changes after construction.
     */
    private IRowSet getComRowSet()
    {
        return m_comRowSet;
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#absolute(int)
     */
    public boolean absolute( int rowIndex ) throws OdaException
    {
        final String context = "absolute";

        logEntering( context, rowIndex );
    	try {
			// rowIndex is passed unchanged. Its base and range are whatever the driver row set
			// accepts.
			boolean boolVal = getComRowSet().absolute( rowIndex );
			logExiting( context, boolVal ); 
			return boolVal;
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#previous()
     */
    public boolean previous() throws OdaException
    {
        final String context = "previous";

        logEntering( context );
    	try {
			boolean boolVal = getComRowSet().previous();
			logExiting( context, boolVal ); 
			return boolVal;
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#add()
     */
    public int add() throws OdaException
    {
        final String context = "add";

        logEntering( context );
    	try {
			// The driver's return value is passed back as is.
			int intVal = getComRowSet().add();
			logExiting( context, intVal );  
			return intVal;
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#clear()
     */
    public void clear() throws OdaException
    {
        logCalled( "clear" );
    	try {
			getComRowSet().clear();
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#isEmpty()
     */
    public boolean isEmpty() throws OdaException
    {
        final String context = "isEmpty";

        logEntering( context );
    	try {
			boolean boolVal = getComRowSet().isEmpty();
			logExiting( context, boolVal );
			return boolVal;
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#size()
     */
    public int size() throws OdaException
    {
        final String context = "size";

        logEntering( context );
    	try {
			int intVal = getComRowSet().size();
			logExiting( context, intVal );
			return intVal;
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setInt(int, int)
     */
    public void setInt( int columnIndex, int value ) throws OdaException
    {
        // Logged before forwarding, so the attempt is recorded even when the driver rejects it.
        logCalled( "setInt", columnIndex, value );
    	try {
			getComRowSet().setInt( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setInt(java.lang.String, int)
     */
    public void setInt( String columnName, int value ) throws OdaException
    {
        logCalled( "setInt", columnName, value );
	   	try {
    		getComRowSet().setInt( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setDouble(int, double)
     */
    public void setDouble( int columnIndex, double value ) throws OdaException
    {
        logCalled( "setDouble", columnIndex, value );
    	try {
			getComRowSet().setDouble( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setDouble(java.lang.String, double)
     */
    public void setDouble( String columnName, double value ) throws OdaException
    {
        logCalled( "setDouble", columnName, value );
    	try {
			getComRowSet().setDouble( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setBigDecimal(int, java.math.BigDecimal)
     */
    public void setBigDecimal( int columnIndex, BigDecimal value ) throws OdaException
    {
        logCalled( "setBigDecimal", columnIndex, value );
    	try {
			getComRowSet().setBigDecimal( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setBigDecimal(java.lang.String, java.math.BigDecimal)
     */
    public void setBigDecimal( String columnName, BigDecimal value ) throws OdaException
    {
        logCalled( "setBigDecimal", columnName, value );
    	try {
			getComRowSet().setBigDecimal( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setString(int, java.lang.String)
     */
    public void setString( int columnIndex, String value ) throws OdaException
    {
        logCalled( "setString", columnIndex, value );
    	try {
			getComRowSet().setString( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setString(java.lang.String, java.lang.String)
     */
    public void setString( String columnName, String value ) throws OdaException
    {
        logCalled( "setString", columnName, value );
    	try {
			getComRowSet().setString( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setDate(int, java.sql.Date)
     */
    public void setDate( int columnIndex, Date value ) throws OdaException
    {
        logCalled( "setDate", columnIndex, value );
    	try {
			getComRowSet().setDate( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setDate(java.lang.String, java.sql.Date)
     */
    public void setDate( String columnName, Date value ) throws OdaException
    {
        logCalled( "setDate", columnName, value );
    	try {
			getComRowSet().setDate( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setTime(int, java.sql.Time)
     */
    public void setTime( int columnIndex, Time value ) throws OdaException
    {
        logCalled( "setTime", columnIndex, value );
    	try {
			getComRowSet().setTime( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setTime(java.lang.String, java.sql.Time)
     */
    public void setTime( String columnName, Time value ) throws OdaException
    {
        logCalled( "setTime", columnName, value );
    	try {
			getComRowSet().setTime( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setTimestamp(int, java.sql.Timestamp)
     */
    public void setTimestamp( int columnIndex, Timestamp value ) throws OdaException
    {
        logCalled( "setTimestamp", columnIndex, value );
    	try {
			getComRowSet().setTimestamp( columnIndex, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setTimestamp(java.lang.String, java.sql.Timestamp)
     */
    public void setTimestamp( String columnName, Timestamp value ) throws OdaException
    {
        logCalled( "setTimestamp", columnName, value );
    	try {
			getComRowSet().setTimestamp( columnName, value );
		}
    	catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setBoolean(int, boolean)
     */
    public void setBoolean( int columnIndex, boolean value ) throws OdaException
    {
        // Tried first as int 1 or 0, then as the string "true" or "false". The first setter that
        // does not throw is kept.
        if( trySetBooleanAsInt( columnIndex, null, value ) )
            return;
        if( trySetBooleanAsString( columnIndex, null, value ) )
            return;

        String unsupportedDriverMethod = "IParameterRowSet.setBoolean( int columnIndex, boolean value )";
        // Reached only when both conversions failed. This is unchecked, not an OdaException.
        throw new UnsupportedOperationException( unsupportedDriverMethod );
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setBoolean(java.lang.String, boolean)
     */
    public void setBoolean( String columnName, boolean value ) throws OdaException
    {
        // Index 0 is only a placeholder, because the helpers use columnName whenever it is
        // non-null.
        if( trySetBooleanAsInt( 0, columnName, value ) )
            return;
        if( trySetBooleanAsString( 0, columnName, value ) )
            return;

        String unsupportedDriverMethod = "IParameterRowSet.setBoolean( String columnName, boolean value )";
        throw new UnsupportedOperationException( unsupportedDriverMethod );
    }

    /*
     * Attempts to convert the specified boolean value to an int value, then
     * calls the column's IParameterRowSet.setInt() method.
     * @param columnIndex  the 1-based index of the column; if > 0, then 
     * <code>columnName</code> is null
     * @param columnName  the name of the column, or null if to identify
     * the column by index
     * @param boolValue  the boolean value to set on the specified input
     * parameter column
     * @return true if setInt() call is successful, false otherwise
     */
    private boolean trySetBooleanAsInt( int columnIndex, String columnName, 
                                        boolean boolValue )
    {
        // true becomes 1 and false becomes 0; for example, setBoolean(2, true) calls setInt(2, 1).
        int intValue = (boolValue ? 1 : 0);
        // Any exception means only "try the next type". The OdaAdapterException from a failed
        // setInt still writes a SEVERE log entry when it is constructed.
        try {
            if( columnName != null )
                setInt( columnName, intValue );
            else
                setInt( columnIndex, intValue );
            return true;
        }
        catch( Exception ex ) {
            // ignore, caller will try other data types
        }
        return false;        
    }

    /*
     * Attempts to convert the specified boolean value to a string, and
     * calls the column's IParameterRowSet.setString() method.
     * @param columnIndex  the 1-based index of the column; if > 0, then 
     * <code>columnName</code> is null
     * @param columnName  the name of the column, or null if to identify
     * the column by index
     * @param boolValue  the boolean value to set on the specified input
     * parameter column
     * @return true if setString() call is successful, false otherwise
     */
    private boolean trySetBooleanAsString( int columnIndex, String columnName, 
                                           boolean boolValue )
    {
        // Gives "true" or "false", so setBoolean("flag", false) calls setString("flag", "false").
        String stringValue = Boolean.toString( boolValue );
        try {
            if( columnName != null )
                setString( columnName, stringValue );
            else
                setString( columnIndex, stringValue );
            return true;
        }
        catch( Exception ex ) {
            // ignore, caller will try other data types
        }
        return false;        
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setObject(int, java.lang.Object)
     */
    public void setObject( int columnIndex, Object value ) throws OdaException
    {
        // The name includes the column, e.g. "setObject( 3, Object )" for index 3.
        String methodName = "setObject( " + columnIndex + ", Object )";
        String unsupportedDriverMethod = "IParameterRowSet.setObject( int, Object )";
        throwUnsupportedMethodEx( methodName, unsupportedDriverMethod );
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setObject(java.lang.String, java.lang.Object)
     */
    public void setObject( String columnName, Object value ) throws OdaException
    {
        String methodName = "setObject( " + columnName + ", Object )";
        String unsupportedDriverMethod = "IParameterRowSet.setObject( String, Object )";
        throwUnsupportedMethodEx( methodName, unsupportedDriverMethod );
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setNull(int)
     */
    public void setNull( int columnIndex ) throws OdaException
    {
        // Not forwarded to the driver. It throws an unchecked exception rather than an
        // OdaException.
        throw new UnsupportedOperationException();
    }


    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.oda.IParameterRowSet#setNull(java.lang.String)
     */
    public void setNull( String columnName ) throws OdaException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The same object is also given to the ResultSet constructor. It is null only through the
     * no-argument constructor.
     */
    private final IRowSet m_comRowSet;  // the underlying row set object wrapped

}
