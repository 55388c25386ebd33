/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

public interface IConnectionMetaData
{
    int getMaxConnections() throws OdaException;

    int getMaxStatements() throws OdaException;

    String getDataSourceProductName() throws OdaException;

    String getDataSourceProductVersion() throws OdaException;

    int getDataSourceMajorVersion() throws OdaException;

    int getDataSourceMinorVersion() throws OdaException;

    int getSQLStateType() throws OdaException;

    boolean supportsMultipleResultSets() throws OdaException;

    boolean supportsMultipleOpenResults() throws OdaException;

    boolean supportsNamedResultSets() throws OdaException;

    boolean supportsNamedParameters() throws OdaException;

    boolean supportsInParameters() throws OdaException;

    boolean supportsOutParameters() throws OdaException;

    int getSortMode() throws OdaException;
}
