package org.cocos2dx.google.iab.util;

/**
 * Part of the billing service stand-in (see IabHelper): a failed inventory query.
 */
public class IabException extends Exception {
}
