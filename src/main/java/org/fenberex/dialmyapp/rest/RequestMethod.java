/*
 * The HTTP methods a request can use; NetConnection sends the constant's name.
 */
package org.fenberex.dialmyapp.rest;

public enum RequestMethod {
    GET,
    POST
}
