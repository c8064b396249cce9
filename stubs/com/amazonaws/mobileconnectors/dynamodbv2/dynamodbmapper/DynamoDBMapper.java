// Stand-in for the AWS Mobile SDK's DynamoDB mapper 2.2.22 (aws-android-sdk-ddb-mapper), not served
// by any registry here; the DynamoDB service cannot be reached from this build either. Keeps items
// in a local JSON store: one file per table (<tableName>.json) in the client's storage directory,
// mapping each hash key to the item's attributes. Properties are the public getter/setter pairs of
// the class; a @DynamoDBMarshalling property is stored as its marshaller's string, Strings, numbers
// and booleans as themselves, Dates as ISO 8601. A null property is not stored.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.LocalJsonFile;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.util.DateUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Only loading by hash key and saving exist here; the SDK's mapper also deletes, queries, scans,
 * runs batch calls and takes keys that include a range key.
 */
public class DynamoDBMapper {

    private static final Object LOCK = new Object();

    private final AmazonDynamoDBClient client;

    public DynamoDBMapper(AmazonDynamoDBClient dynamoDB) {
        if (dynamoDB == null) {
            throw new IllegalArgumentException("dynamoDB client can't be null");
        }
        this.client = dynamoDB;
    }

    /**
     * The item with this hash key as a new object of the class, or null when there is none.
     */
    public <T> T load(Class<T> clazz, Object hashKey) {
        List<Property> properties = properties(clazz);
        String key = keyOf(hashKeyProperty(clazz, properties).toJson(hashKey), clazz);
        JsonObject item;
        synchronized (LOCK) {
            JsonObject table = readTable(tableName(clazz));
            item = table.has(key) ? table.getAsJsonObject(key) : null;
        }
        if (item == null) {
            return null;
        }
        try {
            T object = clazz.newInstance();
            for (Property property : properties) {
                JsonElement value = item.get(property.attributeName);
                if (value != null && !value.isJsonNull()) {
                    property.setter.invoke(object, property.fromJson(value));
                }
            }
            return object;
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new AmazonClientException("Cannot load an item into " + clazz.getName(), e);
        }
    }

    /**
     * Writes the object's properties into the item with its hash key, creating the item if needed.
     * Null properties are removed from the item; attributes the class does not map are kept.
     */
    public <T> void save(T object) {
        Class<?> clazz = object.getClass();
        List<Property> properties = properties(clazz);
        Property hashKey = hashKeyProperty(clazz, properties);
        String key = keyOf(hashKey.toJson(hashKey.get(object)), clazz);
        synchronized (LOCK) {
            String tableName = tableName(clazz);
            JsonObject table = readTable(tableName);
            JsonObject item = table.has(key) ? table.getAsJsonObject(key) : new JsonObject();
            for (Property property : properties) {
                JsonElement value = property.toJson(property.get(object));
                if (value == null) {
                    item.remove(property.attributeName);
                } else {
                    item.add(property.attributeName, value);
                }
            }
            table.add(key, item);
            writeTable(tableName, table);
        }
    }

    private static String tableName(Class<?> clazz) {
        DynamoDBTable table = clazz.getAnnotation(DynamoDBTable.class);
        if (table == null) {
            // Mapping errors are plain AmazonClientException here, where the SDK's mapper throws
            // its subclass DynamoDBMappingException.
            throw new AmazonClientException("Class " + clazz.getName() + " must be annotated with @DynamoDBTable");
        }
        return table.tableName();
    }

    private static String keyOf(JsonElement key, Class<?> clazz) {
        if (key == null || key.getAsString().isEmpty()) {
            throw new AmazonClientException("Null or empty value for hash key of " + clazz.getName());
        }
        return key.getAsString();
    }

    private static Property hashKeyProperty(Class<?> clazz, List<Property> properties) {
        for (Property property : properties) {
            if (property.hashKey) {
                return property;
            }
        }
        throw new AmazonClientException("Public, annotated hash key method not found for " + clazz.getName());
    }

    /**
     * Every public getter (getX, or isX for booleans) that has a public setter setX of its type.
     */
    private static List<Property> properties(Class<?> clazz) {
        // Only @DynamoDBHashKey and @DynamoDBMarshalling are read here; the SDK's mapper also
        // honours annotations such as @DynamoDBIgnore, @DynamoDBAttribute, @DynamoDBRangeKey and
        // @DynamoDBVersionAttribute.
        List<Property> properties = new ArrayList<>();
        for (Method getter : clazz.getMethods()) {
            String name = getter.getName();
            String suffix;
            if (name.startsWith("get") && name.length() > 3) {
                suffix = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class)) {
                suffix = name.substring(2);
            } else {
                continue;
            }
            if (Modifier.isStatic(getter.getModifiers()) || getter.getParameterTypes().length != 0
                    || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            Method setter;
            try {
                setter = clazz.getMethod("set" + suffix, getter.getReturnType());
            } catch (NoSuchMethodException e) {
                continue;
            }
            properties.add(new Property(getter, setter, suffix));
        }
        return properties;
    }

    private File tableFile(String tableName) {
        return new File(client.getStorageDirectory(), tableName + ".json");
    }

    private JsonObject readTable(String tableName) {
        try {
            return LocalJsonFile.read(tableFile(tableName));
        } catch (IOException e) {
            throw new AmazonClientException("Cannot read table " + tableName, e);
        }
    }

    private void writeTable(String tableName, JsonObject table) {
        try {
            LocalJsonFile.write(tableFile(tableName), table);
        } catch (IOException e) {
            throw new AmazonClientException("Cannot write table " + tableName, e);
        }
    }

    /**
     * One mapped property: its attribute name, accessors and optional marshaller.
     */
    private static final class Property {
        final Method getter;
        final Method setter;
        final Class<?> type;
        final String attributeName;
        final boolean hashKey;
        @SuppressWarnings("rawtypes")
        final DynamoDBMarshaller marshaller;

        Property(Method getter, Method setter, String suffix) {
            this.getter = getter;
            this.setter = setter;
            this.type = getter.getReturnType();
            DynamoDBHashKey key = getter.getAnnotation(DynamoDBHashKey.class);
            this.hashKey = key != null;
            if (key != null && !key.attributeName().isEmpty()) {
                attributeName = key.attributeName();
            } else {
                attributeName = suffix.substring(0, 1).toLowerCase(Locale.US) + suffix.substring(1);
            }
            DynamoDBMarshalling marshalling = getter.getAnnotation(DynamoDBMarshalling.class);
            try {
                marshaller = marshalling == null ? null : marshalling.marshallerClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new AmazonClientException("Cannot create marshaller " + marshalling.marshallerClass().getName(), e);
            }
        }

        Object get(Object object) {
            try {
                return getter.invoke(object);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new AmazonClientException("Cannot read " + getter.getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        JsonElement toJson(Object value) {
            if (value == null) {
                return null;
            }
            if (marshaller != null) {
                String text = marshaller.marshall(value);
                return text == null ? null : new JsonPrimitive(text);
            }
            if (value instanceof String) {
                return new JsonPrimitive((String) value);
            }
            if (value instanceof Number) {
                return new JsonPrimitive((Number) value);
            }
            if (value instanceof Boolean) {
                return new JsonPrimitive((Boolean) value);
            }
            if (value instanceof Date) {
                return new JsonPrimitive(DateUtils.formatISO8601Date((Date) value));
            }
            throw new AmazonClientException("Unsupported type " + type.getName() + " of " + getter.getName()
                    + ": declare a @DynamoDBMarshalling");
        }

        @SuppressWarnings("unchecked")
        Object fromJson(JsonElement value) {
            // Without a marshaller, only strings, the primitive numbers and their boxes, booleans
            // and Dates come back here; the SDK's mapper also maps types such as sets, byte
            // arrays, ByteBuffer, Calendar, BigInteger and BigDecimal.
            if (marshaller != null) {
                return marshaller.unmarshall(type, value.getAsString());
            }
            if (type == String.class) {
                return value.getAsString();
            }
            if (type == int.class || type == Integer.class) {
                return value.getAsInt();
            }
            if (type == long.class || type == Long.class) {
                return value.getAsLong();
            }
            if (type == double.class || type == Double.class) {
                return value.getAsDouble();
            }
            if (type == float.class || type == Float.class) {
                return value.getAsFloat();
            }
            if (type == short.class || type == Short.class) {
                return value.getAsShort();
            }
            if (type == byte.class || type == Byte.class) {
                return value.getAsByte();
            }
            if (type == boolean.class || type == Boolean.class) {
                return value.getAsBoolean();
            }
            if (type == Date.class) {
                return DateUtils.parseISO8601Date(value.getAsString());
            }
            throw new AmazonClientException("Unsupported type " + type.getName() + " of " + getter.getName()
                    + ": declare a @DynamoDBMarshalling");
        }
    }
}
