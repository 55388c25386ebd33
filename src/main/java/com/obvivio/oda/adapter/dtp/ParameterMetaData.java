/*
 * Adapts a vendor parameter metadata object to DTP's IParameterMetaData. Each getter logs entry,
 * delegates to the wrapped object with the parameter index unchanged, logs the result and returns
 * it. Vendor OdaExceptions are rethrown as OdaAdapterException. Mode and nullability codes are
 * translated through switches into DTP constants, and any code outside the known ranges falls back
 * to the matching unknown constant with a warning. Type, type name, precision, scale and count
 * pass through unmapped, and the parameter name is never delegated.
 */
package com.obvivio.oda.adapter.dtp;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

class ParameterMetaData extends AdapterObject implements IParameterMetaData  
{
    // ########## APPLICATION METHODS ##############################
    
    /**
     * No-arguments constructor.
     */
    ParameterMetaData()
    {
        super();
        // No object is wrapped here, yet every delegating getter dereferences this field, so those
        // getters need an instance built with the one-argument constructor.
        m_comParameterMetaData = null;
    }
    
    ParameterMetaData( com.obvivio.oda.IParameterMetaData comParameterMetaData )
    {
        super();
        m_comParameterMetaData = comParameterMetaData;
    }

    // ########## PUBLIC METHODS (DTP: IParameterMetaData) #########

    public int getParameterCount() throws OdaException
    {
        final String context = "getParameterCount";

        logEntering( context );
    	try {
			// The count comes straight from the vendor object; no caching is done, so each call
			// asks again.
			int count = m_comParameterMetaData.getParameterCount();
			logExiting( context, count );
			return count;
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /**
     * Returns the mode of the specified parameter, as reported by the
     * underlying driver. Unrecognized values map to
     * {@link IParameterMetaData#parameterModeUnknown}.
     */
    public int getParameterMode( int param ) throws OdaException
    {
        final String context = "getParameterMode";

        logEntering( context, param );
    	try {
			int comParamMode = m_comParameterMetaData.getParameterMode( param );
			// Vendor codes 0 to 3 map in order to unknown, in, in-out and out; for example, a code
			// of 2 returns parameterModeInOut.
			switch( comParamMode )
			{
			case 0 :
                logExiting( context, "parameterModeUnknown" );
				return parameterModeUnknown;
			case 1 :
                logExiting( context, "parameterModeIn" );
				return parameterModeIn;
			case 2 :
                logExiting( context, "parameterModeInOut" );
				return parameterModeInOut;
			case 3 :
                logExiting( context, "parameterModeOut" );
				return parameterModeOut;
			default :
                // With assertions enabled this raises an AssertionError before the warning runs;
                // with them disabled the method logs the bad code and returns
                // parameterModeUnknown.
                assert false;
                logWarning( context, "Invalid value: " + comParamMode +
                            ". Default to parameterModeUnknown." );
                logExiting( context, "parameterModeUnknown" );
				return parameterModeUnknown;
			}
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /**
     * @return null
     */
    public String getParameterName( int param ) throws OdaException
    {
        // Returns without delegating or logging, so callers always see no name, whatever index
        // they pass.
        return null;
    }

    public int getParameterType( int param ) throws OdaException
    {
        final String context = "getParameterType";

        logEntering( context, param );
    	try {
			// The type code is returned as-is, unlike mode and nullability, which are translated.
			int type = m_comParameterMetaData.getParameterType( param );
			logExiting( context, type );
			return type;
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /**
     * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getParameterTypeName(int)
     */
    public String getParameterTypeName( int param ) throws OdaException
    {
        final String context = "getParameterTypeName";

        logEntering( context, param );
    	try {
			String name = m_comParameterMetaData.getParameterTypeName( param );
			logExiting( context, name );
			return name;
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    public int getPrecision( int param ) throws OdaException
    {
        final String context = "getPrecision";

        logEntering( context, param );
    	try {
			int precision = m_comParameterMetaData.getPrecision( param );
			logExiting( context, precision );
			return precision;
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    public int getScale( int param ) throws OdaException
    {
        final String context = "getScale";

        logEntering( context, param );
    	try {
			int scale = m_comParameterMetaData.getScale( param );
			logExiting( context, scale );
			return scale;
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    public int isNullable( int param ) throws OdaException
    {
        final String context = "isNullable";

        logEntering( context, param );
    	try {
			int comNullable = m_comParameterMetaData.isNullable( param );
			// Vendor codes 0 to 2 map in order to unknown, no nulls and nullable; for example, a
			// code of 1 returns parameterNoNulls, and a code of 5 takes the default branch.
			switch( comNullable )
			{
			case 0 :
                logExiting( context, "parameterNullableUnknown" );
				return parameterNullableUnknown;
			case 1 :
                logExiting( context, "parameterNoNulls" );
				return parameterNoNulls;
			case 2 :
                logExiting( context, "parameterNullable" );
				return parameterNullable;
			default :
                // As in getParameterMode, an enabled assertion stops here; otherwise the bad code
                // is logged and treated as unknown nullability.
                assert false;
                logWarning( context, "Invalid value: " + comNullable +
                            ". Default to parameterNullableUnknown." );
                logExiting( context, "parameterNullableUnknown" );
				return parameterNullableUnknown;
			}
		}
		catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
		}
    }

    /**
     * Final, so the wrapped object set at construction cannot be replaced later.
     */
    private final com.obvivio.oda.IParameterMetaData m_comParameterMetaData; // the underlying metadata object wrapped

}
