/*
 * Declares an empty final class with no members, state or behaviour.
 */
package com.qualavan.castreader;

public final class CastReaderApplication_ComponentTreeDeps {
}
