/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface IRowSet extends IResultSet
{
    boolean absolute( int rowIndex ) throws OdaException;

    boolean previous() throws OdaException;

    int add() throws OdaException;

    void clear() throws OdaException;

    boolean isEmpty() throws OdaException;

    int size() throws OdaException;

    void setInt( int columnIndex, int value ) throws OdaException;

    void setInt( String columnName, int value ) throws OdaException;

    void setDouble( int columnIndex, double value ) throws OdaException;

    void setDouble( String columnName, double value ) throws OdaException;

    void setBigDecimal( int columnIndex, BigDecimal value ) throws OdaException;

    void setBigDecimal( String columnName, BigDecimal value ) throws OdaException;

    void setString( int columnIndex, String value ) throws OdaException;

    void setString( String columnName, String value ) throws OdaException;

    void setDate( int columnIndex, Date value ) throws OdaException;

    void setDate( String columnName, Date value ) throws OdaException;

    void setTime( int columnIndex, Time value ) throws OdaException;

    void setTime( String columnName, Time value ) throws OdaException;

    void setTimestamp( int columnIndex, Timestamp value ) throws OdaException;

    void setTimestamp( String columnName, Timestamp value ) throws OdaException;
}
