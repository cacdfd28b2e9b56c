package q4

/**
 * Receives whether the screen-capture permission was granted.
 */
object CallbackHolder {
    var onResult: ((Boolean) -> Unit)? = null
}
