/*
 * Declares an empty interface, visible only within this package, with no members.
 */
package com.prirofen.tuzihelper.util;

interface getByteArrayFromTempFile {
}
