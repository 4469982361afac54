/*
 * Checked exception that adds no message, fields or constructors of its own.
 */
package com.miradex.shargo.exceptions;

public class SGDeliveryException extends Exception {
}
