/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.prirofen.mediarender;

public class TuziPlayerConfiguration
{
}
