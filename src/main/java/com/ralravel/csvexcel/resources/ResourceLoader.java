/*
 * Declares an empty class in the resources package.
 */
package com.ralravel.csvexcel.resources;

public class ResourceLoader {
}
