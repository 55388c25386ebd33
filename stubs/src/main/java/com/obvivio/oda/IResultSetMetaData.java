/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

public interface IResultSetMetaData
{
    int getColumnCount() throws OdaException;

    String getColumnName( int index ) throws OdaException;

    String getColumnLabel( int index ) throws OdaException;

    int getColumnType( int index ) throws OdaException;

    String getColumnTypeName( int index ) throws OdaException;

    int getColumnDisplayLength( int index ) throws OdaException;

    int getPrecision( int index ) throws OdaException;

    int getScale( int index ) throws OdaException;

    int isNullable( int index ) throws OdaException;
}
