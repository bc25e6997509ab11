/*
 * Implements the NetBeans ProjectState callbacks with empty bodies, so both calls have no effect.
 */
package org.sydevan.project;

import org.netbeans.spi.project.ProjectState;

public class ProjectStateProvider implements ProjectState {
    
          public void markModified() {
              
          }

          public void notifyDeleted() throws IllegalStateException {
              
          }

}
