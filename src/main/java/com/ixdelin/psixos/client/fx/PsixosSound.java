/*
 * Declares a type with no members, so implementing it requires nothing.
 */
package com.ixdelin.psixos.client.fx;

public interface PsixosSound {
}
