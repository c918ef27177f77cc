/*
 * An empty public class; it declares no fields or methods.
 */
package com.dordazo.weibo;

public class SingleRequstQueue {

}
