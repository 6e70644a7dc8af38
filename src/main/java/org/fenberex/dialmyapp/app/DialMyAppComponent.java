/*
 * Caches one instance per manager class, built through reflection with the wrapped application as
 * its Context. As a result, each class is created at most once per component.
 */
package org.fenberex.dialmyapp.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one manager of each class, made with its Context constructor on first use.
 */
public class DialMyAppComponent {
    private final BaseApplication application;
    private final Map<Class<?>, Object> managers = new HashMap<>();

    public DialMyAppComponent(BaseApplication application) {
        this.application = application;
    }

    public synchronized <T> T get(Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            try {
                // The class needs a public constructor that takes exactly Context. If creation
                // fails, nothing is cached, so the next call tries again.
                manager = managerClass.getConstructor(Context.class).newInstance(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + managerClass, e);
            }
            managers.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
