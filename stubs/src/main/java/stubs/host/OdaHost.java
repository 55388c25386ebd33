/*
 * Stand-in for an ODA host (a DTP consumer application). Without OSGi, it reads every plugin.xml
 * on the class path into an extension registry and reaches a data source's driver the way a host
 * does: directly, or through the driverBridge registered for one of its interfaces.
 */
package stubs.host;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.util.manifest.ExtensionManifest;
import org.eclipse.datatools.connectivity.oda.util.manifest.JavaRuntimeInterface;
import org.eclipse.datatools.connectivity.oda.util.manifest.ManifestExplorer;

public class OdaHost
{
    public static final String STUB_DATA_SOURCE_ID = "stubs.jdbc";

    private static final String CONSUMER = "org.eclipse.datatools.connectivity.oda.consumer";
    private static final String BRIDGE_POINT =
        "<plugin><extension-point id=\"driverBridge\" name=\"ODA Driver Bridge\"/></plugin>";

    private static boolean sm_started = false;

    /**
     * Returns the ODA driver of the given data source, as a host creates it.
     */
    public static IDriver start( String dataSourceId ) throws Exception
    {
        startRegistry();
        Class<?> driverClass = driverClass( dataSourceId );
        while( ! IDriver.class.isAssignableFrom( driverClass ) )
            driverClass = driverClass( bridgeId( driverClass ) );
        return (IDriver) driverClass.getDeclaredConstructor().newInstance();
    }

    private static synchronized void startRegistry() throws Exception
    {
        if( sm_started )
            return;
        Object token = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry( null, token, null );
        ClassLoader loader = OdaHost.class.getClassLoader();
        for( URL pluginXml : Collections.list( loader.getResources( "plugin.xml" ) ) )
        {
            String name = contributorName( pluginXml );
            try( InputStream in = pluginXml.openStream() )
            {
                registry.addContribution( in, ContributorFactorySimple.createContributor( name ),
                                          false, name, null, token );
            }
        }
        registry.addContribution( new ByteArrayInputStream( BRIDGE_POINT.getBytes( StandardCharsets.UTF_8 ) ),
                                  ContributorFactorySimple.createContributor( CONSUMER ),
                                  false, CONSUMER, null, token );
        RegistryFactory.setDefaultRegistryProvider( () -> registry );
        sm_started = true;
    }

    /**
     * The bundle symbolic name beside a plugin.xml, or else its location.
     */
    private static String contributorName( URL pluginXml ) throws Exception
    {
        URL manifestUrl = new URL( pluginXml, "META-INF/MANIFEST.MF" );
        try( InputStream in = manifestUrl.openStream() )
        {
            String name = new Manifest( in ).getMainAttributes().getValue( "Bundle-SymbolicName" );
            if( name != null )
                return name.split( ";" )[0].trim();
        }
        catch( java.io.IOException e )
        {
            // no manifest beside it
        }
        return pluginXml.toString();
    }

    private static Class<?> driverClass( String dataSourceId ) throws Exception
    {
        ExtensionManifest manifest = ManifestExplorer.getInstance().getExtensionManifest( dataSourceId );
        return Class.forName( ((JavaRuntimeInterface) manifest.getRuntimeInterface()).getDriverClass() );
    }

    private static String bridgeId( Class<?> driverClass ) throws OdaException
    {
        List<String> types = new ArrayList<String>();
        for( Class<?> c = driverClass; c != null; c = c.getSuperclass() )
            for( Class<?> type : c.getInterfaces() )
                types.add( type.getName() );
        for( IConfigurationElement bridge :
             Platform.getExtensionRegistry().getConfigurationElementsFor( CONSUMER + ".driverBridge" ) )
        {
            if( types.contains( bridge.getAttribute( "driverType" ) ) )
                return bridge.getAttribute( "bridgeId" );
        }
        throw new OdaException( "No driver bridge for " + driverClass.getName() );
    }

    /**
     * Runs one query on the stand-in driver's in-memory H2 database and prints its column labels,
     * then each row, tab-separated. Arguments: the query, then name=value for each named parameter.
     */
    public static void main( String[] args ) throws Exception
    {
        IDriver driver = start( STUB_DATA_SOURCE_ID );
        IConnection connection = driver.getConnection( STUB_DATA_SOURCE_ID );
        Properties properties = new Properties();
        properties.setProperty( "url", "jdbc:h2:mem:" );
        connection.open( properties );
        IQuery query = connection.newQuery( null );
        query.prepare( args[0] );
        for( String parameter : Arrays.asList( args ).subList( 1, args.length ) )
        {
            String[] nameValue = parameter.split( "=", 2 );
            query.setString( nameValue[0], nameValue[1] );
        }
        IResultSet resultSet = query.executeQuery();
        IResultSetMetaData metaData = resultSet.getMetaData();
        String[] row = new String[metaData.getColumnCount()];
        for( int i = 1; i <= row.length; i++ )
            row[i - 1] = metaData.getColumnLabel( i );
        System.out.println( String.join( "\t", row ) );
        while( resultSet.next() )
        {
            for( int i = 1; i <= row.length; i++ )
                row[i - 1] = resultSet.getString( i );
            System.out.println( String.join( "\t", row ) );
        }
        connection.close();
    }
}
