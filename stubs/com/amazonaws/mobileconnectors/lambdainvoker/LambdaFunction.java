// Stand-in for the AWS Mobile SDK's Lambda invoker 2.2.22 (aws-android-sdk-lambda), not served by
// any registry here: marks an interface method as a call to the Lambda function of that name.
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks the invocationType and logType elements of the SDK's annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {

    /**
     * Name of the function to call; empty means the method's own name.
     */
    String functionName() default "";
}
