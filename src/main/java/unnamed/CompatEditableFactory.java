/*
 * Lazily created singleton Editable.Factory. When the platform's DynamicLayout$ChangeWatcher class
 * can be loaded, it builds editables through ReflectUtils with that class; otherwise it falls back
 * to the framework factory.
 */
package unnamed;

import android.text.Editable;

final class CompatEditableFactory extends Editable.Factory {

    private static final Object lock = new Object();
    private static volatile Editable.Factory instance;
    /**
     * Static but set in the constructor; it stays null if the lookup fails, and null selects the
     * fallback path.
     */
    private static Class<?> changeWatcherClass;

    private CompatEditableFactory() {
        try {
            // Passing false loads the class without running its static initializer.
            changeWatcherClass = Class
                    .forName("android.text.DynamicLayout$ChangeWatcher", false,
                            CompatEditableFactory.class.getClassLoader());
        } catch (Throwable t) {
            //do nothing
        }
    }

    public static Editable.Factory getInstance() {
        // Double-checked locking; volatile on instance makes the fully built factory visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CompatEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (changeWatcherClass != null) {
            return ReflectUtils.createEditable(changeWatcherClass, source);
        }
        return super.newEditable(source);
    }
}
