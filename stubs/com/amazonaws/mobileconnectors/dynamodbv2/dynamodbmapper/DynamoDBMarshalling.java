// Stand-in for the AWS Mobile SDK's DynamoDB mapper 2.2.22 (aws-android-sdk-ddb-mapper), not served
// by any registry here: names the marshaller that turns a property into a string attribute and back.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DynamoDBMarshalling {

    Class<? extends DynamoDBMarshaller<? extends Object>> marshallerClass();
}
