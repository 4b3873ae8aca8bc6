/*
 * Holds one footer icon's image address, display size and link.
 */
package app.footer

import java.io.Serializable

internal class FooterImage(val portraitUrl: String, val height: Int, val width: Int, val link: String) :
    Serializable
