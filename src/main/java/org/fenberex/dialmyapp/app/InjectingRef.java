/*
 * Static holder that defineApplication sets; the two getters ignore their Context argument.
 * Calling defineApplication again replaces both objects, so managers cached by the old component
 * are no longer handed out.
 */
package org.fenberex.dialmyapp.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the library's application object and the component that hands out its managers.
 */
public class InjectingRef {
    private static BaseApplication application;
    private static DialMyAppComponent component;

    public static synchronized void defineApplication(Application app, Class<? extends DialMyAppComponent> componentClass) {
        application = new BaseApplication(app);
        try {
            // componentClass needs a public constructor that takes exactly BaseApplication;
            // DialMyAppComponent has one.
            component = componentClass.getConstructor(BaseApplication.class).newInstance(application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + componentClass, e);
        }
    }

    /**
     * Null until defineApplication has run.
     */
    public static BaseApplication getApplicationInstance(Context context) {
        return application;
    }

    public static DialMyAppComponent getManager(Context context) {
        return component;
    }
}
