/*
 * A mutable pair of integer x and y coordinates, compared by value.
 */
package com.brileza.uptop.domain

data class Position(var x: Int, var y: Int)
