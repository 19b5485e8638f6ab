/*
 * Answers every call on a dynamic proxy by packing the method and its arguments into a
 * ProxyRequest and passing it to ProxyInvoker. Calls with a return type that cannot hold a
 * ProxyResult are marked synchronous. When one of these returns null for a primitive type, a zero
 * or false value is substituted, so that unboxing does not throw.
 */
package com.netease.nimlib.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ProxyHandler implements InvocationHandler {

    /**
     * A holder class, so the map is built the first time invoke needs a default. It has one zero
     * or false value for each of the eight primitive types.
     */
    private static final class DefaultValues {

        private static final Map<Class, Object> defaults;

        static {
            defaults = new HashMap<Class, Object>(7);

            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0.0f);
            defaults.put(double.class, 0.0d);
            defaults.put(char.class, (char) 0);
            defaults.put(short.class, (short) 0);
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Both void and Void count as no return value.
        boolean hasReturn = (!method.getReturnType().equals(void.class) && !method.getReturnType().equals(Void.class));
        // a return type that can hold a ProxyResult is answered asynchronously
        boolean sync = hasReturn && !method.getReturnType().isAssignableFrom(ProxyResult.class);

        // Example: a method returning int is sync, while one returning Object or ProxyResult is
        // not, because either type can hold a ProxyResult.
        ProxyRequest request = new ProxyRequest();
        ProxyRequest configured = request.setArgs(args);
        configured.methodInfo.method = method;
        // The request name has the form service/method and is built after the method is assigned
        // to the request.
        configured.methodInfo.name = configured.getServiceName() + "/" + configured.getMethodName();
        configured.setHasReturn(hasReturn).setSync(sync);

        Object result = ProxyInvoker.invoke(request);
        // Results of calls that are not sync are returned unchanged, null included.
        if (!sync) {
            return result;
        }
        else if (result == null) {
            Class targetClazz = method.getReturnType();
            // Example: an int method whose result is null returns 0; a String method is not in the
            // map, so it returns null.
            return DefaultValues.defaults.containsKey(targetClazz) ? DefaultValues.defaults.get(targetClazz) : result;
        }
        else {
            return result;
        }
    }
}
