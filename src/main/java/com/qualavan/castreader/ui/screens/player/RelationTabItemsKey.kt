/*
 * Turns a list index into the key of the relation item there.
 */
package com.qualavan.castreader.ui.screens.player

class RelationTabItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
