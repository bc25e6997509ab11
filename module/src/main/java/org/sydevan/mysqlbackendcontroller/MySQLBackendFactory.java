/*
 * Registers the MySQL backend as a BackendFactory service in the NetBeans lookup, so code that
 * searches the lookup for factories can find it. Each getter call creates a new MySQL getter or
 * setter, and the factory reports its type as "mysql".
 */
package org.sydevan.mysqlbackendcontroller;

import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({@ServiceProvider(service = BackendFactory.class)
})
public class MySQLBackendFactory implements BackendFactory {


    @Override
    public BackendInterfaceGetter getBackendInterfaceGetter() {
        return new MySQLBackendGetter();
    }

    @Override
    public BackendInterfaceSetter getBackendInterfaceSetter() {
        return new MySQLBackendSetter();
    }

    @Override
    public String getBackendType() {
        // Matches the string that MySQLSetBackend.whichBackend returns.
        return "mysql";
    }
    
}
