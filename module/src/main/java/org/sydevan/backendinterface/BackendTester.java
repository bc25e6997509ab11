/*
 * Declares a backend check that takes a name, returns a boolean result, and reports its backend
 * type.
 */
package org.sydevan.backendinterface;

public interface BackendTester {
    public boolean backendTest(String metaviewName) throws Exception;
    public String getBackendType();
}
