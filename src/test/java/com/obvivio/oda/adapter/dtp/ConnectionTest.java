/*
 * Checks the adapter's IConnection end to end on an H2 in-memory database opened through
 * OdaTestSupport. One test walks the open, commit, rollback and close states. The other checks
 * that data-set metadata passes on H2's product facts and the adapter's capability answers.
 */
package com.obvivio.oda.adapter.dtp;

import static com.obvivio.oda.adapter.dtp.OdaTestSupport.openConnection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.junit.jupiter.api.Test;

class ConnectionTest
{
    @Test
    void connectionLifecycle() throws Exception
    {
        IConnection connection = openConnection();
        assertTrue( connection.isOpen() );
        connection.commit();
        connection.rollback();
        assertEquals( 0, connection.getMaxQueries() );
        connection.close();
        assertFalse( connection.isOpen() );
        // Once closed, the connection must refuse further work with an OdaAdapterException, not a
        // plain library exception.
        assertThrows( OdaAdapterException.class, () -> connection.commit() );
    }

    @Test
    void dataSetMetaDataAsDriverReportsIt() throws Exception
    {
        IConnection connection = openConnection();
        // A null data-set type still yields metadata, and it must point back to this very
        // connection object, hence assertSame rather than equality.
        IDataSetMetaData metaData = connection.getMetaData( null );
        assertSame( connection, metaData.getConnection() );
        assertEquals( "H2", metaData.getDataSourceProductName() );
        // Only the start of the version string is compared, so any build suffix H2 appends still
        // passes.
        assertTrue( metaData.getDataSourceProductVersion().startsWith( "2.3.232" ) );
        // Major and minor numbers must agree with the product version string checked just above.
        assertEquals( 2, metaData.getDataSourceMajorVersion() );
        assertEquals( 3, metaData.getDataSourceMinorVersion() );
        assertEquals( IDataSetMetaData.sqlStateSQL99, metaData.getSQLStateType() );
        assertFalse( metaData.supportsMultipleResultSets() );
        assertFalse( metaData.supportsMultipleOpenResults() );
        assertFalse( metaData.supportsNamedResultSets() );
        assertTrue( metaData.supportsNamedParameters() );
        assertTrue( metaData.supportsInParameters() );
        assertFalse( metaData.supportsOutParameters() );
        assertEquals( IDataSetMetaData.sortModeColumnOrder, metaData.getSortMode() );
        // Browsing data-source objects is outside what the adapter serves, so it raises
        // UnsupportedOperationException rather than an OdaException.
        assertThrows( UnsupportedOperationException.class,
                      () -> metaData.getDataSourceObjects( null, null, null, null ) );
    }
}
