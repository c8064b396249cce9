// Stand-in for the AWS Mobile SDK's DynamoDB mapper 2.2.22 (aws-android-sdk-ddb-mapper), not served
// by any registry here: converts a property value to the string stored and back.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

public interface DynamoDBMarshaller<T extends Object> {

    String marshall(T getterReturnResult);

    T unmarshall(Class<T> clazz, String obj);
}
