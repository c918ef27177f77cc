/*
 * Declares CameraActivity as an empty class with no fields or methods.
 */
package com.dordazo.weibo.activity;

public class CameraActivity {
}
