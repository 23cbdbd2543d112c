/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: marker for beans that are
 * sent by their public getters (implemented by domain/BookReview).
 */
package org.ksoap2.serialization;

public interface ReflectionSerializable {
}
