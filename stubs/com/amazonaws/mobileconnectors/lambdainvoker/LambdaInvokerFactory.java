// Stand-in for the AWS Mobile SDK's Lambda invoker 2.2.22 (aws-android-sdk-lambda), not served by
// any registry here. The AWS Lambda service cannot be reached from this build either, so the proxy
// this factory builds hands each call to LocalLambdaFunctions, a local replacement of the app's
// functions. Payloads and results travel as JSON through Gson, as with the real invoker.
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LambdaInvokerFactory {

    private final LocalLambdaFunctions functions;
    private final Gson gson = new Gson();

    /**
     * The credentials provider is not needed by the local functions and is not kept.
     */
    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider provider) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.functions = new LocalLambdaFunctions(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, region);
    }

    /**
     * Returns an implementation of the interface whose @LambdaFunction methods each invoke one
     * function with their single argument as the JSON payload.
     */
    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> interfaceClass) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return "LambdaInvoker proxy for " + interfaceClass.getName();
                    }
                }
                LambdaFunction annotation = method.getAnnotation(LambdaFunction.class);
                if (annotation == null) {
                    throw new UnsupportedOperationException("No LambdaFunction annotation for method " + method.getName());
                }
                if (args != null && args.length > 1) {
                    throw new UnsupportedOperationException("LambdaFunctions take either 0 or 1 arguments.");
                }
                String name = annotation.functionName().isEmpty() ? method.getName() : annotation.functionName();
                String payload = (args == null || args.length == 0) ? "{}" : gson.toJson(args[0]);
                // Every call runs at once in this process; the SDK's handler sends it to AWS
                // Lambda and honours the annotation's invocationType and logType.
                String result = functions.invoke(name, payload);
                if (method.getReturnType() == void.class || result == null) {
                    return null;
                }
                return gson.fromJson(result, method.getGenericReturnType());
            }
        };
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass}, handler);
    }
}
