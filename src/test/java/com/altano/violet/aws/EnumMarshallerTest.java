/*
 * Checks that EnumMarshaller writes a constant as its exact name and reads it back by name. A name
 * given in lower case is retried upper-cased, so "male" yields MALE, while a name matching no
 * constant throws IllegalArgumentException.
 */
package com.altano.violet.aws;

import static org.junit.Assert.assertEquals;

import app.belvaro.Gender;
import app.belvaro.SkinType;

import org.junit.Test;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EnumMarshallerTest {

    private final EnumMarshaller marshaller = new EnumMarshaller();

    @Test
    public void constantsRoundTripByNameAndLowerCaseNamesAreRetriedUpperCased() {
        // Every SkinType constant must survive marshall followed by unmarshall.
        for (SkinType type : SkinType.values()) {
            assertEquals(type, marshaller.unmarshall((Class) SkinType.class, marshaller.marshall(type)));
        }
        assertEquals("FEMALE", marshaller.marshall(Gender.FEMALE));
        assertEquals(Gender.MALE, marshaller.unmarshall((Class) Gender.class, "male"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownNameIsRefused() {
        marshaller.unmarshall((Class) Gender.class, "other");
    }
}
