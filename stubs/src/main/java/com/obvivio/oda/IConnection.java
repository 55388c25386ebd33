/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

import java.util.Locale;
import java.util.Properties;

public interface IConnection
{
    void open( Properties connProperties ) throws OdaException;

    void close() throws OdaException;

    boolean isOpen() throws OdaException;

    IConnectionMetaData getMetaData() throws OdaException;

    IStatement createStatement( String dataSetType ) throws OdaException;

    void commit() throws OdaException;

    void rollback() throws OdaException;

    void setLocale( Locale locale ) throws OdaException;
}
