/*
 * Declares an empty class with no fields or methods.
 */
package ua.lorroto.network.rest.retrofit;

public class CountingTypedFile {

}
