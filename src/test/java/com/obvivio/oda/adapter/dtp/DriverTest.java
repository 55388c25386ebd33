/*
 * Exercises the adapter Driver as OdaHost.start returns it, for a given data-source id. Connection
 * limits are read from the factory's connection metadata on the first getConnection and then kept,
 * and log settings made before connecting reach the factory's log file. The tests also check the
 * rules on ids, the failures for factory classes that cannot be loaded or used, and how COM
 * exception chains are wrapped link by link into OdaAdapterException.
 */
package com.obvivio.oda.adapter.dtp;

import static com.obvivio.oda.adapter.dtp.OdaTestSupport.STUB_ID;
import static com.obvivio.oda.adapter.dtp.OdaTestSupport.open;
import static com.obvivio.oda.adapter.dtp.OdaTestSupport.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.oda.adapter.dtp.nls.Messages;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.LogConfiguration;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverTest
{
    @Test
    void hostReachesAdapterThroughBridgeAndConnectionOpens() throws Exception
    {
        // Going through OdaHost must still land on the adapter's own Driver class.
        IDriver driver = start( STUB_ID );
        assertInstanceOf( Driver.class, driver );
        // getConnection hands back an unopened connection; open supplies the H2 URL before isOpen
        // can be true.
        IConnection connection = open( driver.getConnection( STUB_ID ) );
        assertInstanceOf( Connection.class, connection );
        assertTrue( connection.isOpen() );
    }

    @Test
    void maxConnectionsComeFromDriverMetaDataOnceAndAreKept() throws Exception
    {
        // The id test.double is answered by DoubleConnectionFactory, whose metadata reports
        // whatever sm_maxConnections holds when it is asked.
        IDriver driver = start( "test.double" );
        OdaTestSupport.DoubleConnectionFactory.sm_maxConnections = 4;
        // No connection has been made yet, so no metadata has been read and the driver reports 0
        // even though the factory would say 4.
        assertEquals( 0, driver.getMaxConnections() );
        // The first getConnection reads the factory metadata, which now sets the limit to 4.
        driver.getConnection( "test.double" );
        assertEquals( 4, driver.getMaxConnections() );
        // The factory now says 9, but the driver still reports 4, because it kept the value from
        // that first read: the sequence is 0, then 4, then still 4.
        OdaTestSupport.DoubleConnectionFactory.sm_maxConnections = 9;
        assertEquals( 4, driver.getMaxConnections() );
    }

    @Test
    void logConfigurationSetBeforeConnectingReachesDriver( @TempDir Path logDirectory ) throws Exception
    {
        IDriver driver = start( STUB_ID );
        // The FINE level is passed as its java.util.logging int value. The file checked below is
        // the prefix plus .log in the given directory, and it must hold the SQL prepared
        // afterwards.
        driver.setLogConfiguration( new LogConfiguration( STUB_ID, Level.FINE.intValue(),
                                                          logDirectory.toString(), "driverLog", null ) );
        open( driver.getConnection( STUB_ID ) ).newQuery( null ).prepare( "SELECT 42 AS ANSWER" );
        assertTrue( Files.readString( logDirectory.resolve( "driverLog.log" ) ).contains( "SELECT 42 AS ANSWER" ) );
    }

    @Test
    void sapDataSourceNeedsActivationThatStandInRefuses() throws Exception
    {
        // Connecting to this id needs an activation step that fails here. The adapter's message is
        // fixed, but the COM OdaException survives two causes deep, under the
        // InvocationTargetException of a reflective call.
        String sapId = "com.obvivio.data.sap.AcSapConnection.test";
        IDriver driver = start( sapId );
        OdaException e = assertThrows( OdaAdapterException.class, () -> driver.getConnection( sapId ) );
        assertEquals( "Failed to set activation key.", e.getMessage() );
        assertInstanceOf( InvocationTargetException.class, e.getCause() );
        assertInstanceOf( com.obvivio.oda.OdaException.class, e.getCause().getCause() );
    }

    @Test
    void dataSourceIdRules() throws Exception
    {
        IDriver driver = start( STUB_ID );
        // A null id is refused with exactly the EmptyDataSourceId text.
        assertEquals( Messages.driver_EmptyDataSourceId,
                      assertThrows( OdaAdapterException.class, () -> driver.getConnection( null ) ).getMessage() );
        // An empty id is refused too; only the exception type is checked.
        assertThrows( OdaAdapterException.class, () -> driver.getConnection( "" ) );

        assertNotNull( driver.getConnection( STUB_ID ) );
        // The upper-cased form of the id is accepted as well, so matching this id ignores case.
        assertNotNull( driver.getConnection( STUB_ID.toUpperCase() ) );
        // A driver started for STUB_ID refuses a different id, and its message names the id that
        // was asked for.
        OdaException e = assertThrows( OdaAdapterException.class, () -> driver.getConnection( "test.double" ) );
        assertTrue( e.getMessage().contains( "test.double" ) );
    }

    @Test
    void factoryClassErrors() throws Exception
    {
        // A class that cannot be found surfaces as an OdaAdapterException that keeps the
        // ClassNotFoundException as its cause.
        OdaException e = assertThrows( OdaAdapterException.class,
                                       () -> start( STUB_ID ).getConnection( "test.missingClass" ) );
        assertInstanceOf( ClassNotFoundException.class, e.getCause() );
        // A class that loads but is not a factory gives an IllegalArgumentException that is not
        // wrapped.
        assertThrows( IllegalArgumentException.class, () -> start( STUB_ID ).getConnection( "test.notAFactory" ) );
    }

    @Test
    void nullLogConfigurationIsRejected() throws Exception
    {
        // A null log configuration is refused with exactly the LogConfigEmpty text.
        assertEquals( Messages.driver_LogConfigEmpty,
                      assertThrows( OdaAdapterException.class,
                                    () -> start( STUB_ID ).setLogConfiguration( null ) ).getMessage() );
    }

    @Test
    void comExceptionIsWrappedWithEachLinkOfItsChain()
    {
        // Builds a three-link COM chain: the first two links carry their own state and code, and
        // the third has a message only.
        com.obvivio.oda.OdaException first = new com.obvivio.oda.OdaException( "first", "42000", 7 );
        com.obvivio.oda.OdaException second = new com.obvivio.oda.OdaException( "second", "08001", 8 );
        first.setNextException( second );
        second.setNextException( new com.obvivio.oda.OdaException( "third" ) );

        // Wrapping must copy message, SQL state and error code from each link and turn every next
        // link into an OdaAdapterException too.
        OdaException wrapped = new OdaAdapterException( first );
        assertEquals( "first", wrapped.getMessage() );
        assertEquals( "42000", wrapped.getSQLState() );
        assertEquals( 7, wrapped.getErrorCode() );
        OdaException next = wrapped.getNextException();
        assertInstanceOf( OdaAdapterException.class, next );
        assertEquals( "second", next.getMessage() );
        assertEquals( "08001", next.getSQLState() );
        assertEquals( 8, next.getErrorCode() );
        // The third link is wrapped the same way, so the conversion follows the whole chain and
        // not just one step.
        assertInstanceOf( OdaAdapterException.class, next.getNextException() );
        assertEquals( "third", next.getNextException().getMessage() );
    }
}
