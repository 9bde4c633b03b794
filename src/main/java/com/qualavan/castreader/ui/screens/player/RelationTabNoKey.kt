/*
 * An item function that always gives null, whatever item it receives.
 */
package com.qualavan.castreader.ui.screens.player

object RelationTabNoKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
