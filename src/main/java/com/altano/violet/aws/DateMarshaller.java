/*
 * Converts Date values to and from strings for the DynamoDB mapper. Dates are written as ISO 8601
 * through the AWS DateUtils helper. Reading tries ISO 8601 first and falls back to a pattern with
 * a textual time zone, and marshall and unmarshall just delegate to the static format and parse.
 */
package com.altano.violet.aws;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshaller;
import com.amazonaws.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateMarshaller implements DynamoDBMarshaller<Date> {

    /**
     * Fallback pattern with milliseconds and a time-zone suffix, used only when ISO 8601 parsing
     * throws; the US locale keeps parsing independent of the device language.
     */
    private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.US);

    public static String format(Date date) {
        // A null date marshals to null rather than throwing.
        return date == null ? null : DateUtils.formatISO8601Date(date);
    }

    public static Date parse(String s) {
        try {
            return DateUtils.parseISO8601Date(s);
        } catch (IllegalArgumentException e) {
            // SimpleDateFormat is not thread-safe, and the mapper may run on several threads.
            try {
                synchronized (SDF) {
                    return SDF.parse(s);
                }
            } catch (ParseException e1) {
                // When neither format matches, the ParseException is wrapped so callers always see
                // IllegalArgumentException, as they would from the ISO parse.
                throw new IllegalArgumentException(e1);
            }
        }
    }

    @Override
    public String marshall(Date object) {
        return format(object);
    }

    @Override
    public Date unmarshall(Class<Date> clazz, String value) {
        return parse(value);
    }
}
