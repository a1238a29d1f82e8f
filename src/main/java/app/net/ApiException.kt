/*
 * Runtime error carrying the server's result code, read back through code.
 */
package app.net

class ApiException(message: String, val code: Int):RuntimeException(){

}
