/*
 * Defers window actions on NetBeans TopComponents until the window system reports the UI is ready.
 * Each static method wraps its request in a small Runnable and passes it to
 * WindowManager.invokeWhenUIReady. Calls made during startup therefore take effect only after the
 * main window exists. Nothing is returned, so callers cannot tell when the action has happened.
 */
package de.telvatix.metrans.resultvisualisation;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class WindowController {

    public static void openWindow(TopComponent tc) {
        WindowManager.getDefault().invokeWhenUIReady(new OpenWindow(tc));
    }

    public static void requestVisible(TopComponent tc) {
        WindowManager.getDefault().invokeWhenUIReady(new VisibleRequest(tc));
    }

    /**
     * Renames the window once the window system is ready.
     */
    public static void requestNameChange(TopComponent tc, String name) {
        WindowManager.getDefault().invokeWhenUIReady(new NameChange(tc, name));
    }

    /**
     * Captures the component at construction, so the one passed in is the one opened later.
     */
    private static class OpenWindow implements Runnable {

        private TopComponent tc;

        protected OpenWindow(TopComponent tc) {
            super();
            this.tc = tc;
        }

        @Override
		public void run() {
            tc.open();
        }
    }

    private static class VisibleRequest implements Runnable {

        private TopComponent tc;

        protected VisibleRequest(TopComponent tc) {
            super();
            this.tc = tc;
        }

        @Override
		public void run() {
            tc.requestVisible();
        }
    }

    /**
     * Stores the name when the request is made, so later changes to the caller's variable do not
     * alter which name is applied.
     */
    private static class NameChange implements Runnable {

        private TopComponent tc;
        private String name;

        protected NameChange(TopComponent tc, String name) {
            super();
            this.tc = tc;
            this.name = name;
        }

        @Override
		public void run() {
            tc.setName(name);
        }
    }
}
