/*
 * Shared setup for the adapter tests. start launches the driver through OdaHost for a data-source
 * id, and open gives a connection the H2 in-memory URL. openConnection and prepare chain these
 * into a ready connection or a prepared query. comDouble builds dynamic proxies of COM ODA
 * interfaces that answer every call through a lambda keyed on the method name.
 * DoubleConnectionFactory uses it to serve connections whose metadata reports a limit the tests
 * can set.
 */
package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.IConnectionFactory;
import com.obvivio.oda.IConnectionMetaData;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.IQuery;

import stubs.host.OdaHost;

/**
 * Starts the adapter as the stand-in host does, and builds COM ODA doubles for the branches the
 * stand-in driver never takes.
 */
class OdaTestSupport
{
    static final String STUB_ID = OdaHost.STUB_DATA_SOURCE_ID;

    static IDriver start( String dataSourceId ) throws Exception
    {
        return OdaHost.start( dataSourceId );
    }

    static IConnection open( IConnection connection ) throws Exception
    {
        Properties properties = new Properties();
        // An H2 in-memory URL with no database name gives each connection its own private, empty
        // database.
        properties.setProperty( "url", "jdbc:h2:mem:" );
        connection.open( properties );
        return connection;
    }

    static IConnection openConnection() throws Exception
    {
        return open( start( STUB_ID ).getConnection( STUB_ID ) );
    }

    static IQuery prepare( String queryText ) throws Exception
    {
        // Each call starts a fresh driver and connection and passes a null data-set type, so
        // queries from separate prepare calls share no state.
        IQuery query = openConnection().newQuery( null );
        query.prepare( queryText );
        return query;
    }

    interface Answer
    {
        Object answer( String method, Object[] args ) throws Throwable;
    }

    /**
     * A COM ODA object of the given type whose calls are answered by name.
     */
    static <T> T comDouble( Class<T> type, Answer answer )
    {
        // Every proxied method, including toString, equals and hashCode, goes to the Answer by
        // name only. For a primitive return type, a null answer makes the proxy throw
        // NullPointerException.
        return type.cast( Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[]{ type },
                                                  ( proxy, method, args ) -> answer.answer( method.getName(), args ) ) );
    }

    /**
     * A COM ODA driver whose connections report sm_maxConnections.
     */
    public static class DoubleConnectionFactory implements IConnectionFactory
    {
        /**
         * Static and unsynchronized, so one value is shared by every instance and every test that
         * sets it.
         */
        static int sm_maxConnections;

        public com.obvivio.oda.IConnection getConnection( String dataSourceId )
        {
            // The metadata answers every method with the field's value at call time, which is why
            // a later change to the field is seen by any later read.
            IConnectionMetaData metaData = comDouble( IConnectionMetaData.class,
                                                      ( method, args ) -> sm_maxConnections );
            // getMetaData returns the metadata double; any other connection call returns null.
            return comDouble( com.obvivio.oda.IConnection.class,
                              ( method, args ) -> method.equals( "getMetaData" ) ? metaData : null );
        }

        /**
         * Accepts and ignores the log settings, so the driver's log configuration path can run
         * against this factory.
         */
        public void setLogConfiguration( int logLevel, String logDirectory, String logPrefix,
                                         String formatterClassName )
        {
        }
    }
}
