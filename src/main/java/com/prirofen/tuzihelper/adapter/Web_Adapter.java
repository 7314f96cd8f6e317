/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.prirofen.tuzihelper.adapter;

public class Web_Adapter {

}
