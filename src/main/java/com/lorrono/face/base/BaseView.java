/*
 * Declares an empty base class with no fields or methods.
 */
package com.lorrono.face.base;

public class BaseView {

}
