/*
 * Single-method callback interface that takes any number of non-null arguments.
 */
package app.callback

interface VarargCallback {
    fun call(vararg args: Any)
}
