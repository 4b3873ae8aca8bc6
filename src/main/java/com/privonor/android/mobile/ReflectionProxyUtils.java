package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

/**
 * Functionality to deal with java.lang.reflect.Proxy.
 */
@SuppressWarnings("SameParameterValue")
final class ReflectionProxyUtils {

    /**
     * Creates a dummy implementation for an interface.
     * This can be used as a temporary no-op instance of an interface
     * to replace a real object later.
     *
     * @param intfClassLoader The target interface's loader
     * @param intf Target interface
     * @return Dummy instance
     */
    @NonNull
    static public Object newNoOpProxy(@NonNull ClassLoader intfClassLoader, @NonNull Class<?> intf) {
        // Object methods are routed separately, so toString, hashCode and equals keep identity
        // semantics and the proxy works as a map key. Every other method returns a zero-like
        // default.
        return Proxy.newProxyInstance(intfClassLoader, new Class[] {intf}, (Object proxy, Method method, Object[] args) -> {
            // Just do nothing
            if (method.getDeclaringClass() == Object.class) {
                // Handle java.lang.Object methods
                return handleObjectMethod(proxy, method, args, intf.getName());
            }
            // The dummy expected behavior is to... do nothing
            return defaultReturnFor(method);
        });
    }

    /**
     * Creates a dummy implementation for an interface.
     * This can be used as a temporary no-op instance to replace a real object later.
     *
     * @param intfClassLoader The target interface's loader
     * @param interfaces The interfaces to merge
     * @return Dummy instance
     */
    @NonNull
    static public Object newNoOpProxy(@NonNull ClassLoader intfClassLoader, @NonNull Class<?>... interfaces) {
        // The interfaces must be visible through the loader and must not repeat, or Proxy throws
        // IllegalArgumentException. toString joins their names with "&".
        return Proxy.newProxyInstance(intfClassLoader, interfaces, (Object proxy, Method method, Object[] args) -> {
            // Just do nothing
            if (method.getDeclaringClass() == Object.class) {
                // Handle java.lang.Object methods
                return handleObjectMethod(proxy, method, args, joinedInterfaceNames(interfaces));
            }
            // The dummy expected behavior is to... do nothing
            return defaultReturnFor(method);
        });
    }

    /**
     * Creates an implementation for an interface calling a custom handler for the interface methods.
     *
     * @param intfClassLoader The target interface's loader
     * @param intf Target interface
     * @param handler Handler for (java.lang.reflect.)InvocationHandler methods
     * @return Proxy instance
     */
    @NonNull
    static public Object newProxy(
        @NonNull ClassLoader intfClassLoader,
        @NonNull Class<?> intf,
        @NonNull InvocationHandler handler
    ) {
        InvocationHandler callback = (Object proxy, Method method, Object[] args) -> {
            // Only interface methods reach the custom handler. Its return value must suit the
            // method's return type.
            if (method.getDeclaringClass() == Object.class) {
                // Handle java.lang.Object methods
                return handleObjectMethod(proxy, method, args, intf.getName());
            }
            // Call the custom handler
            return handler.invoke(proxy, method, args);
        };

        return Proxy.newProxyInstance(intfClassLoader, new Class[] {intf}, callback);
    }

    @FunctionalInterface
    public interface VoidMethodHandler {
        void handle(@NonNull Object proxy, @NonNull Method method, @Nullable Object[] args) throws java.lang.Throwable;
    }

    /**
     * Creates a dummy implementation for an interface calling a custom handler for the specified void-method.
     * This can be used as a temporary no-op instance of an interface to replace a real object later.
     *
     * @param intfClassLoader The target interface's loader
     * @param intf Target interface
     * @param methodName Name of the target method
     * @param handler Handler for the specified method
     * @return Dummy instance
     */
    @NonNull
    static public Object newVoidListenerProxy(
        @NonNull ClassLoader intfClassLoader,
        @NonNull Class<?> intf,
        @NonNull String methodName,
        @NonNull VoidMethodHandler handler
    ) {
        return newVoidListenerProxy(intfClassLoader, intf, Collections.singletonMap(methodName, handler));
    }

    /**
     * Creates a dummy implementation for an interface calling custom handlers for the specified void-methods.
     * This can be used as a temporary no-op instance of an interface to replace a real object later.
     *
     * @param intfClassLoader The target interface's loader
     * @param intf Target interface
     * @param methodHandlers Handlers for the specified methods: {[Method name]->Handler}
     * @return Dummy instance
     */
    @NonNull
    static public Object newVoidListenerProxy(
        @NonNull ClassLoader intfClassLoader,
        @NonNull Class<?> intf,
        @NonNull Map<String, VoidMethodHandler> methodHandlers
    ) {
        // Handlers are matched by name only, so all overloads share one handler. Its call always
        // returns null, so map only methods that return void; a primitive return type cannot unbox
        // null.
        return Proxy.newProxyInstance(intfClassLoader, new Class[] {intf}, (Object proxy, Method method, Object[] args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Handle java.lang.Object methods
                return handleObjectMethod(proxy, method, args, intf.getName());
            }
            // Handle a specified method
            VoidMethodHandler handler = methodHandlers.get(method.getName());
            if (handler != null) {
                handler.handle(proxy, method, args);
                return null; // Told to be a void-method
            }
            // The dummy expected behavior is to... do nothing
            return defaultReturnFor(method);
        });
    }

    /**
     * Primitive return types get a boxed zero or false, because a proxy returning null for them
     * throws on unboxing. Reference types get null.
     */
    @Nullable
    static public Object defaultReturnFor(@NonNull Method method) {
        // Verify return type
        Class<?> returnType = method.getReturnType();
        if (returnType == Void.TYPE) {
            return null;
        }
        else
        if (returnType == boolean.class) {
            return false;
        }
        else
        if (returnType == byte.class) {
            return (byte)0;
        }
        else
        if (returnType == short.class) {
            return (short)0;
        }
        else
        if (returnType == int.class) {
            return 0;
        }
        else
        if (returnType == long.class) {
            return 0L;
        }
        else
        if (returnType == float.class) {
            return 0F;
        }
        else
        if (returnType == double.class) {
            return 0D;
        }
        else
        if (returnType == char.class) {
            return (char)0;
        }
        return null;
    }

    @NonNull
    static private Object handleObjectMethod(@NonNull Object proxy, @NonNull Method method, @Nullable Object[] args, @NonNull String interfaces) {
        switch (method.getName()) {
            case "toString":
                return interfaces + '@' + Integer.toHexString(System.identityHashCode(proxy));
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                // args is null for methods without parameters, so that case compares against null
                // and gives false.
                return (proxy == ((args != null && args.length > 0) ? args[0] : null));
        }
        // Try to handle other object's method
        Object out = defaultReturnFor(method);
        // An Object method with a reference return type gets "" rather than null, so the result
        // stays non-null.
        return (out != null)
            ? out
            : "";
    }

    @NonNull
    static private String joinedInterfaceNames(@Nullable Class<?>[] interfaces) {
        // A null or empty array still gives a readable label.
        if (interfaces == null || interfaces.length == 0) {
            return "java.lang.Object";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < interfaces.length; ++i) {
            if (i > 0) {
                out.append("&");
            }
            out.append(interfaces[i].getName());
        }
        return out.toString();
    }
}
