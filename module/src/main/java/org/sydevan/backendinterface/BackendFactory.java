package org.sydevan.backendinterface;

/**
 * Factory that has to implement all needed tasks to create a new backend tool.
 */
public interface BackendFactory {
    /**
     * Factory tool to get the proper implementation of a backendInterfaceGetter
     */
    public BackendInterfaceGetter getBackendInterfaceGetter();

    /**
     * Factory tool to get the proper implementation of a backendInterfaceSetter
     */
    public BackendInterfaceSetter getBackendInterfaceSetter();

    /**
     * This String should contain the backend type.
     */
    public String getBackendType();
}
