/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

public interface IParameterMetaData
{
    int getParameterCount() throws OdaException;

    int getParameterMode( int param ) throws OdaException;

    int getParameterType( int param ) throws OdaException;

    String getParameterTypeName( int param ) throws OdaException;

    int getPrecision( int param ) throws OdaException;

    int getScale( int param ) throws OdaException;

    int isNullable( int param ) throws OdaException;
}
