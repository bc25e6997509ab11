/*
 * Registers with the NetBeans lookup as a BackendFactory for the "H2" backend type. Each getter
 * call returns a new H2 getter or setter instance, so no state is shared between callers.
 */
package org.sydevan.h2;

import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = BackendFactory.class)
public class H2BackendFactory implements BackendFactory
{

	@Override
	public BackendInterfaceGetter getBackendInterfaceGetter()
	{
		return new H2BackendGetter();
	}

	@Override
	public BackendInterfaceSetter getBackendInterfaceSetter()
	{
		return new H2BackendSetter();
	}

	@Override
	public String getBackendType()
	{
		return "H2";
	}

}
