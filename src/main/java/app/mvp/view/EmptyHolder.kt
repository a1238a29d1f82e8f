/*
 * Declares no members, so it can serve only as a type to implement or to test against.
 */
package app.mvp.view

interface EmptyHolder {
}
