// Stand-in for the AWS Mobile SDK's DynamoDB mapper 2.2.22 (aws-android-sdk-ddb-mapper), not served
// by any registry here: marks the getter of the hash key property.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DynamoDBHashKey {

    /**
     * Attribute name of the key; empty means the name derived from the getter.
     */
    String attributeName() default "";
}
