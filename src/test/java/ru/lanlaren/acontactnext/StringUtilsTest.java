/*
 * Checks the phone number normalisers and the USSD and short-code tests of StringUtils on fixed
 * inputs.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void numbersAreUnformattedForBlockingAndDialRules() {
        assertEquals("+79123456789", StringUtils.GetUnformattedPhoneNumberWithPlus("+7 (912) 345-67.89"));
        // The digits 79123456789 are kept, and the last 7 of them, 3456789, form the key.
        assertEquals("3456789", StringUtils.GetPhoneNumberIdentifyContactKey("+7 (912) 345-67-89", 7));
        assertEquals("123 45", StringUtils.GetNumberFromPhone("123 45 ext"));
    }

    @Test
    public void ussdAndShortCodesAreToldApart() {
        assertTrue(StringUtils.isUSSDRequest("*100#"));
        // A USSD request must end in '#'; a short code needs at least one digit after '*' and no
        // '#'.
        assertFalse(StringUtils.isUSSDRequest("*100"));
        assertTrue(StringUtils.isRORSNumber("*123"));
        assertFalse(StringUtils.isRORSNumber("*"));
        assertFalse(StringUtils.isRORSNumber("*12#"));
    }
}
