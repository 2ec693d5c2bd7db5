/*
 * Declares five constants in a fixed order, visible only inside this module.
 */
package com.quadanex.map.utils

internal enum class LEVEL {
    V, D, I, W, E
}
