// Compile-only stand-in of protobuf-lite's MessageLite (not served); the code uses none of its
// members.
package com.google.protobuf;

public interface MessageLite {
}
