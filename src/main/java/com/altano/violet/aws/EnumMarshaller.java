/*
 * Stores enum constants in DynamoDB by their declared name and reads them back, retrying with an
 * upper-cased value so that a stored "active" still resolves to a constant named ACTIVE.
 */
package com.altano.violet.aws;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshaller;

import java.util.Locale;

public class EnumMarshaller implements DynamoDBMarshaller<Enum> {
    @Override
    public String marshall(Enum getterReturnResult) {
        return getterReturnResult.name();
    }

    @Override
    public Enum unmarshall(Class<Enum> clazz, String obj) {
        try {
            return Enum.valueOf(clazz, obj);
        } catch (IllegalArgumentException e) {
            return Enum.valueOf(clazz, obj.toUpperCase(Locale.US));
        }
    }
}
