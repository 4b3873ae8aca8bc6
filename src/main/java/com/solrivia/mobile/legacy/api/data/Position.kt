/*
 * Names eight placement positions, four corners and four sides, listed clockwise from top-left.
 */
package com.solrivia.mobile.legacy.api.data

enum class Position {
    TOP_LEFT, TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT
}
