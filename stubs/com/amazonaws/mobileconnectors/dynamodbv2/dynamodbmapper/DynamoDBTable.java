// Stand-in for the AWS Mobile SDK's DynamoDB mapper 2.2.22 (aws-android-sdk-ddb-mapper), not served
// by any registry here: names the table a mapped class is kept in.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface DynamoDBTable {

    String tableName();
}
