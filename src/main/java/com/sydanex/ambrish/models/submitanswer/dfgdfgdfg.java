/*
 * Declares an empty class in the submitanswer package, with no fields or methods.
 */
package com.sydanex.ambrish.models.submitanswer;

public class dfgdfgdfg {
}
