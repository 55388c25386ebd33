/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

public interface IConnectionFactory
{
    IConnection getConnection( String dataSourceId ) throws OdaException;

    void setLogConfiguration( int logLevel, String logDirectory, String logPrefix,
                              String formatterClassName ) throws OdaException;
}
