/*
 * Declares an empty class with no members or behavior.
 */
package com.dordazo.weibo.view;

public class NewEditText {
}
