/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface IResultSet
{
    IResultSetMetaData getMetaData() throws OdaException;

    void close() throws OdaException;

    void setMaxRows( int max ) throws OdaException;

    boolean next() throws OdaException;

    int getRow() throws OdaException;

    boolean wasNull() throws OdaException;

    int findColumn( String columnName ) throws OdaException;

    String getString( int index ) throws OdaException;

    String getString( String columnName ) throws OdaException;

    int getInt( int index ) throws OdaException;

    int getInt( String columnName ) throws OdaException;

    double getDouble( int index ) throws OdaException;

    double getDouble( String columnName ) throws OdaException;

    BigDecimal getBigDecimal( int index ) throws OdaException;

    BigDecimal getBigDecimal( String columnName ) throws OdaException;

    Date getDate( int index ) throws OdaException;

    Date getDate( String columnName ) throws OdaException;

    Time getTime( int index ) throws OdaException;

    Time getTime( String columnName ) throws OdaException;

    Timestamp getTimestamp( int index ) throws OdaException;

    Timestamp getTimestamp( String columnName ) throws OdaException;
}
