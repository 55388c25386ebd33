/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface IStatement
{
    void prepare( String query ) throws OdaException;

    void setProperty( String name, String value ) throws OdaException;

    void close() throws OdaException;

    void setMaxRows( int max ) throws OdaException;

    int getMaxRows() throws OdaException;

    IResultSetMetaData getMetaData() throws OdaException;

    IResultSet executeQuery() throws OdaException;

    void setInt( String parameterName, int value ) throws OdaException;

    void setInt( int parameterId, int value ) throws OdaException;

    void setDouble( String parameterName, double value ) throws OdaException;

    void setDouble( int parameterId, double value ) throws OdaException;

    void setBigDecimal( String parameterName, BigDecimal value ) throws OdaException;

    void setBigDecimal( int parameterId, BigDecimal value ) throws OdaException;

    void setString( String parameterName, String value ) throws OdaException;

    void setString( int parameterId, String value ) throws OdaException;

    void setDate( String parameterName, Date value ) throws OdaException;

    void setDate( int parameterId, Date value ) throws OdaException;

    void setTime( String parameterName, Time value ) throws OdaException;

    void setTime( int parameterId, Time value ) throws OdaException;

    void setTimestamp( String parameterName, Timestamp value ) throws OdaException;

    void setTimestamp( int parameterId, Timestamp value ) throws OdaException;

    int findInParameter( String parameterName ) throws OdaException;

    IParameterMetaData getParameterMetaData() throws OdaException;

    int getParameterType( int parameterId ) throws OdaException;

    void clearInParameters() throws OdaException;

    void setSortSpec( SortSpec sortBy ) throws OdaException;

    SortSpec getSortSpec() throws OdaException;
}
