/*
 * Checks the two input validators that both real-name dialogs run locally: the identity number
 * check in IDCardUtil and the name check in AppUtil.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilelor.gameSdk.utils.AppUtil;
import com.prilelor.gameSdk.utils.IDCardUtil;

import org.junit.Test;

/** The checks both real-name dialogs make before sending anything. */
public class IdentityRulesTest {

    @Test
    public void identityNumbersNeedARealPastBirthDateAndTheCheckCharacter() {
        // A valid 18-character number passes, and an X check character is accepted in either case.
        assertTrue(IDCardUtil.isIdCardNum("110101199003070011"));
        assertTrue(IDCardUtil.isIdCardNum("44030419851120003X"));
        assertTrue(IDCardUtil.isIdCardNum("44030419851120003x"));
        // Changing only the check character makes the number fail.
        assertFalse(IDCardUtil.isIdCardNum("110101199003070012"));
        assertFalse(IDCardUtil.isIdCardNum("440304198511200030"));
        // A February 30 birth date and a birth year in the future both fail, as do a 17-character
        // number and a letter other than X in the last place.
        assertFalse(IDCardUtil.isIdCardNum("110101199002300014"));
        assertFalse(IDCardUtil.isIdCardNum("110101300001010019"));
        assertFalse(IDCardUtil.isIdCardNum("11010119900307001"));
        assertFalse(IDCardUtil.isIdCardNum("11010119900307001A"));
    }

    @Test
    public void realNamesAreChineseWithAtMostOneInnerDot() {
        // A Chinese name passes, with or without one dot between its parts; Latin letters, a digit
        // or a leading dot make it fail.
        assertTrue(AppUtil.isLegalName("张三"));
        assertTrue(AppUtil.isLegalName("买买提·艾力"));
        assertFalse(AppUtil.isLegalName("Zhang San"));
        assertFalse(AppUtil.isLegalName("张三1"));
        assertFalse(AppUtil.isLegalName("·张三"));
    }
}
