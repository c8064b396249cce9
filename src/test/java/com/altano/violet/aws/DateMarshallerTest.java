/*
 * Checks that DateMarshaller writes a Date as ISO 8601 in UTC with milliseconds and reads that
 * text back unchanged. It must also read a fallback form that ends in a GMT offset. Text in
 * neither form makes the static parse throw IllegalArgumentException.
 */
package com.altano.violet.aws;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateMarshallerTest {

    private final DateMarshaller marshaller = new DateMarshaller();

    @Test
    public void datesRoundTripAsIso8601AndTheZoneNameFormatIsReadToo() {
        Date date = new Date(1462356672345L);
        assertEquals("2016-05-04T10:11:12.345Z", marshaller.marshall(date));
        // The round trip must keep the milliseconds exactly.
        assertEquals(date, marshaller.unmarshall(Date.class, marshaller.marshall(date)));
        // Fallback pattern yyyy-MM-dd'T'HH:mm:ss.SSSz: 10:11 at GMT+2 is 08:11 UTC.
        assertEquals(new Date(1462356672345L - 2 * 3600 * 1000L),
                marshaller.unmarshall(Date.class, "2016-05-04T10:11:12.345GMT+02:00"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void textInNeitherFormatIsRefused() {
        DateMarshaller.parse("yesterday");
    }
}
