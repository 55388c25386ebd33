/*
 * Builds parameter metadata for a statement by asking it, during construction, for the type of
 * parameter 1, 2, 3 and so on until a call fails, and keeps those types in order. The number of
 * collected types sets the valid index range 1..count, which every accessor enforces through
 * checkParameterIndex. Only getParameterType returns stored data; mode, type name, precision,
 * scale and nullability return fixed values once the index passes the check.
 */
package com.obvivio.oda.adapter.dtp.helper;

import com.obvivio.oda.IParameterMetaData;
import com.obvivio.oda.IStatement;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.adapter.dtp.nls.Messages;

import java.sql.Types;
import java.util.ArrayList;

public class AdapterParameterMetaData implements IParameterMetaData
{
	private IStatement m_comStatement = null;
	/**
	 * Holds boxed java.sql.Types codes, where list position i holds parameter i+1.
	 */
	private ArrayList m_paramTypeArray = new ArrayList(); 
	
	public AdapterParameterMetaData( IStatement comStatement ) 
		throws OdaException
	{
		if ( comStatement == null )
			throw new OdaException( Messages.driver_NullComStatement );
		m_comStatement = comStatement;

        int paramIndex = 1;
		int paramType = Types.NULL;
		
		// probe parameter types by index until the statement reports no more
		while( true )
		{
			try
			{
				paramType = m_comStatement.getParameterType( paramIndex );
			}
			catch ( UnsupportedOperationException e )
			{
				// If the first index fails, the statement offers no parameter metadata, so
				// construction fails. A later failure just ends the list: for example, types for
				// indexes 1 and 2 followed by an exception at index 3 give a count of 2.
				if ( paramIndex == 1 )
					throw new UnsupportedOperationException( Messages.driver_ParamMetaDataNotSupported );
				else
					return;
			}
			catch ( RuntimeException e )
			{
				// Any other runtime or ODA failure ends the probe quietly, even at index 1, which
				// leaves zero parameters in that case.
				return;
			}
			catch ( OdaException e )
			{
				return;
			}
			m_paramTypeArray.add( new Integer( paramType ) );
			paramIndex++;
		}
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#getParameterCount()
	 */
	public int getParameterCount()
	{
		return m_paramTypeArray.size();
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#getParameterMode(int)
	 */
	public int getParameterMode( int index )
		throws OdaException
	{
		checkParameterIndex( index );
		return 0;
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#getParameterType(int)
	 */
	public int getParameterType(int index) 
		throws OdaException
	{
		checkParameterIndex( index );
		return ( (Integer) m_paramTypeArray.get( index - 1 ) ).intValue();
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#getParameterTypeName(int)
	 */
	public String getParameterTypeName( int index )
		throws OdaException
	{
		checkParameterIndex( index );
		return null;
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#getPrecision( int )
	 */
	public int getPrecision( int index )
		throws OdaException
	{
		checkParameterIndex( index );
		return -1;
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#getScale( int )
	 */
	public int getScale( int index )
		throws OdaException
	{
		checkParameterIndex( index );
		return -1;
	}

	/*
	 * @see com.obvivio.oda.IParameterMetaData#isNullable(int)
	 */
	public int isNullable(int index) 
		throws OdaException
	{
		checkParameterIndex( index );
		return 0;
	}

	/**
	 * Demands for a valid parameter index within the range
	 * @param index
	 * @throws OdaException
	 */
	private void checkParameterIndex( int index ) 
		throws OdaException
	{
		// Rejects 0, negative values and anything past the probed count, so with no parameters
		// every index is rejected.
		if ( index < 1 || index > m_paramTypeArray.size() )
			throw new OdaException( Messages.bind( Messages.driver_ParamIndexOutOfRange, new Integer( index )));
	}
}
