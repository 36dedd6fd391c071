/*
 * An immutable integer width and height pair, compared by value.
 */
package com.brileza.uptop.domain

data class Size(val width: Int, val height: Int)
