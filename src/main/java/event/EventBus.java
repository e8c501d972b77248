package event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import eventbus.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one event bus. Objects register themselves and receive, through their methods
 * annotated with {@link Subscribe}, every posted event whose class fits the method's parameter
 * type. Handlers always run on the main thread: a post from the main thread calls them at once,
 * a post from any other thread is handed to the main looper.
 */
public class EventBus {

    private static final String TAG = "EventBus";

    /**
     * Volatile so that a thread reading a non-null instance sees it fully built, as the
     * double-checked lock below needs.
     */
    private static volatile EventBus instance;

    /** Handler methods per subscriber class, found once by reflection. */
    private final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<>();

    /** Registered subscribers in registration order; guarded by {@code this}. */
    private final List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Bound to the main looper, so runnables posted from other threads run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        // The outer check skips the lock once the bus exists; the inner one stops two racing
        // threads from each making a bus.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Starts delivering events to the subscriber's {@link Subscribe} methods, inherited ones
     * included. Registering an object that is already registered, or one without such methods,
     * changes nothing.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        // Reflection runs outside the lock; methodCache makes later registrations of the same
        // class cheap.
        List<Method> methods = findHandlerMethods(subscriber.getClass());
        if (methods.isEmpty()) {
            // Nothing could ever be delivered, so there is nothing to keep.
            return;
        }
        synchronized (this) {
            // Matches by identity (==), so two equal but distinct objects are both registered.
            if (indexOf(subscriber) >= 0) {
                return;
            }
            subscriptions.add(new Subscription(subscriber, methods));
        }
    }

    /**
     * Stops delivering events to the subscriber, also for events already queued for the main
     * thread. Unregistering an unknown object changes nothing.
     */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            int index = indexOf(subscriber);
            if (index >= 0) {
                // Clearing active also stops delivery from a snapshot already being walked or from
                // events queued for the main thread.
                subscriptions.remove(index).active = false;
            }
        }
    }

    /** Delivers the event to every matching handler on the main thread. */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        // From the main thread the handlers run before post returns; from other threads they run
        // later, while the poster goes on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).subscriber == subscriber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Calls the handlers of a copy of the subscriber list, so handlers may register or unregister
     * while an event is delivered. A subscriber unregistered by an earlier handler of the same
     * event gets nothing more.
     */
    private void deliver(Object event) {
        List<Subscription> snapshot;
        synchronized (this) {
            // Handlers run on the copy and outside the lock, so they can register or unregister
            // without breaking the loop or deadlocking.
            snapshot = new ArrayList<>(subscriptions);
        }
        Class<?> eventClass = event.getClass();
        for (Subscription subscription : snapshot) {
            for (Method method : subscription.methods) {
                // Checked before each method, so unregistering inside one handler stops that
                // subscriber's remaining handlers for this event.
                if (!subscription.active) {
                    break;
                }
                // Matches the declared type or any subtype; a handler taking Object receives every
                // event.
                if (method.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                    invoke(subscription.subscriber, method, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            // A failing handler is logged and not rethrown, so the remaining handlers still
            // receive the event.
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Handler " + subscriber.getClass().getName() + "." + method.getName()
                    + " failed on " + event.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Cannot call handler " + method, e);
        }
    }

    /**
     * Finds the {@link Subscribe} methods of a class and its superclasses. A method overridden in
     * a subclass is kept once (the override), so an event is not delivered to it twice.
     */
    private List<Method> findHandlerMethods(Class<?> subscriberClass) {
        // Two threads may both miss and scan the same class; the results are equal, so the last
        // put simply wins.
        List<Method> cached = methodCache.get(subscriberClass);
        if (cached != null) {
            return cached;
        }
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // The walk stops at platform classes, so only app classes are scanned.
        for (Class<?> c = subscriberClass; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Only single-parameter instance methods count; bridge and synthetic copies are
                // skipped so the real method is kept. Private handlers are allowed through
                // setAccessible.
                if (!method.isAnnotationPresent(Subscribe.class)
                        || method.isBridge() || method.isSynthetic()
                        || method.getParameterTypes().length != 1
                        || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                // The subclass is scanned first, so its override claims the name and parameter key
                // and the superclass version is dropped.
                String key = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (seen.add(key)) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        // Unmodifiable because every subscription of this class shares the same list.
        List<Method> result = Collections.unmodifiableList(methods);
        methodCache.put(subscriberClass, result);
        return result;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("com.google.android.");
    }

    /** One registered subscriber and its handler methods. */
    private static final class Subscription {
        final Object subscriber;
        final List<Method> methods;
        /**
         * Volatile because unregister may run on any thread while deliver reads the flag on the
         * main thread.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, List<Method> methods) {
            this.subscriber = subscriber;
            this.methods = methods;
        }
    }
}
